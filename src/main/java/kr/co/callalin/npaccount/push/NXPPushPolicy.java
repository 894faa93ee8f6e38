package kr.co.callalin.npaccount.push;

/**
 * One push policy of NXPPushPolicies: its key and whether its pushes are received.
 */
@Deprecated
public class NXPPushPolicy {
    private String key;
    private boolean enable;

    public NXPPushPolicy(String key, boolean enable) {
        this.key = key;
        this.enable = enable;
    }

    public String getKey() {
        return key;
    }

    public boolean isEnabled() {
        return enable;
    }

    public void setEnabled(boolean enable) {
        this.enable = enable;
    }
}
