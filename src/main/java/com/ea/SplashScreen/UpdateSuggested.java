/*
 * Shows a two-button alert on the main activity with a title, message and button labels given by
 * the caller. OK calls the activity's NativeDolphinOkClicked and cancel calls
 * NativeDolphinCancelClicked. Because the dialog ignores back and outside touches, one of the two
 * buttons is the only way to close it. Update works through the singleton from CreateInstance, so
 * that must exist first.
 */
package com.ea.SplashScreen;

import android.app.AlertDialog;
import android.content.DialogInterface;

import jp.co.callalin.fmja.FifaMainActivity;

public class UpdateSuggested {
    private static UpdateSuggested mInstance;        // Remember our instance
    private static final String  LOG_TAG = "UpdateSuggested";

    private  String mWarningMessage;
    private String mOk;
    private String mCancel;
    private String mWarningTitle;

    public FifaMainActivity mMainActivityInstance;     // Pointer to MainActivity

    //-------------------------------------
    // Get the instance
    public static UpdateSuggested GetInstance() {return mInstance;}
    public static void init() {}

    //-------------------------------------
    public static UpdateSuggested CreateInstance(FifaMainActivity mainActivityInstance) {
        // The first call creates the instance. Later calls point it at the activity passed.
        if( mInstance == null) {
            mInstance = new UpdateSuggested(mainActivityInstance);
        } else {
            mInstance.mMainActivityInstance = mainActivityInstance;
        }
        return mInstance;
    }

    //-------------------------------------
    // Constructor
    protected UpdateSuggested(FifaMainActivity mainActivityInstance) {
        mMainActivityInstance = mainActivityInstance;
    }

    public UpdateSuggested() {}

    //---------------------------------
    // Create and show dialog box
    public void Update(String warningTitle, String warningMessage, String ok, String cancel) {

        // Needs the singleton; the dialog is built on the singleton's activity.
        final UpdateSuggested instance = GetInstance();
        // Read later by the runnable from this object's fields, not copied into it at this point.
        mWarningMessage  = warningMessage;
        mWarningTitle    = warningTitle;
        mOk              = ok;
        mCancel          = cancel;

// Do all Android stuff here
        instance.mMainActivityInstance.runOnUiThread ( new Runnable() { public void run() {

// Create the box
            AlertDialog.Builder builder = new AlertDialog.Builder(instance.mMainActivityInstance);
            builder.setTitle         (mWarningTitle);
            builder.setMessage       (mWarningMessage);

// And the ok and cancel buttons
            builder.setPositiveButton(mOk,     new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id) {instance.mMainActivityInstance.NativeDolphinOkClicked();     }});
            // The cancel handler reads the activity field of the object Update was called on; this
            // matches the OK handler when Update is called on GetInstance().
            builder.setNegativeButton(mCancel, new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id) {mMainActivityInstance.NativeDolphinCancelClicked(); }});

// Create the dialog
            AlertDialog dialog = builder.create();

            // Blocks outside-touch and back dismissal, leaving only the two buttons.
            dialog.setCanceledOnTouchOutside (false);
            dialog.setCancelable(false);
            dialog.show    ();

        }
        });

    }

}
