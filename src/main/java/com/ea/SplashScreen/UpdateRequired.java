/*
 * Shows a one-button alert on the main activity with a title, message and button label given by
 * the caller. Pressing the button calls the activity's NativeDolphinOkClicked. The dialog can be
 * closed neither by back nor by touching outside it, so that button is the only way out. The
 * activity comes from the singleton made by CreateInstance, which must exist before Update is
 * called.
 */
package com.ea.SplashScreen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import jp.co.callalin.fmja.FifaMainActivity;

public class UpdateRequired {
    private static UpdateRequired mInstance;        // Remember our instance
    private static final String LOG_TAG = "update_required";

    private  String mWarningMessage;
    private String mOk;
    private String mWarningTitle;
    private Dialog mDialog;

    public FifaMainActivity mMainActivityInstance;     // Pointer to MainActivity

    //-------------------------------------
    // Get the instance
    public static UpdateRequired GetInstance() {return mInstance;}
    public static void init() {}

    //-------------------------------------
    public static UpdateRequired CreateInstance(FifaMainActivity mainActivityInstance) {
        // The first call creates the instance. Later calls point it at the activity passed.
        if( mInstance == null) {
            mInstance = new UpdateRequired(mainActivityInstance);
        } else {
            mInstance.mMainActivityInstance = mainActivityInstance;
        }
        return mInstance;
    }

    //-------------------------------------
    // Constructor
    protected UpdateRequired(FifaMainActivity mainActivityInstance) {
        mMainActivityInstance = mainActivityInstance;
    }

    public UpdateRequired() {}

    //---------------------------------
    // Create and show dialog box
    public void Update(String warningTitle, String warningMessage, String ok) {

        // Update needs a singleton created by CreateInstance; the activity used below is the
        // singleton's, not this object's.
        final UpdateRequired instance = GetInstance();
        // The strings are stored on this object and read by the runnable when it runs, so a second
        // Update before then changes what the first dialog shows.
        mWarningMessage  = warningMessage;
        mWarningTitle    = warningTitle;
        mOk              = ok;

// Do all Android stuff here
        instance.mMainActivityInstance.runOnUiThread(new Runnable() { public void run() {

// Create the box
            AlertDialog.Builder builder = new AlertDialog.Builder(instance.mMainActivityInstance);
            builder.setTitle         (mWarningTitle);
            builder.setMessage       (mWarningMessage);

// And the ok button
            builder.setPositiveButton(mOk,     new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id) {instance.mMainActivityInstance.NativeDolphinOkClicked();     }});

// Create the dialog
            AlertDialog dialog = builder.create();

            // With both calls, neither an outside touch nor back closes the alert.
            dialog.setCanceledOnTouchOutside (false);
            dialog.setCancelable(false);
            dialog.show    ();
        }
        });
    }


}
