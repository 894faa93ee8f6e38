/*
 * Receives the message id when MessageBox's positive button is pressed.
 */
package com.ea.ironmonkey;

interface MessageBoxCallback {
	void handleMessage( int buttonID );
}
