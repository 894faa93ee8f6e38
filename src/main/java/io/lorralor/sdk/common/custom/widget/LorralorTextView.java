/*
 * Text view that swaps in a bundled font when the device's default locale is Korean, English or
 * Japanese, and keeps the inherited typeface for any other language.
 */
package io.lorralor.sdk.common.custom.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

public class LorralorTextView extends AppCompatTextView {

    public LorralorTextView(Context context) {
        super(context);
        init(context);
    }

    public LorralorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LorralorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors call this, so the font rule applies however the view is created. It
     * runs after the superclass constructor, so its setTypeface replaces any typeface that came
     * from attrs.
     */
    private void init(Context context) {
        // Three-letter codes are compared: a Korean default locale yields kor and takes the
        // branch, while French yields fra and leaves the typeface untouched.
        String iso3Language = Locale.getDefault().getISO3Language();
        if (iso3Language.equals("kor") || iso3Language.equals("eng") || iso3Language.equals("jpn")) {
            Typeface typeface = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/NotoSansKR-Regular-Hestia.otf");
            setTypeface(typeface);
        }
    }
}
