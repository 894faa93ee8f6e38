package kr.co.callalin.npaccount.setting;

import java.util.List;

/**
 * The game's choices for the platform SDK (NPAccount.setOptions): whether the anti-cheat runs
 * (ngsm), the login types offered on the login screen, and whether the platform's own account
 * sign-in (Nexon CI) is offered.
 */
public class NPOptions {
    private boolean ngsmEnabled;
    private List<Integer> loginTypeList;
    private boolean nexonCI = true;

    public void setNgsmEnabled(boolean ngsmEnabled) {
        this.ngsmEnabled = ngsmEnabled;
    }

    public boolean isNgsmEnabled() {
        return ngsmEnabled;
    }

    public void setLoginTypeList(List<Integer> loginTypeList) {
        this.loginTypeList = loginTypeList;
    }

    public List<Integer> getLoginTypeList() {
        return loginTypeList;
    }

    public boolean useNexonCI() {
        return nexonCI;
    }
}
