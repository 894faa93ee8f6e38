/*
 * Robolectric checks of the SDK's resource ids and its view bindings. One test walks the nested
 * types of the two given R classes by reflection. It compares each field with the field of the
 * same name in aapt's generated R class, and skips any type or field that class lacks. The other
 * tests inflate each binding with one inflater themed with AppThemeCommon and read one view field
 * per binding. The last test repeats the likert layout under the sw720dp qualifier, where the
 * seven-point views are expected to be absent.
 */
package io.lorralor.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.appcompat.view.ContextThemeWrapper;

import io.lorralor.sdk.common.databinding.*;
import io.lorralor.sdk.sectionsurvey.databinding.*;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The layouts that the given bindings imply, and the given R classes' ids, against aapt's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutsTest {
    /**
     * JUnit 4 makes a new instance for each test, so each test gets its own inflater. The themed
     * wrapper lets layouts resolve theme attributes from AppThemeCommon.
     */
    private final LayoutInflater inflater = LayoutInflater.from(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppThemeCommon));

    /** Every id, array and index that the given R classes hold for a resource aapt made is aapt's. */
    @Test
    public void givenRValuesEqualAapts() throws Exception {
        // This count of fields actually compared feeds the floor at the end.
        int checked = 0;
        for (Class<?> given : new Class<?>[] {R.class, io.lorralor.sdk.sectionsurvey.R.class}) {
            // getDeclaredClasses yields the nested resource types, such as id, layout, string or
            // styleable.
            for (Class<?> type : given.getDeclaredClasses()) {
                Class<?> app;
                try {
                    // R$ plus the simple name is the binary name of a nested class, so R.string is
                    // looked up as R$string in the generated package.
                    app = Class.forName("jp.co.callalin.fmja.R$" + type.getSimpleName());
                } catch (ClassNotFoundException absent) {
                    continue; // a type that nothing here writes (menu)
                }
                // getFields returns the public fields, and the static ones are read below with a
                // null receiver.
                for (Field field : type.getFields()) {
                    Field made;
                    try {
                        made = app.getField(field.getName());
                    } catch (NoSuchFieldException absent) {
                        continue; // a resource that nothing here writes
                    }
                    Object value = field.get(null);
                    // The type-qualified name, for example string.common_text_ok, labels any
                    // failing assertion.
                    String name = type.getSimpleName() + "." + field.getName();
                    // Styleable arrays are compared through Arrays.toString. assertEquals on two
                    // distinct int[] objects would compare references, so equal contents such as
                    // [1, 2] and [1, 2] would still fail.
                    if (value instanceof int[]) {
                        assertEquals(name, java.util.Arrays.toString((int[]) value), java.util.Arrays.toString((int[]) made.get(null)));
                    } else {
                        // The boxed ints are compared with equals, which compares their values.
                        assertEquals(name, value, made.get(null));
                    }
                    checked++;
                }
            }
        }
        // If every lookup were skipped, nothing would be compared and the loop would pass. The
        // test therefore requires at least 342 comparisons, and the message reports the real
        // count.
        assertTrue("compared " + checked, checked >= 342);
    }

    /** io.lorralor.sdk.common's bindings find their views (the right types) in their layouts. */
    @Test
    public void commonBindingsInflate() {
        // A ViewBinding's inflate throws when a required id is missing from its layout or has an
        // incompatible type. Each line therefore checks the whole layout, and the assertion then
        // reads one named view.
        assertNotNull(MtkApptestStatusBinding.inflate(inflater).apptestStatusRequired);
        assertNotNull(MtkApptestStatusItemBinding.inflate(inflater).apptestStatusDetail);
        assertNotNull(MtkAttachedImageViewBinding.inflate(inflater).imageView);
        assertNotNull(MtkBottomConfirmBottonLayoutBinding.inflate(inflater).loadingSpinner);
        assertNotNull(MtkBulletLabelBinding.inflate(inflater).lorralorPatchLabel);
        assertNotNull(MtkChatProfileImageViewBinding.inflate(inflater).groupImageView);
        assertNotNull(MtkEdittextDialogLayoutBinding.inflate(inflater).editText);
        assertNotNull(MtkEdittextDialogLayout2Binding.inflate(inflater).editText2);
        assertNotNull(MtkExpandingEditTextBinding.inflate(inflater).editText);
        // Only the root is checked for this binding.
        assertNotNull(MtkImageActivityBinding.inflate(inflater).getRoot());
        assertNotNull(MtkImageButtonLayoutBinding.inflate(inflater).imageButton);
        assertNotNull(MtkNavigationAppbarLayoutBinding.inflate(inflater).toolbarInternal);
        assertNotNull(MtkRangeLabelBarBinding.inflate(inflater).dotLayout);
        assertNotNull(MtkRoundBulletBinding.inflate(inflater).numLabel);
        assertNotNull(MtkTextInputLayoutBinding.inflate(inflater).textFieldInternal);
        assertNotNull(MtkUploadProgressViewBinding.inflate(inflater).progressTextView);
        assertNotNull(MtkVideoPlayerViewBinding.inflate(inflater).closeButton);
        assertNotNull(MtkVideoThumbnailViewBinding.inflate(inflater).videoThumbnailVideoView);
    }

    /** The section survey's bindings (those whose widgets compile) find their views. */
    @Test
    public void sectionSurveyBindingsInflate() {
        // Only the section-survey bindings whose widgets compile are listed here.
        assertNotNull(ActivityGridQuestionBinding.inflate(inflater).btnSubmit);
        assertNotNull(ButtonContainerForSectionBinding.inflate(inflater).completeLoadingSpinner);
        assertNotNull(DialogVideoBottomSheetBinding.inflate(inflater).viewRearBar);
        assertNotNull(DialogVoiceBottomSheetBinding.inflate(inflater).tvSubmit);
        assertNotNull(ItemAssetViewHolderBinding.inflate(inflater).mainContainer);
        assertNotNull(ItemConstantSumCellBinding.inflate(inflater).evNumber);
        assertNotNull(ItemConstantSumViewHolderBinding.inflate(inflater).tvTotalNumber);
        assertNotNull(ItemGridViewHolderBinding.inflate(inflater).btnOpenGridAnswer);
        assertNotNull(ItemImageUploadViewHolderBinding.inflate(inflater).uploadButton);
        assertNotNull(ItemInfoViewHolderBinding.inflate(inflater).scrollView);
        assertNotNull(ItemMultipleChoiceCellBinding.inflate(inflater).lastTextEntry);
        assertNotNull(ItemMultipleChoiceViewHolderBinding.inflate(inflater).multipleChoiceContainer);
        assertNotNull(ItemOpenendViewHolderBinding.inflate(inflater).expandingEditText);
        assertNotNull(ItemQuestionHeaderBinding.inflate(inflater).attachedVideoThumbnail);
        assertNotNull(ItemRankOrderViewHolderBinding.inflate(inflater).resetButton);
        assertNotNull(ItemSectionViewHolderBinding.inflate(inflater).mainContainer);
        assertNotNull(ItemSmileyViewHolderBinding.inflate(inflater).smileyContainer);
        assertNotNull(ItemVideoViewHolderBinding.inflate(inflater).llRecorded);
        assertNotNull(ItemVoiceViewHolderBinding.inflate(inflater).ivRecordBtnVoice);
        assertNotNull(ItemWheelViewHolderBinding.inflate(inflater).llWheel);
        // In the default configuration the likert layout is expected to contain the seven-point
        // scale and its container.
        ItemLikertViewHolderBinding likert = ItemLikertViewHolderBinding.inflate(inflater);
        assertNotNull(likert.sevenScaleLayout);
        assertNotNull(likert.likertContainerSeven);
    }

    /** Large screens take the likert variant without the seven-point scale (its @Nullable fields). */
    @Test
    @Config(qualifiers = "sw720dp")
    public void likertVariantLacksTheSevenPointScale() {
        // The test-level qualifier overrides the class @Config. The inflater is built inside the
        // test with the same theme, so it inflates the sw720dp variant. That variant has the
        // five-point container but not the seven-point views, so those nullable binding fields
        // stay null.
        LayoutInflater large = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppThemeCommon));
        ItemLikertViewHolderBinding likert = ItemLikertViewHolderBinding.inflate(large);
        assertNotNull(likert.radioButtonContainerFive);
        assertNull(likert.sevenScaleLayout);
        assertNull(likert.likertContainerSeven);
    }
}
