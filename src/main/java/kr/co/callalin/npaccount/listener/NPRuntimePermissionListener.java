package kr.co.callalin.npaccount.listener;

/** Hears the answer to a permission request: the permissions asked and what was granted. */
public interface NPRuntimePermissionListener {
    void onResult(int requestCode, String[] permissions, int[] grantResults);
}
