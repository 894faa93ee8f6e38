/*
 * Opens the game activity through Robolectric's lifecycle calls and compares Engine.calls with the
 * expected labelled entries after each phase. Each phase clears the shared list first, so an
 * assertion sees only that phase's calls. Map arguments appear with sorted keys because record
 * copies them into a TreeMap.
 */
package com.ea.nimble.bridge;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.ea.nimble.SynergyEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import jp.co.callalin.fmja.FifaMainActivity;

@RunWith(EngineRunner.class)
public class NimbleCppApplicationLifeCycleTest {
    private ActivityController<FifaMainActivity> game;

    @Before
    public void engineDevice() {
        // Build.SUPPORTED_ABIS is replaced before each test, so app code reading it during setup
        // sees only this one ABI.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] {"arm64-v8a"});
    }

    @After
    public void closeGame() {
        game.close();
        // The list is static and outlives the test, so it is emptied for the next one.
        EngineRunner.Engine.calls.clear();
    }

    /** A gmr:// link opens the game; the link reaches the engine at launch, with a new intent and at a resume. */
    @Test
    public void deepLinkReachesTheEngine() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gmr://match/42"));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(FifaMainActivity.class.getName(), target.activityInfo.targetActivity);

        // setup() runs create, start and resume. The extra key=k1 then shows up inside the launch
        // map next to mode and url.
        game = Robolectric.buildActivity(FifaMainActivity.class, link.putExtra("key", "k1")).setup();
        assertEquals(List.of("launch {key=k1, mode=url, url=gmr://match/42}", "url gmr://match/42"), EngineRunner.Engine.calls);

        EngineRunner.Engine.calls.clear();
        // The new link arrives between pause and resume; the expected order is the url call first,
        // then the update with the new link.
        game.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("gmr://store/7"))).resume();
        assertEquals(List.of("url gmr://store/7", "update {mode=url, url=gmr://store/7}"), EngineRunner.Engine.calls);

        EngineRunner.Engine.calls.clear();
        // After stop, restart and resume, the resume map still holds key=k1 from the first intent,
        // while url holds the newest link.
        game.pause().stop().restart().resume();
        assertEquals(List.of("resume {key=k1, mode=url, url=gmr://store/7}"), EngineRunner.Engine.calls);
    }

    /** A game started by a tap on a push tells the engine the push and its launch URL. */
    @Test
    public void launchFromAPushReachesTheEngine() {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), FifaMainActivity.class)
                .putExtra("PushNotification", "true").putExtra("pushId", "p7").putExtra("pnType", "promo")
                .putExtra("launchURL", "fifa://store");
        game = Robolectric.buildActivity(FifaMainActivity.class, tap).setup();
        String deviceId = SynergyEnvironment.getComponent().getEADeviceId();
        // Without a data URI the url call gets null, and the push's launchURL goes to the pushnote
        // call instead. The device id is read after setup because the launch map carries it.
        assertEquals(List.of("launch {deviceId=" + deviceId + ", mode=pn, pnType=promo, pushId=p7}", "url null",
                "pushnote fifa://store"), EngineRunner.Engine.calls);
    }
}
