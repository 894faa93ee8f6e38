/*
 * Drives the platform's commands end to end as the engine sends them, and checks both what appears
 * on screen and the (data, type, code) reply. Each test sends a command through notify, then waits
 * for the resulting web dialog or fragment with awaitWeb or awaitFragment. It then works the shown
 * screen through its web view client, adapter or back press, awaits the reply and counts the
 * requests the server received. The main looper has to be idled between steps so that posted UI
 * work and replies actually run before they are checked.
 */
package com.ea.nimble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.core.requestpostman.NXToyRequestPostmanTest;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core_ktx.core.android.LocalServerConfig;
import com.callalin.core_ktx.core.android.NXPApplicationConfigManager;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunityDialog;
import com.callalin.platform.ui.plate.model.NUIRecipe;
import com.callalin.platform.ui.plate.model.NUIRecipeConstants;
import com.callalin.platform.ui.plate.view.NUIBasePlateDialog;
import com.callalin.platform.ui.plate.view.NUIPlateAdapter;
import com.callalin.platform.ui.web.NUIWebDialog;
import com.callalin.testserver.PlatformServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.mdev.android.permission.NXPRequestPermissionInfo;
import kr.co.callalin.npaccount.NPAccount;

/**
 * The platform's screens and commands as the engine asks for them: NimbleNexonToyImpl.notifySDK
 * -> NPAccount -> the screens and the request layer -> the platform server's stand-in, and the
 * reply the engine gets, (data, type, code).
 */
public class PlatformCommandsTest extends SignedInGameTest {
    /**
     * The seed has two banners in group 7 (11, then 12) and none in group 8. Placement "spring"
     * has a promotion and any other placement has none. Plate group 1 lists five items, and
     * community 5 has two threads. The single %s is the community's only country code, filled in
     * by data().
     */
    static final String DATA = "{\"service\": {\"serviceTitle\": \"FIFA Mobile\"},"
            + " \"banners\": {\"7\": [{\"bannerId\": 11, \"path\": \"/banner/11\", \"meta\": \"gift\"}, {\"bannerId\": 12, \"path\": \"/banner/12\", \"meta\": \"sale\"}]},"
            + " \"endingBanners\": [{\"bannerId\": 21, \"path\": \"/banner/21\", \"meta\": \"bye\"}],"
            + " \"promotions\": {\"spring\": {\"path\": \"/promotion/spring\", \"meta\": \"pack\"}},"
            + " \"plates\": {\"1\": [{\"type\": \"GO_URL_WEB_VIEW\", \"title\": \"Guide\", \"meta\": {\"path\": \"/guide\", \"url_query\": \"page=2\", \"icon_type\": \"GAME_GUIDE\"}},"
            + " {\"type\": \"NOTICE\", \"title\": \"Notices\", \"meta\": {\"path\": \"/notice\"}},"
            + " {\"type\": \"ACCOUNT_UNREGISTER_KR\", \"title\": \"Delete account\"}, {\"type\": \"KAKAO_ACCOUNT_SETTINGS\", \"title\": \"Kakao\"},"
            + " {\"type\": \"PUSH\", \"title\": \"Push settings\"}]},"
            + " \"community\": {\"communityId\": 5, \"alias\": \"fifa\", \"userTitle\": \"FIFA Mobile Community\", \"countryCodes\": [\"%s\"]},"
            + " \"threads\": {\"5\": [{\"threadId\": 1, \"title\": \"Welcome\"}, {\"threadId\": 2, \"title\": \"Patch notes\"}]}}";

    @Override
    protected String data() {
        // Putting the default locale's country into countryCodes lets the community open on
        // whatever host runs the tests; the country-mismatch test uses a separate server seeded
        // with "XX" instead.
        return String.format(DATA, Locale.getDefault().getCountry());
    }

    @Test
    public void showWebShowsThePageAndRepliesWhenItCloses() throws Exception {
        // The headers object travels with the URL, and the test expects the load to carry x-event
        // as an extra HTTP header.
        String json = "{\"url\": \"" + server.getUrl() + "/event\", \"title\": \"Event\", \"headers\": {\"x-event\": \"42\"}}";
        // notify returns at once with an empty reference; the reply is set later by the callback.
        AtomicReference<String[]> reply = notify("NotifySdkShowWeb", json);
        NUIWebDialog dialog = awaitWeb(null);
        assertEquals(server.getUrl() + "/event", web(dialog).getLastLoadedUrl());
        assertEquals("42", web(dialog).getLastAdditionalHttpHeaders().get("x-event"));
        assertEquals("Event", dialog.getWebInfo().getTitle());
        // Idling first lets any queued reply land, so the null check proves that nothing is
        // answered while the page is still open.
        idleMain();
        assertNull(reply.get());

        dialog.onBackPressed(); // no page to go back to: the dialog closes
        String[] closed = await(reply);
        // The reply's data is the sent JSON echoed back unchanged, with code "0" for success.
        assertEquals(json, closed[0]);
        assertEquals("NotifySdkShowWeb", closed[1]);
        assertEquals("0", closed[2]);
    }

    /** A page's file input asks for the camera, then offers the chooser; the file picked goes to the page. */
    @Test
    public void fileInputOffersTheChooserAndHandsOverThePick() throws Exception {
        notify("NotifySdkShowWeb", "{\"url\": \"" + server.getUrl() + "/form\"}");
        NUIWebDialog dialog = awaitWeb(null);
        AtomicReference<android.net.Uri[]> picked = new AtomicReference<>();
        // The chooser callback is invoked directly, as the WebView would for a file input, with
        // picked::set standing for the page's callback. The params ask for one image with capture
        // off, and createIntent returns null, so the chooser checked below is one the dialog
        // builds from the accept types.
        web(dialog).getWebChromeClient().onShowFileChooser(dialog.getWebView().getWebView(), picked::set, new android.webkit.WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        // The camera is asked for before any chooser starts; the chooser intent only goes out
        // after the grant is delivered back through the activity.
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // The chooser is started for a result, which is why its answer is fed back with
        // receiveResult rather than as a new intent.
        Intent chooser = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // RESULT_OK with a data URI simulates the user's pick, and that URI must reach the page's
        // callback as the first element of the array.
        shadowOf(game).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/picked/1")));
        assertEquals("content://media/picked/1", NXToyRequestPostmanTest.await(picked)[0].toString());
    }

    /** A page for the browser (the plate's external items) needs a Custom Tabs browser: without one, the user is told. */
    @Test
    public void customTabWithoutABrowserTellsTheUser() throws Exception {
        AtomicReference<com.callalin.core_ktx.core.networking.NXPError> failed = new AtomicReference<>();
        // The helper is called directly, not as a command. The URL has no scheme, and the test
        // host has no browser that offers Custom Tabs. The callback is a Kotlin function, so the
        // Java lambda must return Unit.INSTANCE.
        com.callalin.platform.ui.web.NUICustomTabs.INSTANCE.showCustomTab(game, "example.com/guide", error -> {
            failed.set(error);
            return kotlin.Unit.INSTANCE;
        });
        assertEquals(NXToyErrorCode.URL_CALL_SETTINGS_CUSTOM_TAB_NOT_SUPPORTED.getCode(), NXToyRequestPostmanTest.await(failed).getErrorCode());
        assertEquals(game.getString(R.string.npres_url_call_settings_browser_not_found), failed.get().getErrorText());
        // The failure starts no activity at all, so no page opens in any app.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void bannersAnswerTheClickedMetaOrTheirDismissal() throws Exception {
        // Group 7 shows its banners in seed order, so banner 11 comes first.
        AtomicReference<String[]> clicked = notify("NotifySdkShowBanner", "{\"group\": 7}");
        NUIWebDialog first = awaitWeb(null);
        assertEquals(server.getUrl() + "/banner/11", web(first).getLastLoadedUrl());
        // go fakes the page navigating to the nxbanner scheme. A true result means the dialog
        // consumed the URL instead of loading it.
        assertTrue(go(first, "nxbanner://click"));
        // The reply carries only the clicked banner's meta, wrapped as {"meta": ...}, and not its
        // id or path.
        assertEquals("{\"meta\":\"gift\"}", await(clicked)[0]);
        // The click also reaches the server asynchronously. The loop idles for up to five seconds
        // until the server has counted banner 11; its clicks are keyed by id as a Long.
        for (long end = System.currentTimeMillis() + 5000; server.getBannerClicks().get(11L) == null && System.currentTimeMillis() < end; Thread.sleep(5)) {
            idleMain();
        }
        assertEquals(Integer.valueOf(1), server.getBannerClicks().get(11L));

        // closed unclicked, each banner makes way for the next; the last one closed answers dismissed
        AtomicReference<String[]> dismissed = notify("NotifySdkShowBanner", "{\"group\": 7}");
        // Passing the earlier dialog makes awaitWeb wait for a new instance, since each banner
        // reuses the same fragment tag.
        NUIWebDialog again = awaitWeb(first);
        again.dismiss();
        // Dismissing an unclicked banner brings up the next one, 12, and does not reply yet.
        NUIWebDialog second = awaitWeb(again);
        assertEquals(server.getUrl() + "/banner/12", web(second).getLastLoadedUrl());
        idleMain();
        assertNull(dismissed.get());
        second.dismiss();
        String[] reply = await(dismissed);
        // Closing the last banner unclicked replies with null data and success code "0".
        assertNull(reply[0]);
        assertEquals("0", reply[2]);

        // the ending banner answers only the user's choice to leave
        AtomicReference<String[]> ending = notify("NotifySdkShowEndingBanner", "{}");
        NUIWebDialog exit = awaitWeb(second);
        assertEquals(server.getUrl() + "/banner/21", web(exit).getLastLoadedUrl());
        // Only the exit navigation produces the ending banner's reply.
        go(exit, "nxbanner://exit");
        assertEquals("0", await(ending)[2]);

        notify("NotifySdkShowToday", "{}");
        // The today page is loaded from /today with type=0 as its query.
        assertEquals(server.getUrl() + "/today?type=0", web(awaitWeb(exit)).getLastLoadedUrl());
    }

    @Test
    public void promotionIsFetchedThenShownAndAnswersItsMeta() throws Exception {
        AtomicReference<String[]> product = notify("NotifySdkShowPromotionalBanner", "{\"placementid\": \"spring\"}");
        NUIWebDialog dialog = awaitWeb(null);
        // Placement "spring" resolves to the promotion's path on the server.
        assertEquals(server.getUrl() + "/promotion/spring", web(dialog).getLastLoadedUrl());
        go(dialog, "nxpromotion://pid?pid=P9");
        // The reply carries the placement's meta, "pack", not the pid from the navigated URL.
        assertEquals("{\"meta\":\"pack\"}", await(product)[0]);
        // A single getPromotion.nx request shows that the promotion was fetched once for this
        // show.
        assertEquals(1, server.received("/sdk/getPromotion.nx").size());

        AtomicReference<String[]> closed = notify("NotifySdkShowPromotionalBanner", "{\"placementid\": \"spring\"}");
        NUIWebDialog again = awaitWeb(dialog);
        // Dismissing without a purchase replies with null data and code "0", as banners do.
        again.dismiss();
        String[] reply = await(closed);
        assertNull(reply[0]);
        assertEquals("0", reply[2]);
    }

    /** A failure reaches the engine as {errorCode, errorText, errorDetail} with the code. */
    @Test
    public void failuresReplyWithCodeTextAndDetail() throws Exception {
        // "winter" has no entry under promotions in the seed, so the server has nothing to show.
        String[] reply = await(notify("NotifySdkShowPromotionalBanner", "{\"placementid\": \"winter\"}"));
        // The same numeric code appears twice: as the reply's third element and as the errorCode
        // string inside the data.
        int code = NXToyErrorCode.PROMOTION_DATA_EMPTY.getCode();
        assertEquals(String.valueOf(code), reply[2]);
        assertEquals("NotifySdkShowPromotionalBanner", reply[1]);
        JSONObject error = new JSONObject(reply[0]);
        // The error object holds exactly three keys, so nothing else leaks into it.
        assertEquals(3, error.length());
        assertEquals(String.valueOf(code), error.getString("errorCode"));
        assertEquals("No promotion", error.getString("errorText"));
        assertEquals("The placement has no promotion now.", error.getString("errorDetail"));

        // A group with no banners fails with the same code as an empty promotion.
        String[] noBanners = await(notify("NotifySdkShowBanner", "{\"group\": 8}"));
        assertEquals(String.valueOf(code), noBanners[2]);
        assertNotNull(new JSONObject(noBanners[0]).getString("errorText"));
    }

    /** An unknown command gets no reply, and the bridge goes on answering. */
    @Test
    public void unknownCommandIsNotAnswered() throws Exception {
        AtomicReference<String[]> unknown = notify("NotifySdkNoSuchCommand", "{}");
        // A known command sent after the unknown one still replies, which shows the bridge kept
        // working.
        AtomicReference<String[]> known = notify("NotifySdkCanLocalPush", "{}");
        await(known);
        // Idling before the null check gives a late reply to the unknown command the chance to
        // land.
        idleMain();
        assertNull(unknown.get());
        // The synchronous callSDK path returns an empty string for an unknown call instead of
        // throwing.
        assertEquals("", NexonToy.getComponent().callSDK("CallSDKNoSuchCall", "{}"));
    }

    @Test
    public void localPushIsSetShownAndCancelled() throws Exception {
        assertEquals("{\"enableLocalPush\":true}", await(notify("NotifySdkCanLocalPush", "{}"))[0]);
        // Time is given as calendar fields and %d fills notificationID. Month 1 becomes
        // Calendar.JANUARY, so months in the command count from 1 while Calendar's count from 0.
        String push = "{\"time\": {\"year\": 2030, \"month\": 1, \"day\": 2, \"hour\": 3, \"minute\": 4, \"sec\": 5},"
                + " \"data\": {\"pushType\": 2, \"notificationID\": %d, \"title\": \"Match\", \"message\": \"Your match starts.\"}}";
        notify("NotifySdkLocalPush", String.format(push, 5));
        // Two pushes with ids 5 and 6 schedule two separate alarms.
        notify("NotifySdkLocalPush", String.format(push, 6));
        idleMain();
        ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
        assertEquals(2, alarms.getScheduledAlarms().size());
        Calendar at = Calendar.getInstance();
        // clear() zeroes milliseconds and the other fields, so the expected instant, in the
        // default time zone, matches the alarm exactly.
        at.clear();
        at.set(2030, Calendar.JANUARY, 2, 3, 4, 5);
        assertEquals(at.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);

        // Cancelling by id removes only the alarm for 6 and leaves the one for 5.
        notify("NotifySdkCancelLocalPushByIDs", "{\"notificationIDs\": [6]}");
        idleMain();
        assertEquals(1, alarms.getScheduledAlarms().size());

        // the alarm goes off: the notification shows, and its tap opens the game as a push's would
        alarms.getNextScheduledAlarm().operation.send();
        idleMain();
        Notification shown = shadowOf(game.getSystemService(NotificationManager.class)).getNotification(5);
        assertEquals("Match", shadowOf(shown).getContentTitle());
        assertEquals("Your match starts.", shadowOf(shown).getContentText());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // The tap intent carries a bundle extra whose meta marks the launch as a local push.
        assertEquals("{\"push_type\":\"local_push\"}", tap.getBundleExtra("toy_local_push_click_event_extra").getString("meta"));

        notify("NotifySdkLocalPush", String.format(push, 7));
        // Cancel-all removes both the pending alarm for 5 and the new one for 7.
        notify("NotifySdkCancelAllLocalPush", "{}");
        idleMain();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /** The store's review library runs; the host has no Play Store, so the store offers no review. */
    @Test
    public void storeReviewAsksTheStore() throws Exception {
        notify("NotifySdkRequestStoreReview", "{}");
        // The command is not awaited. For up to ten seconds the log is scanned for one line
        // holding both the no-review message and the store-not-found reason; the test fails if no
        // such line appears.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idleMain();
            if (ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("The store offers no review now") && log.msg.contains("PLAY_STORE_NOT_FOUND"))) {
                return;
            }
        }
        throw new AssertionError("the review was not asked for");
    }

    /** Entering the service probes for maintenance: only a server that refuses it answers a failure. */
    @Test
    public void checkMaintenanceAsksTheServer() throws Exception {
        // The normal seed has no maintenance entry, so the probe answers "0".
        assertEquals("0", await(notify("NotifySdkCheckMaintenance", "{}"))[2]);
        // A second server seeded with a maintenance error is opened. try-with-resources closes it
        // after the checks.
        try (PlatformServer closed = new PlatformServer("{\"maintenance\": {\"errorCode\": 5000, \"errorText\": \"Maintenance\", \"errorDetail\": \"Back at 10:00.\"}}", 0)) {
            // Repointing the config sends the next probe to the second server.
            NXPApplicationConfigManager.Companion.getInstance(false).setApplicationConfig(new LocalServerConfig(closed.getUrl()));
            String[] reply = await(notify("NotifySdkCheckMaintenance", "{}"));
            // The server's errorCode 5000 becomes the reply code, and its errorDetail passes
            // through unchanged in the data.
            assertEquals("5000", reply[2]);
            assertEquals("Back at 10:00.", new JSONObject(reply[0]).getString("errorDetail"));
        }
    }

    /** A permission request asks the user for what the app lacks; the activity's answer reaches the listener. */
    @Test
    public void permissionRequestIsAskedAndAnswered() throws Exception {
        AtomicReference<int[]> answer = new AtomicReference<>();
        NXPRequestPermissionInfo info = new NXPRequestPermissionInfo.Builder().addPermission(Manifest.permission.CAMERA)
                .setCautionText("Allow the camera in Settings.").build();
        // Request code 77 is handed to the activity's permission request unchanged, which the next
        // assertions check.
        NPAccount.getInstance().requestPermissions(game, info, 77, (code, permissions, grantResults) -> answer.set(grantResults));
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(77, asked.requestCode);
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);

        // The denial is delivered through the game activity's own callback, which must route it to
        // the listener.
        game.onRequestPermissionsResult(77, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(PackageManager.PERMISSION_DENIED, NXToyRequestPostmanTest.await(answer)[0]);
        idleMain();
        // After the denial and an idle, the caution text is shown as a toast.
        assertEquals("Allow the camera in Settings.", ShadowToast.getTextOfLatestToast());
    }

    /** The plate shows the group's items that its filter lets through; an item's tap opens its page. */
    @Test
    public void plateShowsItsItemsAndOpensTheTappedOne() throws Exception {
        // The gameVersion sent here is appended later to the tapped item's URL.
        notify("NotifySdkShowPlate", "{\"group\": 1, \"gameVersion\": \"29.0.07\"}");
        NUIBasePlateDialog plate = awaitFragment("BasePlateDialog");
        // The adapter's list fills asynchronously, so the loop idles for up to ten seconds until
        // it is non-empty.
        for (long end = System.currentTimeMillis() + 10000; plate.getAdapter().getCurrentList().isEmpty() && System.currentTimeMillis() < end; Thread.sleep(5)) {
            idleMain();
        }
        List<NUIRecipe> items = plate.getAdapter().getCurrentList();
        // a guest may not delete an account, and the member has no Kakao account
        assertEquals(3, items.size());
        // The first item is a Url recipe. Its icon comes from icon_type GAME_GUIDE, and its URL is
        // server + path + "?" + url_query, e.g. /guide?page=2.
        NUIRecipe.Url guide = (NUIRecipe.Url) items.get(0);
        assertEquals(R.drawable.nui_plate_ic_guide, guide.getIcon());
        assertEquals(server.getUrl() + "/guide?page=2", guide.getUrl());
        assertEquals(NUIRecipeConstants.NOTICE.getCode(), items.get(1).getId());
        // The plate request's body carries the group as the integer 1.
        assertEquals(1, server.received("/sdk/getBasePlate.nx").get(0).getBody().get("group").getAsInt());

        // The new RecyclerView only serves as the parent for onCreateViewHolder; it is never
        // attached or shown.
        RecyclerView list = new RecyclerView(plate.getView().getContext());
        list.setLayoutManager(new LinearLayoutManager(game));
        NUIPlateAdapter.PlateViewHolder holder = plate.getAdapter().onCreateViewHolder(list, 0);
        plate.getAdapter().onBindViewHolder(holder, 0);
        assertEquals("Guide", ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
        // The click opens a web dialog. gameVersion is appended after the existing query with "&",
        // and the session token goes in as a header.
        holder.itemView.performClick();
        NUIWebDialog page = awaitWeb(null);
        assertEquals(server.getUrl() + "/guide?page=2&gameVersion=29.0.07", web(page).getLastLoadedUrl());
        assertEquals(NXToySessionManager.getInstance().getValidSession().getNptoken(),
                web(page).getLastAdditionalHttpHeaders().get(NUIWebDialog.GAME_TOKEN_HEADER));
        assertEquals("Guide", page.getWebInfo().getTitle());

        // the push settings item opens the push settings
        plate.getAdapter().onBindViewHolder(holder, 2);
        holder.itemView.performClick();
        awaitFragment("NUIAdInformationDialog");
    }

    /** The community screen shows the community's threads, fetched once and then kept a while. */
    @Test
    public void communityShowsItsThreadsFromTheCacheAfterTheFirstTime() throws Exception {
        notify("NotifySdkShowCommunity", "{}");
        NUICommunityDialog screen = awaitFragment("NUICommunityDialog");
        // Thread rows are tagged with their thread id as a Long.
        assertNotNull(screen.getView().findViewWithTag(1L));
        assertEquals("Patch notes", ((TextView) screen.getView().findViewWithTag(2L)).getText().toString());
        // The back press closes the first screen so that the second show creates a new instance.
        screen.onBackPressed();

        notify("NotifySdkShowCommunity", "{}");
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            idleMain();
            // The loop waits for a community fragment that exists and is not the closed one.
            if (game.getFragmentManager().findFragmentByTag("NUICommunityDialog") != screen && game.getFragmentManager().findFragmentByTag("NUICommunityDialog") != null) {
                break;
            }
        }
        // One request to each endpoint across both shows means the second show used the cached
        // community and threads.
        assertEquals(1, server.received("/api/v1/community").size());
        assertEquals(1, server.received("/api/v1/board/5/threads").size());
    }

    /** A community that is not open in the device's country fails with the client's community code. */
    @Test
    public void communityFailureIsShiftedIntoTheClientsCodes() throws Exception {
        // This community's only country code is "XX", so the device's country does not match it.
        try (PlatformServer other = new PlatformServer("{\"community\": {\"communityId\": 5, \"countryCodes\": [\"XX\"]}}", 0)) {
            NXPApplicationConfigManager.Companion.getInstance(false).setApplicationConfig(new LocalServerConfig(other.getUrl()));
            AtomicReference<NXToyResult> failed = new AtomicReference<>();
            // showCommunity is called directly with a result callback, bypassing the command
            // bridge.
            NPAccount.getInstance().showCommunity(game, null, null, failed::set);
            // The expected code is COMMUNITY_NOT_AVAILABLE's code plus 2, shifted into the
            // client's range; the request tag identifies ShowCommunity.
            assertEquals(NXToyErrorCode.COMMUNITY_NOT_AVAILABLE.getCode() + 2, NXToyRequestPostmanTest.await(failed).errorCode);
            assertEquals(NXToyRequestTag.ShowCommunity.getValue(), failed.get().requestTag);
        }
    }
}
