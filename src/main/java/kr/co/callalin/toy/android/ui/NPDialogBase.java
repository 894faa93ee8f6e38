package kr.co.callalin.toy.android.ui;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.platform.ui.base.NUIDialogBase;
import com.callalin.platform.ui.common.NUIProgressBar;

/**
 * The legacy base of the platform's dialogs (NUIDialogBase) whose content createView() makes, with
 * a progress over the dialog that takes the touches while a request runs.
 */
public abstract class NPDialogBase extends NUIDialogBase {
    private Dialog progressDialog;

    public abstract View createView();

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return createView();
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            progressDialog.setContentView(new NUIProgressBar(getActivity()));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public boolean isShowingProgressDialog() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
