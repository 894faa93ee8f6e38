/*
 * One terms row: a title, a view-contents button and a checkbox. The title and the view button
 * share one click listener, so tapping the title also opens the terms. Enabling or disabling a row
 * switches the checkbox state, the title color from the theme and, when disabling, the checked
 * state.
 */
package com.callalin.platform.ui.auth.terms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIConstraintLayout;
import com.callalin.platform.ui.util.NUIThemeUtils;

public class NUITermsViewItem extends NUIConstraintLayout {
    private TextView termsTitleTextView;
    private Button viewTermsButton;
    private CheckBox checkBoxButton;

    public NUITermsViewItem(Context context) {
        super(context);
    }

    public NUITermsViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUITermsViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // Setters that check for null simply do nothing when one of these views is absent from the
        // layout.
        termsTitleTextView = findViewById(R.id.npterms_item_title);
        viewTermsButton = findViewById(R.id.npterms_item_view);
        checkBoxButton = findViewById(R.id.npterms_item_checkbox);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        if(null != checkBoxButton) {
            checkBoxButton.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    /**
     * The same listener is set on both views, so the title works as a second button for viewing
     * the terms.
     */
    public void setOnTermsViewButtonClickListener(View.OnClickListener termsViewButtonClickListener) {
        if(null != viewTermsButton) {
            viewTermsButton.setOnClickListener(termsViewButtonClickListener);
        }
        if(null != termsTitleTextView) {
            termsTitleTextView.setOnClickListener(termsViewButtonClickListener);
        }
    }

    public void setTermsTitle(String title) {
        if(null != termsTitleTextView) {
            termsTitleTextView.setText(title);
        }
    }

    public void setCheckBoxChecked(boolean isChecked) {
        if(null != checkBoxButton) {
            checkBoxButton.setChecked(isChecked);
        }
    }

    /**
     * Unlike the other setters this one has no null checks, so the checkbox and the title must
     * exist in the layout.
     */
    public void setTermsItemEnabled(boolean isEnabled) {
        checkBoxButton.setEnabled(isEnabled);
        if(isEnabled) {
            termsTitleTextView.setTextColor(NUIThemeUtils.getAttributeData(getContext(), R.attr.toyColorOnSurface, new TypedValue(), true));
        }
        else {
            termsTitleTextView.setTextColor(NUIThemeUtils.getAttributeData(getContext(), R.attr.toyColorOnSurfaceVariantLowest, new TypedValue(), true));
        }
        
        // Disabling also unchecks the row. If the box was checked, its checked listener fires with
        // false, so the owner sees the term become unagreed.
        if(false == isEnabled) {
            setCheckBoxChecked(false);
        }
    }
}
