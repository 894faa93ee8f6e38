package kr.co.callalin.npaccount.security.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostmanTest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.ea.nimble.SignedInGameTest;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.security.device.internal.TrustedDeviceError;
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceSettingsResult;
import kr.co.callalin.npaccount.security.device.result.NXPTrustedDeviceStatusResult;
import kr.co.callalin.npaccount.security.device.result.model.NXPTrustedDeviceStatus;

/**
 * This device among the member's trusted devices: its status from the server, and the settings
 * page, whose registration the page reports through its scheme.
 */
public class NXPTrustedDeviceTest extends SignedInGameTest {
    @Override
    protected String data() {
        // devices maps member 1000002 to another device only, so this device starts out not
        // registered.
        return "{\"trustedDevice\": {\"maxDeviceCount\": 2, \"devices\": {\"1000002\": [\"another-device\"]}}}";
    }

    /** The member's own account (the guest's second member, 1000002). */
    private void signInWithGoogle() throws InterruptedException {
        AtomicReference<NXToyResult> login = new AtomicReference<>();
        NPAccount.getInstance().login(game, NPAccount.LoginTypeGoogle, login::set);
        assertEquals(0, NXToyRequestPostmanTest.await(login).errorCode);
    }

    /**
     * Blocks until requestStatus answers.
     */
    private static NXPTrustedDeviceStatusResult status() throws InterruptedException {
        AtomicReference<NXPTrustedDeviceStatusResult> status = new AtomicReference<>();
        NXPTrustedDevice.getInstance().requestStatus(status::set);
        return NXToyRequestPostmanTest.await(status);
    }

    @Test
    public void statusNeedsAMembersOwnAccount() throws Exception {
        NXPTrustedDeviceStatusResult guest = status();
        // A guest gets GUEST_UNSUPPORTED with an UNKNOWN status.
        assertEquals(TrustedDeviceError.GUEST_UNSUPPORTED.getCode(), guest.errorCode);
        assertEquals(NXPTrustedDeviceStatus.UNKNOWN, guest.result.status);

        signInWithGoogle();
        NXPTrustedDeviceStatusResult member = status();
        assertEquals(0, member.errorCode);
        assertEquals(NXPTrustedDeviceStatus.NOT_REGISTERED_DEVICE, member.result.status);
    }

    @Test
    public void settingsPageRegistersThisDevice() throws Exception {
        signInWithGoogle();
        AtomicReference<NXPTrustedDeviceSettingsResult> settings = new AtomicReference<>();
        NXPTrustedDevice.getInstance().showSettings(game, settings::set);
        NUIWebDialog page = awaitWeb(null);
        // The page's query names this device by the preference UUID and the OS, while the game
        // token is sent in a header, not in the URL.
        Uri url = Uri.parse(web(page).getLastLoadedUrl());
        assertEquals("/mobile/devices/registration", url.getPath());
        assertEquals(NXToyCommonPreferenceController.getInstance().getUUID(), url.getQueryParameter("mid"));
        assertEquals("Android", url.getQueryParameter("os"));
        assertEquals(NXToySessionManager.getInstance().getValidSession().getNptoken(),
                web(page).getLastAdditionalHttpHeaders().get(NUIWebDialog.GAME_TOKEN_HEADER));

        // go returns true when the page handles the registration scheme; the result only arrives
        // on close, with REGISTERED and error code 0.
        assertTrue(go(page, "safetydevice://registration"));
        go(page, "safetydevice://close");
        assertEquals(NXPTrustedDeviceStatus.REGISTERED, NXToyRequestPostmanTest.await(settings).result.status);
        assertEquals(0, settings.get().errorCode);
    }
}
