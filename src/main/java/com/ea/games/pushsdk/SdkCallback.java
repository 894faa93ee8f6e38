/*
 * Result callback with string-carrying error and failure paths and a typed success output.
 */
package com.ea.games.pushsdk;

public interface SdkCallback<T> {
	public void OnError(String extra);
	public void OnFailed(String extra);
	public void OnSucceed(T output);
}
