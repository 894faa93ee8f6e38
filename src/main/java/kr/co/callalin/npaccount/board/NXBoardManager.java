package kr.co.callalin.npaccount.board;

import android.app.Activity;

import com.callalin.platform.NXPFinalizer;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.board.NXPWebDialog;

/**
 * The SDK's boards: web pages shown in the platform's web dialog.
 */
public final class NXBoardManager {
    private static NXBoardManager instance;
    private static final NXPFinalizer finalizer = () -> instance = null;

    private NXBoardManager() {
    }

    public static synchronized NXBoardManager getInstance() {
        if (instance == null) {
            instance = new NXBoardManager();
        }
        return instance;
    }

    /**
     * Shows the page; the listener (may be null) hears the dialog close. Returns the dialog.
     */
    public NXPWebDialog showWeb(Activity activity, NXPWebInfo webInfo, boolean fullScreen, NPCloseListener listener) {
        NXPWebDialog dialog = NXPWebDialog.newInstance(activity, webInfo, fullScreen);
        if (listener != null) {
            dialog.setCloseListener(listener);
        }
        dialog.showDialog(activity, "NXPWebDialog");
        return dialog;
    }
}
