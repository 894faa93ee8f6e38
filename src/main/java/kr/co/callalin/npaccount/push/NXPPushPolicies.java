/*
 * Holds push-notification policies: one ad policy, one night policy and a map of per-game policies
 * keyed by game index, with toString delegating to NXJsonUtil.toJsonString. The setEnable methods
 * create a policy on first use and afterwards only change its enabled flag on the stored object.
 * setAdPolicy, setNightPolicy and putGamePolicy instead replace the stored object outright.
 */
package kr.co.callalin.npaccount.push;

import com.callalin.core.util.NXJsonUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class NXPPushPolicies {

    @Deprecated
    private NXPPushPolicy adPolicy;
    @Deprecated
    private NXPPushPolicy nightPolicy;
    @Deprecated
    private Map<String, NXPPushPolicy> gamePolicies = new HashMap<>();
    /**
     * Key given only to an ad policy created by setEnableAdPolicy; a policy passed to setAdPolicy
     * keeps its own key.
     */
    @Deprecated
    private static final String AD_PUSH_KEY = "1";
    @Deprecated
    private static final String NIGHT_PUSH_KEY = "2";

    @Deprecated
    public NXPPushPolicies() {}

    @Deprecated
    public void setEnableAdPolicy(boolean enable){

        // An existing policy, including one set through setAdPolicy, keeps its key; only its
        // enabled flag changes.
        if (this.adPolicy != null){
            this.adPolicy.setEnabled(enable);
            return;
        }

        this.adPolicy = new NXPPushPolicy(AD_PUSH_KEY, enable);
    }

    @Deprecated
    public NXPPushPolicy getAdPolicy(){
        return adPolicy;
    }

    @Deprecated
    public void setEnableNightPolicy(boolean enable){

        if (this.nightPolicy != null){
            this.nightPolicy.setEnabled(enable);
            return;
        }

        this.nightPolicy = new NXPPushPolicy(NIGHT_PUSH_KEY, enable);
    }

    @Deprecated
    public NXPPushPolicy getNightPolicy(){
        return nightPolicy;
    }

    @Deprecated
    public void setGamePolicyEnable(String gameIdx, boolean enabled){

        // An unknown gameIdx creates a policy whose key is gameIdx itself, so the policy key and
        // map key match.
        NXPPushPolicy gamePolicy = gamePolicies.get(gameIdx);
        if (gamePolicy != null) {
            gamePolicy.setEnabled(enabled);
            return;
        }

        gamePolicies.put(gameIdx, new NXPPushPolicy(gameIdx, enabled));
    }

    @Deprecated
    public NXPPushPolicy getGamePolicy(String gameIdx) {
        return gamePolicies.get(gameIdx);
    }

    @Deprecated
    public List<NXPPushPolicy> getGamePolicyList(){

        Collection<NXPPushPolicy> values = gamePolicies.values();
        if (values.size() == 0) {
            return Arrays.asList();
        }

        // Copies the values into an array, so the list is a snapshot that later map changes don't
        // affect. It is fixed-size, and its order follows HashMap iteration rather than insertion.
        return Arrays.asList(values.toArray(new NXPPushPolicy[values.size()]));
    }
    @Deprecated
    public void putGamePolicy(NXPPushPolicy policy) {
        // Null is ignored; otherwise the policy is stored under its own getKey(), replacing any
        // policy with that key.
        if (policy == null) return;
        gamePolicies.put(policy.getKey(), policy);
    }
    @Deprecated
    public void setAdPolicy(NXPPushPolicy adPolicy) {
        this.adPolicy = adPolicy;
    }
    @Deprecated
    public void setNightPolicy(NXPPushPolicy nightPolicy) {
        this.nightPolicy = nightPolicy;
    }

    @Override
    @Deprecated
    public String toString(){
        return NXJsonUtil.toJsonString(this);
    }
}
