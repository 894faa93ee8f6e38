package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

import java.util.ArrayList;
import java.util.List;

/** A purchase: its state, the products bought, the server's receipt (stampToken) and the game's payload. */
public class NXToyBillingTransaction extends NXClassInfo {
    public State state;
    public List<NXToyBillingProduct> products = new ArrayList<>();
    public String stampToken;
    public String servicePayload;

    public enum State {
        PaymentCompleted
    }
}
