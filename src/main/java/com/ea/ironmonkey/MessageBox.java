/*
 * Builds a non-cancelable alert dialog from the given strings and posts its show to the main
 * looper with a 20 ms delay. A null or empty title, message or button text leaves that part out.
 * The positive button passes positiveMessageId to the callback, while the negative button, and the
 * back key when a negative button exists, dismiss the dialog and finish the activity. alertDialog
 * is set only when the posted show runs, and the button and key listeners read it after that.
 */
package com.ea.ironmonkey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

public class MessageBox 
{
	private static String TAG = "osiris-android";
	private MessageBoxCallback messageCallback;
	private int positiveMessageId;
	private AlertDialog alertDialog = null;
	private AlertDialog.Builder alertDialogBuilder = null;
	
    public MessageBox(final Activity activity, String title, String message, String positiveButton, String negativeButton, int positiveMessageId, MessageBoxCallback callback)
    {	
    	messageCallback = callback;
    	
    	Log.d(TAG, "Message(" + title + ", " + message + ", " + positiveButton + ", " +
    	negativeButton + ", " + positiveMessageId + ")");
    		     
		this.positiveMessageId = positiveMessageId;
		
		alertDialogBuilder = new AlertDialog.Builder(activity);
		if(title != null) {
			if(!title.isEmpty())
				alertDialogBuilder.setTitle(title);
		}
		if(message != null)
   			if(!message.isEmpty())
   				alertDialogBuilder.setMessage(message);
		// Because the dialog can't be cancelled, the back key does nothing unless the key listener
		// below is installed.
		alertDialogBuilder.setCancelable(false);
    
		if(positiveButton != null)
		{
			if(!positiveButton.isEmpty())
			{
				alertDialogBuilder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) 
					{
						// With a null callback the positive button only closes the dialog.
						if(messageCallback != null)
							messageCallback.handleMessage(MessageBox.this.positiveMessageId);
					}
				});
			}
		}
		
		if(negativeButton != null)
		{
			if(!negativeButton.isEmpty())
			{
				alertDialogBuilder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) 
				{ 
					alertDialog.dismiss();
					activity.finish(); // Shut down this Activity
				}});
	        
				alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
						// Returning true consumes the back key so the dialog's own handling
						// doesn't run; other keys pass through.
						if ((keyCode == KeyEvent.KEYCODE_BACK)) { 
							alertDialog.dismiss();
							activity.finish(); // Shut down this Activity
							return true;
						}
						return false;
					}
				});
			}
		}
		// Show the dialog on the main thread, slightly delayed.
		final Runnable showDialog = new Runnable() {
			public void run() {
				alertDialog = alertDialogBuilder.show();
			}
		};
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.postDelayed(showDialog,20);
    }
}
