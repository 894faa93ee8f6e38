package kr.co.callalin.mdev.android.activity;

import android.content.Intent;

import com.callalin.core_ktx.core.android.NXPActivityResultManager;

/**
 * The legacy name of the activity-result relay: a callback registered here is registered with
 * {@link NXPActivityResultManager}, which NPAccount.onActivityResult feeds.
 */
public final class NPActivityResultManager {
    private static final NPActivityResultManager instance = new NPActivityResultManager();

    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private NPActivityResultManager() {
    }

    public static NPActivityResultManager getInstance() {
        return instance;
    }

    public void registerActivityResultCallback(int requestCode, ActivityResultCallback callback) {
        NXPActivityResultManager.INSTANCE.registerActivityResultCallback(requestCode, callback::onActivityResult);
    }
}
