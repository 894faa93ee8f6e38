/*
 * Robolectric tests of the SDK dialogs as their callers show them: through KmmUtility, through the
 * builder-style MTKPopup and MTKSelectionDialog, and as fragment dialogs shown through a
 * FragmentManager. Each test shows a dialog, lets shown() idle the main looper and take the latest
 * dialog Robolectric recorded, taps a button, and checks the shared calls list. Several tests
 * re-create the activity, as on a rotation, or save its state and build a fresh activity from it,
 * as in a restored process. They then expect the dialog to reappear with its text and blocks still
 * working.
 */
package io.lorralor.sdk.common.custom.widget

import android.app.AlertDialog
import android.app.Application
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import io.lorralor.sdk.common.R
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The SDK's dialogs, a test for each family, as their callers (KmmUtility, a host app) use them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DialogsTest {
    private lateinit var activity: AppCompatActivity
    /**
     * Each block appends a tag here, so the assertions check both which blocks ran and in what
     * order.
     */
    private val calls = mutableListOf<String>()

    @Before
    fun setUp() {
        // ThemedActivity applies AppThemeCommon before its super.onCreate, so the SDK theme is in
        // place when the dialogs inflate.
        activity = Robolectric.buildActivity(ThemedActivity::class.java).setup().get()
    }

    /** The process ended in the background while a dialog was shown: its new screen gets the saved state. */
    private fun restoredInANewProcess(screen: ActivityController<FragmentActivity>) {
        // The helper pauses, stops, saves into a Bundle and destroys the screen, then sets up a
        // new FragmentActivity from that Bundle. The fragment manager restores shown dialog
        // fragments from it. The old controller is not used afterwards.
        val state = Bundle()
        screen.pause().stop().saveInstanceState(state).destroy()
        Robolectric.buildActivity(FragmentActivity::class.java).setup(state)
    }

    private fun shown(): AlertDialog {
        // Idling first lets any posted show() run. The cast fails unless the latest dialog is a
        // framework android.app.AlertDialog.
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * Idling after the click lets the dismissal and the blocks posted to the main looper run
     * before the assertions.
     */
    private fun AlertDialog.click(which: Int) {
        getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun AlertDialog.label(which: Int) = getButton(which).text.toString()

    @Test
    fun alertsShowTheirButtonsAndRunTheBlockOfTheOneTapped() {
        // The argument order is cancel text "No", confirm text "Yes", neutral text "Later", then
        // the cancel, confirm and later blocks. The confirm text lands on the positive button, as
        // the next line checks.
        KmmUtility.showAlert(activity, "Title", "Body", "No", "Yes", "Later", { calls += "cancel" }, { calls += "confirm" }, { calls += "later" })
        val alert = shown()
        assertEquals(listOf("Yes", "No", "Later"), listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL).map { alert.label(it) })
        // with a cancel choice the user must pick a button
        assertFalse(shadowOf(alert).isCancelableOnTouchOutside)
        // The neutral tap runs only its own block and dismisses the alert.
        alert.click(DialogInterface.BUTTON_NEUTRAL)
        assertEquals(listOf("later"), calls)
        assertFalse(alert.isShowing)

        // With a null cancel text the popup falls back to the common OK and Cancel strings. A
        // negative tap runs the cancel block first and then the dismiss block.
        MTKPopup().setBodyText("Body").addCancelButtonText(null).setCancelBlock { calls += "popup cancel" }
            .setDismissBlock { calls += "popup dismissed" }.showWithContext(activity)
        val popup = shown()
        assertEquals(activity.getString(R.string.common_text_ok) to activity.getString(R.string.common_text_cancel),
            popup.label(DialogInterface.BUTTON_POSITIVE) to popup.label(DialogInterface.BUTTON_NEGATIVE))
        popup.click(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(listOf("later", "popup cancel", "popup dismissed"), calls)
    }

    @Test
    fun inputDialogsHandOnWhatWasTyped() {
        // The default text is empty, and confirming with nothing typed runs the cancel block, not
        // the save block.
        KmmUtility.showSingleInputAlert(activity, null, "Name?", "name", "", null, null, null, "Save", { calls += "cancel" }, { calls += "saved $it" })
        val single = shown()
        single.click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("cancel"), calls)
        KmmUtility.showSingleInputAlert(activity, null, "Name?", "name", "", null, null, null, "Save", { calls += "cancel" }, { calls += "saved $it" })
        val again = shown()
        // Once "Kim" is typed into edit_text1, the same confirm hands "Kim" to the save block.
        again.findViewById<EditText>(R.id.edit_text1).setText("Kim")
        again.click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("cancel", "saved Kim"), calls)

        // Both fields' texts reach the two-argument block, joined here as "a/b".
        MTKSimpleDialogTextInput2("Title", null, null, null, "first", "second", null, null, { a, b -> calls += "$a/$b" }, null, null)
            .show(activity.supportFragmentManager, "")
        val double = shown()
        double.findViewById<EditText>(R.id.edit_text1).setText("a")
        double.findViewById<EditText>(R.id.edit_text2).setText("b")
        double.click(DialogInterface.BUTTON_POSITIVE)
        assertEquals("a/b", calls.last())
    }

    @Test
    fun theSuspendingInputAlertConfirmedEmptyAnswersNull() {
        var answer: String? = "none yet"
        // Dispatchers.Main runs on the main looper, which Robolectric leaves paused. The coroutine
        // therefore only starts, and shows the alert, when shown() idles. Confirming with nothing
        // typed makes the call return null, which replaces "none yet".
        CoroutineScope(Dispatchers.Main).launch { answer = KmmUtility.showSingleInputAlert(activity, message = "Name?") }
        shown().click(DialogInterface.BUTTON_POSITIVE)
        assertNull(answer)
    }

    @Test
    fun aSelectionHandsOnTheIndexOfTheItemTapped() {
        MTKSelectionDialog().setTitleText("Pick").setItems(arrayOf("one", "two")).setSelectionBlock { calls += "picked $it" }.showWithContext(activity)
        // clickOnItem(1) taps the second item, and the block receives the index 1.
        shadowOf(shown()).clickOnItem(1)
        assertEquals(listOf("picked 1"), calls)
    }

    @Test
    fun fixedDialogsOfferTheirButtons() {
        // The negative button is expected to be absent or not visible; takeIf turns a hidden
        // button into null. The positive tap runs the ok block and then the dismiss block.
        MTKSimpleDialog("Title", "Text", null, null, null, null, true, { calls += "ok" }, { calls += "cancel" }, { calls += "dismissed" })
            .show(activity.supportFragmentManager, "")
        val one = shown()
        assertNull(one.getButton(DialogInterface.BUTTON_NEGATIVE)?.takeIf { it.visibility == android.view.View.VISIBLE })
        one.click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("ok", "dismissed"), calls)

        // The three-button dialog shows its neutral button, and the negative button runs the "no"
        // block.
        MTKSimpleDialogThereeButtons("Title", null, "Yes", null, "No", null, "Later", null, { calls += "yes" }, { calls += "no" }, { calls += "later" }, null)
            .show(activity.supportFragmentManager, "")
        val three = shown()
        assertTrue(three.getButton(DialogInterface.BUTTON_NEUTRAL).isShown)
        three.click(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("no", calls.last())
    }

    @Test
    fun fixedDialogsComeBackAfterARotationOrARestoredProcess() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // The blocks are given to the constructor, and the ok block still runs on the dialog shown
        // after re-creation.
        MTKSimpleDialog("Title", "Text", null, null, null, null, true, { calls += "ok" }, null, null)
            .show(screen.get().supportFragmentManager, "")
        shown()
        screen.recreate() // a rotation
        shown().click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("ok"), calls)

        // All blocks are null. After the restore, only the fact that the dialog is showing again
        // is checked.
        MTKSimpleDialogThereeButtons("Title", null, "Yes", null, "No", null, "Later", null, null, null, null, null)
            .show(screen.get().supportFragmentManager, "")
        shown()
        restoredInANewProcess(screen)
        assertTrue(shown().isShowing)
    }

    @Test
    fun inputDialogsHandOnWhatWasTypedAfterARotationAndComeBackInARestoredProcess() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        MTKSimpleDialogTextInput("Title", null, null, null, "name", null, null, { calls += "saved $it" }, null, null)
            .show(screen.get().supportFragmentManager, "")
        // The text typed before the rotation is expected to survive it and reach the save block as
        // "saved Kim".
        shown().findViewById<EditText>(R.id.edit_text).setText("Kim")
        screen.recreate() // a rotation
        shown().click(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("saved Kim"), calls)

        MTKSimpleDialogTextInput2("Title", null, null, null, "first", "second", null, null, null, null, null)
            .show(screen.get().supportFragmentManager, "")
        shown()
        restoredInANewProcess(screen)
        assertTrue(shown().isShowing)
    }

    @Test
    fun selectionsAndAlertsKeepTheirItemsAndBlocksAfterARotation() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // The builder-made selection must keep its items and its block across re-creation, so
        // tapping index 1 after the rotation still gives "picked 1".
        MTKSelectionDialog().setTitleText("Pick").setItems(arrayOf("one", "two")).setSelectionBlock { calls += "picked $it" }.showWithContext(screen.get())
        shown()
        screen.recreate() // a rotation
        shadowOf(shown()).clickOnItem(1)
        assertEquals(listOf("picked 1"), calls)

        // Only the confirm block is given. After re-creation, the positive button must still run
        // it.
        KmmUtility.showAlert(screen.get(), "Title", "Body", null, "Yes", null, null, { calls += "confirm" }, null)
        shown()
        screen.recreate()
        shown().click(DialogInterface.BUTTON_POSITIVE)
        assertEquals("confirm", calls.last())

        // This input alert is shown from a ThemedActivity controller. Its text is typed after
        // re-creation and must still reach the block, passed here as the trailing lambda.
        val compat = Robolectric.buildActivity(ThemedActivity::class.java).setup()
        KmmUtility.showSingleInputAlert(compat.get(), null, "Name?", "name", "", null, null, null, "Save", null) { calls += "saved $it" }
        shown()
        compat.recreate()
        val input = shown()
        input.findViewById<EditText>(R.id.edit_text1).setText("Kim")
        input.click(DialogInterface.BUTTON_POSITIVE)
        assertEquals("saved Kim", calls.last())
    }
}

/** A screen in the SDK's theme, which keeps it when it is re-created. */
class ThemedActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it is in effect when AppCompat sets up the
        // window. onCreate runs again on each re-creation, so a re-created screen gets the same
        // theme.
        setTheme(R.style.AppThemeCommon)
        super.onCreate(savedInstanceState)
    }
}
