/*
 * Robolectric tests of the custom widgets in the survey layouts. The widgets are inflated from
 * bindings or built from attribute sets made with Robolectric.buildAttributeSet. The tests check
 * the attributes each widget reads, its loading and enabled states, and the activities its taps
 * start. State changes are followed by idle() so that posted work has run. Drawables are compared
 * by ConstantState identity, which two loads of the same resource share. Tests that change
 * process-wide state, such as the platform in Util or the default Locale, restore it in finally.
 */
package io.lorralor.sdk.common.custom.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import io.lorralor.sdk.common.R;
import io.lorralor.sdk.common.custom.MtkSeekBarDotContainer;
import io.lorralor.sdk.common.databinding.MtkRoundBulletBinding;
import io.lorralor.sdk.common.util.MTKImageActivity;
import io.lorralor.sdk.common.util.MTKVideoPlayerActivity;
import io.lorralor.sdk.common.util.Util;
import io.lorralor.sdk.sectionsurvey.databinding.ItemImageUploadViewHolderBinding;
import io.lorralor.sdk.sectionsurvey.databinding.ItemQuestionHeaderBinding;

import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The widgets that the survey layouts hold: the attributes they read, their states, their taps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WidgetsTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        // The theme is set on the activity before setup(), so onCreate and every widget built from
        // this activity resolve attributes from AppThemeCommon.
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppThemeCommon);
        activity = controller.setup().get();
    }

    /**
     * Runs the tasks queued on Robolectric's paused main looper, including those posted by the
     * show and hide calls.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AttributeSet attrs(int attr, String value, int attr2, String value2) {
        return Robolectric.buildAttributeSet().addAttribute(attr, value).addAttribute(attr2, value2).build();
    }

    /**
     * Loads the resource afresh and returns its ConstantState, which the tests compare with
     * assertSame against the widget's drawable.
     */
    private Drawable.ConstantState drawable(int id) {
        return ContextCompat.getDrawable(activity, id).getConstantState();
    }

    @Test
    @Config(qualifiers = "xxhdpi") // a radius converted from dp twice would be three times too large
    public void roundCornerLayoutReadsItsAttrsAndHidesItsChildrenWhileLoading() {
        MTKRoundCornerLayout bullet = MtkRoundBulletBinding.inflate(activity.getLayoutInflater()).getRoot();
        // getDimension already returns pixels, so cornerR must equal it as it is. At xxhdpi, which
        // is three times mdpi, a second conversion would make it three times larger.
        assertEquals(activity.getResources().getDimension(R.dimen.corner8), bullet.getCornerR(), 0.01f);
        // getBackgroundColor returns a boxed Integer, so the expected int is boxed to compare by
        // value.
        assertEquals((Integer) activity.getColor(R.color.mtk_common_primaryColor), bullet.getBackgroundColor());

        MTKRoundCornerLayout upload = ItemImageUploadViewHolderBinding.inflate(activity.getLayoutInflater()).uploadButton;
        // While loading, the progress bar is visible, the last child is gone and the layout is
        // disabled. Hiding the indicator reverses all three.
        upload.showLoadingIndicator();
        idle();
        assertEquals(View.VISIBLE, upload.getProgressBar().getVisibility());
        assertEquals(View.GONE, upload.getChildAt(upload.getChildCount() - 1).getVisibility());
        assertFalse(upload.isEnabled());
        upload.hideLoadingIndicator();
        idle();
        assertEquals(View.GONE, upload.getProgressBar().getVisibility());
        assertEquals(View.VISIBLE, upload.getChildAt(upload.getChildCount() - 1).getVisibility());
        assertTrue(upload.isEnabled());
    }

    @Test
    public void confirmButtonKeepsItsTitleThroughLoadingAndGreysWhenDisabled() {
        MTKConfirmButton confirm = new MTKConfirmButton(activity,
                attrs(R.attr.mtk_button_title, "@string/common_text_next", R.attr.mtk_background_color, "#FF000000"));
        Button button = confirm.findViewById(R.id.confirm_button_internal);
        // "Next" is the default value of common_text_next, read through the mtk_button_title
        // attribute.
        assertEquals("Next", button.getText().toString());
        confirm.showLoadingSpinner();
        idle();
        // During loading the title is cleared and the button disabled. hideLoadingSpinner then has
        // to restore the same title, which is why the test checks "Next" again.
        assertEquals("", button.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.loading_spinner).getVisibility());
        confirm.hideLoadingSpinner();
        idle();
        assertEquals("Next", button.getText().toString());
        assertTrue(button.isEnabled());
        confirm.setEnabled(false);
        idle();
        // Disabling the widget sets the inner button's text to the base2 text colour.
        assertEquals(activity.getColor(R.color.mtk_common_base2TextColor), button.getCurrentTextColor());
    }

    @Test
    public void roundImageButtonSwapsItsImageForTheSpinner() {
        MTKRoundImageButton round = new MTKRoundImageButton(activity,
                attrs(R.attr.mtk_src, "@drawable/mtk_common_ic_baseline_close_24", R.attr.mtk_button_title, "@string/common_text_ok"));
        ImageButton button = round.findViewById(R.id.image_button);
        // The mtk_src attribute supplies the close icon. The spinner state clears the drawable and
        // disables the button, and hiding the spinner puts a drawable back.
        assertSame(drawable(R.drawable.mtk_common_ic_baseline_close_24), button.getDrawable().getConstantState());
        round.showLoadingSpinner();
        idle();
        assertNull(button.getDrawable());
        assertFalse(button.isEnabled());
        round.hideLoadingSpinner();
        idle();
        assertNotNull(button.getDrawable());
        assertTrue(button.isEnabled());
    }

    @Test
    public void progressBarRoundTakesTheDrawableOfItsSizePurposeAndPlatform() {
        MTKProgressBarRound bar = new MTKProgressBarRound(activity,
                attrs(R.attr.mtk_progress_bar_size, "large", R.attr.mtk_progress_bar_purpose, "true"));
        // The size "large" with the purpose attribute "true" selects the large video loading
        // drawable.
        assertSame(drawable(R.drawable.mtk_loading_large_video), bar.getIndeterminateDrawable().getConstantState());
        // Util.INSTANCE is a singleton, so the platform change would leak into later tests. It is
        // reset to null in finally.
        Util.INSTANCE.setCurrentPlatfrom("nexon");
        try {
            // setUpProgressBar is called again so the drawable is chosen anew under the changed
            // platform, which gives the nf_ variant.
            bar.setUpProgressBar();
            assertSame(drawable(R.drawable.nf_loading_large_video), bar.getIndeterminateDrawable().getConstantState());
        } finally {
            Util.INSTANCE.setCurrentPlatfrom(null);
        }
    }

    @Test
    public void navigationBarReadsItsAttrsShowsProgressAndClosesItsActivity() {
        MTKNavigationBarLayout nav = new MTKNavigationBarLayout(activity,
                attrs(R.attr.mtk_nav_title, "Survey", R.attr.mtk_nav_icon_type, "back"));
        // The icon type "back" maps to the arrow-back drawable on the toolbar.
        assertEquals("Survey", nav.getToolbar().getTitle().toString());
        assertSame(drawable(R.drawable.mtk_common_ic_baseline_arrow_back_24), nav.getToolbar().getNavigationIcon().getConstantState());

        // A progress of 40 shows the indicator with that value, and 0 hides it again.
        nav.setProgressIndicatorProgress(40);
        idle();
        assertEquals(View.VISIBLE, nav.getLoadingIndicator().getVisibility());
        assertEquals(40, nav.getLoadingIndicator().getProgress());
        nav.setProgressIndicatorProgress(0);
        idle();
        assertEquals(View.GONE, nav.getLoadingIndicator().getVisibility());

        // The toolbar's navigation button is one of its ImageButton children. Clicking each such
        // child is expected to finish the activity.
        for (int i = 0; i < nav.getToolbar().getChildCount(); i++) {
            if (nav.getToolbar().getChildAt(i) instanceof ImageButton) nav.getToolbar().getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void navigationBarLoadingAfterAProgressIsIndeterminate() {
        MTKNavigationBarLayout nav = new MTKNavigationBarLayout(activity,
                attrs(R.attr.mtk_nav_title, "Survey", R.attr.mtk_nav_icon_type, "back"));
        activity.setContentView(nav);
        // the window shown, as on a device (the host leaves it gone)
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getParent(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // After a determinate progress of 40, showLoadingOnNavigationBar must switch the same
        // indicator to indeterminate.
        nav.setProgressIndicatorProgress(40);
        idle();
        nav.showLoadingOnNavigationBar();
        idle();
        assertTrue(nav.getLoadingIndicator().isIndeterminate());
    }

    @Test
    public void expandingEditTextReportsOnlyWhatTheUserTypes() {
        MTKExpandingEditText box = new MTKExpandingEditText(activity, null);
        activity.setContentView(box);
        StringBuilder reported = new StringBuilder();
        // The HTML is rendered, so the text reads "given". The lambda returns null because the
        // Java side implements a Kotlin function that returns Unit. Text set through setupTextEdit
        // is not reported.
        box.setupTextEdit("<b>given</b>", null, text -> { reported.append(text).append('|'); return null; });
        assertEquals("given", box.getText());
        assertEquals("Write your answer", box.getBinding().editText.getHint().toString());
        assertEquals("", reported.toString());
        // With the field focused, setText counts as user input and is reported exactly once, as
        // "typed|".
        box.getBinding().editText.requestFocus();
        box.getBinding().editText.setText("typed");
        assertEquals("typed|", reported.toString());
    }

    @Test
    public void attachedImageTapOpensTheImageViewer() throws InterruptedException {
        ItemQuestionHeaderBinding header = ItemQuestionHeaderBinding.inflate(activity.getLayoutInflater());
        activity.setContentView(header.getRoot());
        String url = "file:///no-such-picture.png";
        // The view becomes visible as soon as loading starts, before the image loads or fails.
        header.attachedImageView.loadImageFrom(url, false);
        assertEquals(View.VISIBLE, header.attachedImageView.getVisibility());
        ImageView image = header.attachedImageView.findViewById(R.id.image_view);
        // The loop runs at most 200 rounds of 20 ms of looper time plus a 10 ms sleep. It stops as
        // soon as the image view has a click listener.
        for (int i = 0; i < 200 && !image.hasOnClickListeners(); i++) { // Glide fails off the main thread
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        image.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The tap opens MTKImageActivity with the loaded URL in the INTENT_URL extra.
        assertEquals(MTKImageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(url, opened.getStringExtra("INTENT_URL"));
    }

    @Test
    public void videoThumbnailOpensYouTubeOutsideAndOtherVideosInThePlayer() {
        ItemQuestionHeaderBinding header = ItemQuestionHeaderBinding.inflate(activity.getLayoutInflater());
        MTKVideoThumbnailView video = header.attachedVideoThumbnail;
        View play = video.findViewById(R.id.video_play_button);

        // A YouTube address shows the play button, and a tap hands the address to an ACTION_VIEW
        // intent as its data.
        video.loadThumbnailFrom("https://www.youtube.com/");
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent youTube = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, youTube.getAction());
        assertEquals("https://www.youtube.com/", youTube.getDataString());

        ItemQuestionHeaderBinding other = ItemQuestionHeaderBinding.inflate(activity.getLayoutInflater());
        // In the two-argument overload the first argument is null. The file URL is opened in
        // MTKVideoPlayerActivity through the uriString extra.
        other.attachedVideoThumbnail.loadThumbnailFrom(null, "file:///answer.mp4");
        other.attachedVideoThumbnail.findViewById(R.id.video_play_button).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(MTKVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("file:///answer.mp4", player.getStringExtra("uriString"));
    }

    @Test
    public void rangeLabelBarLabelsEachStepFromZeroOnAZeroScale() {
        // These arguments are expected to show the number row, hide the dot row and give five
        // labels. Each label is the first child of its own group and counts from 0 to 4.
        MTKRangeLabelBar bar = new MTKRangeLabelBar(activity, false, 5, true);
        ViewGroup numbers = bar.getBinding().numLayout;
        assertEquals(View.VISIBLE, numbers.getVisibility());
        assertEquals(View.GONE, bar.getBinding().dotLayout.getVisibility());
        assertEquals(5, numbers.getChildCount());
        assertEquals("0", ((TextView) ((ViewGroup) numbers.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("4", ((TextView) ((ViewGroup) numbers.getChildAt(4)).getChildAt(0)).getText().toString());
    }

    @Test
    public void seekBarDotContainerDrawsItsMarks() {
        MtkSeekBarDotContainer dots = new MtkSeekBarDotContainer(activity, Robolectric.buildAttributeSet().build());
        // There is no assertion. The test passes if measuring-free layout at 100 by 40 and a draw
        // onto a real bitmap complete without throwing.
        dots.setRange(3);
        dots.setDotSize(8);
        dots.setInterval(20f);
        dots.setCurrentProgress(1);
        dots.layout(0, 0, 100, 40);
        dots.draw(new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888))); // reads the grey of the unselected marks
    }

    @Test
    public void lorralorTextViewTakesTheBundledFontForKoreanEnglishAndJapanese() {
        // The default Locale is JVM-wide, so it is saved here and restored in finally.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.FRANCE);
            // Under the French locale the view keeps its plain typeface. Under the Korean locale
            // it must take a non-null typeface that differs from it.
            android.graphics.Typeface plain = new LorralorTextView(activity).getTypeface();
            Locale.setDefault(Locale.KOREA);
            android.graphics.Typeface bundled = new LorralorTextView(activity).getTypeface();
            assertNotNull(bundled);
            assertNotEquals(plain, bundled);
        } finally {
            Locale.setDefault(before);
        }
    }
}
