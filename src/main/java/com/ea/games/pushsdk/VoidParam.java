/*
 * Empty type used as the success output when a callback carries no result.
 */
package com.ea.games.pushsdk;

public class VoidParam {
}
