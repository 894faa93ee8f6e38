package com.callalin.platform.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.callalin.platform.ui.R;

/**
 * Base of the platform's dialogs: a DialogFragment in the theme that its "android:theme" argument
 * names (getToyDefaultTheme), whose content createView makes. The back key goes to onBackPressed,
 * which closes the dialog unless a dialog does otherwise; activityCreated runs once the activity has
 * been created. A dialog that holds what its caller set on it in its fields is retained, and so kept
 * across a configuration change.
 */
public abstract class NUIDialogBase extends DialogFragment {
    protected Context applicationContext;

    /**
     * The platform's theme, full screen over an activity that is.
     */
    public static int getToyDefaultTheme(Activity activity) {
        boolean fullscreen = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        return fullscreen ? R.style.NUIToyDefaultTheme_Fullscreen : R.style.NUIToyDefaultTheme;
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    protected void activityCreated() {
    }

    public void onBackPressed() {
        dismiss();
    }

    public void showDialog(Activity activity, String tag) {
        show(activity.getFragmentManager(), tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applicationContext = getActivity().getApplicationContext();
        Bundle arguments = getArguments();
        setStyle(STYLE_NO_TITLE, arguments == null ? 0 : arguments.getInt("android:theme", 0));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                NUIDialogBase.this.onBackPressed();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    @Override
    public void onDestroyView() {
        // For a retained dialog, the window that a configuration change takes down is no dismissal:
        // the dialog shows again.
        if (getRetainInstance() && getDialog() != null && getActivity().isChangingConfigurations()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated();
    }
}
