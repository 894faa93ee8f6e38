/*
 * Screen layout for a terms agreement: a title, descriptions, a close button, two action buttons
 * and one row per unagreed term. initView looks up the child views and creates the row list.
 * setTermsList then inflates the rows and adds them both to the layout and to termsItemList, which
 * later bulk operations and the termID lookup use. Events from rows and buttons are not handled
 * here. They go to three listener fields that callers set, and each is read when the event fires,
 * so it can be set before or after the rows exist. The three buttons share one click listener that
 * dispatches on view id.
 */
package com.callalin.platform.ui.auth.terms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core_ktx.localization.NXPLocale;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.base.NUILinearLayout;
import com.callalin.platform.ui.common.NUIScrollView;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NUITermsView extends NUILinearLayout {
    private ConstraintLayout termsConstraintLayout;

    private TextView titleTextView;
    private TextView descriptionTextView;
    private TextView parentalIdentityVerificationDescriptionTextView;
    private ImageButton closeButton;

    private AppCompatButton rightButton;
    private Button leftButton;

    private List<NUITermsViewItem> termsItemList;

    private View.OnClickListener closeButtonClickListener;
    private NXPTermsAgreementStateChangeListener termsAgreementStateChangeListener;
    private NXPTermsAgreementButtonClickListener termsAgreementButtonClickListener;
    private NXPTermsViewContentsButtonClickListener termsViewContentsButtonClickListener;

    public NUITermsView(Context context) {
        super(context);
    }

    public NUITermsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NUITermsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // INVISIBLE hides the back button but keeps its space in the layout.
        findViewById(R.id.backBtn).setVisibility(View.INVISIBLE);
        termsConstraintLayout = findViewById(R.id.terms_constraint_layout);
        titleTextView = findViewById(R.id.title);
        titleTextView.setMaxLines(2);

        descriptionTextView = findViewById(R.id.terms_description);
        parentalIdentityVerificationDescriptionTextView = findViewById(R.id.terms_description_parental_identity_verification);

        rightButton = findViewById(R.id.npterms_agree_all);
        rightButton.setOnClickListener(onSwallowClickListener);
        // Enables uniform auto-sizing from 3 to 14 sp in 1 sp steps. A failure is only logged, so
        // the button falls back to its fixed text size.
        try {
            rightButton.setAutoSizeTextTypeUniformWithConfiguration(3, 14, 1, TypedValue.COMPLEX_UNIT_SP);
        } catch (Exception e) {
            ToyLog.e("failed to setAutoSizeTextTypeUniformWithConfiguration" + e);
        }

        leftButton = findViewById(R.id.npterms_agree_and_start);
        leftButton.setOnClickListener(onSwallowClickListener);
        closeButton = findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(onSwallowClickListener);

        // Starts empty; only setTermsList adds rows.
        termsItemList = new ArrayList<>();
    }

    public void setVisible(boolean visible) {
        if(visible) {
            termsConstraintLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE, unlike INVISIBLE, also removes the terms area from layout measurement.
            termsConstraintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one row for a term and wires its events. The row is disabled when the term's parent
     * is missing or not agreed.
     */
    private NUITermsViewItem createTermsItem(final NXToyTerm terms, final List<NXToyTerm> counterPartTermsList, NXPLocale.COUNTRY currentCountry) {
        Context context = getContext();
        NUITermsViewItem item = (NUITermsViewItem) View.inflate(context, R.layout.nxp_terms_view_item, null);

        String title;
        // For Korea, the title gets a prefix, taken from the Korean resources regardless of the
        // app locale. optional == 1 picks the optional label, and any other value picks the
        // required label. Example: optional 0 and title "A" give "(<required label>) A".
        if(currentCountry == NXPLocale.COUNTRY.Korea) {
            int titleResId;
            if(terms.optional == 1) {
                titleResId = R.string.npterms_optional;
            } else {
                titleResId = R.string.npterms_required;
            }

            Context localizedContext = NUILocaleManager.localizedContext(context, NXPLocale.LOCALE.KO_KR);
            String titlePrefix = localizedContext.getString(titleResId);
            title = String.format("(%s) %s", titlePrefix, terms.title);
        } else {
            title = terms.title;
        }

        item.setTermsTitle(title);
        // The tag holds the term so that getTermsItemListToMap can recover its termID.
        item.setTag(terms);
        item.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (null == termsAgreementStateChangeListener) {
                return;
            }
            termsAgreementStateChangeListener.onCheckBoxClick(terms, isChecked);
        });
        item.setOnTermsViewButtonClickListener(new NUIClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                if (null == termsViewContentsButtonClickListener) {
                    return;
                }
                termsViewContentsButtonClickListener.onShowTerms(terms.title, terms.termID);
            }
        });

        // Uses the first counterpart whose termID equals this term's pTermsID. Example: pTermsID 5
        // and counterpart 5 with isAgree 0 disable the row; with isAgree 1 it stays enabled.
        boolean isParentTermExisting = false;
        int isParentTermAgree = 0;
        for(NXToyTerm counterPartTerms : counterPartTermsList) {
            if(terms.pTermsID == counterPartTerms.termID) {
                isParentTermExisting = true;
                isParentTermAgree = counterPartTerms.isAgree;
                break;
            }
        }

        // '부모 Terms' 가 동의되지 않았거나 없는 '자녀 Terms' 비활성화
        if(isParentTermExisting) {
            if(isParentTermAgree != 1) {
                item.setTermsItemEnabled(false);
            }
        }
        else if(terms.pTermsID != 0) {
            item.setTermsItemEnabled(false);
        }

        return item;
    }
    
    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        closeButtonClickListener = listener;
    }

    /**
     * Shared by all three buttons. When no agreement button listener is set, the close click is
     * dropped as well, even if a close listener exists.
     */
    private final NUIClickListener onSwallowClickListener = new NUIClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            if (null == termsAgreementButtonClickListener) {
                ToyLog.d("NXPTermsAgreementButtonClickListener is null");
                return;
            }

            int id = v.getId();
            if (id == R.id.npterms_agree_all) {
                termsAgreementButtonClickListener.onRightButtonClick();
            } else if (id == R.id.npterms_agree_and_start) {
                termsAgreementButtonClickListener.onLeftButtonClick();
            } else if (id == R.id.closeBtn) {
                if (null == closeButtonClickListener) {
                    ToyLog.d("CloseButtonClickListener is null");
                    return;
                }
                closeButtonClickListener.onClick(v);
            }
        }
    };

    public void setTermsAgreementStateChangeListener(NXPTermsAgreementStateChangeListener termsAgreementStateChangeListener) {
        this.termsAgreementStateChangeListener = termsAgreementStateChangeListener;
    }

    public void setTermsAgreementButtonClickListener(NXPTermsAgreementButtonClickListener termsAgreementButtonClickListener) {
        this.termsAgreementButtonClickListener = termsAgreementButtonClickListener;
    }

    public void setTermsViewContentButtonClickListener(NXPTermsViewContentsButtonClickListener termsViewContentsButtonClickListener) {
        this.termsViewContentsButtonClickListener = termsViewContentsButtonClickListener;
    }

    /**
     * Covers only rows that were built, so terms already agreed are absent. Rows that share a
     * termID keep only the last one.
     */
    public Map<Integer,NUITermsViewItem> getTermsItemListToMap() {
        Map<Integer, NUITermsViewItem> resultMap = new HashMap<>();
        for(NUITermsViewItem termsViewItem : termsItemList) {
            NXToyTerm tag = (NXToyTerm)termsViewItem.getTag();
            resultMap.put(tag.termID, termsViewItem);
        }

        return resultMap;
    }

    // contractTermsList : 이용약관 동의 목록, counterPartTermsList : 연령층 동의 등 item 간의 연관 관계가 있는 모든 동의 목록
    public void setTermsList(List<NXToyTerm> contractTermsList, List<NXToyTerm> counterPartTermsList, NXPLocale.COUNTRY currentCountry) {
        ToyLog.dd("setTermsList : " + contractTermsList);
        // An empty or null list returns before the terms layout is made visible.
        if (null == contractTermsList || contractTermsList.isEmpty()) {
            ToyLog.d("setTermsList is null");
            return;
        }

        LinearLayout layout = findViewById(R.id.npterms_terms);
        // Rows are appended. A second call adds rows after the existing ones without removing any.
        for (NXToyTerm terms : contractTermsList) {
            if(terms.isAgree == 1) {
                continue;
            }

            NUITermsViewItem item = createTermsItem(terms, counterPartTermsList, currentCountry);
            layout.addView(item);
            termsItemList.add(item);
        }

        NUIScrollView scrollView = findViewById(R.id.terms_list_scrollview);
        // The scroll view is optional in the layout, so its absence is tolerated.
        if(scrollView != null){
            scrollView.setScrollEnabled(true);
        }
        findViewById(R.id.terms_layout).setVisibility(View.VISIBLE);
    }

    public void addViewToRootLayout(View addedView) {
        if(null != termsConstraintLayout) {
            termsConstraintLayout.addView(addedView);
        }
    }

    public void setTitleText(String title) {
        if(null != titleTextView) {
            titleTextView.setText(title);
        }
    }

    public void setDescriptionTextView(String description) {
        if(null != descriptionTextView) {
            descriptionTextView.setText(description);
        }
    }

    /**
     * Each call also makes the view visible; nothing here hides it again.
     */
    public void setParentalIdentityVerificationDescriptionText(final String description) {
        if(null != parentalIdentityVerificationDescriptionTextView) {
            parentalIdentityVerificationDescriptionTextView.setVisibility(View.VISIBLE);
            parentalIdentityVerificationDescriptionTextView.setText(description);
        }
    }

    public void setCloseButtonVisibility(final int visibility) {
        if(null != closeButton) {
            closeButton.setVisibility(visibility);
        }
    }

    public void setRightButtonText(String buttonText) {
        if(null != rightButton) {
            rightButton.setText(buttonText);
        }
    }

    public void setRightButtonEnabled(boolean isEnabled) {
        if(null != rightButton) {
            rightButton.setEnabled(isEnabled);
        }
    }

    public void setLeftButtonText(String buttonText) {
        if(null != leftButton) {
            leftButton.setText(buttonText);
        }
    }

    public void setLeftButtonEnabled(boolean isEnabled) {
        if(null != leftButton) {
            leftButton.setEnabled(isEnabled);
        }
    }

    /**
     * Changes rows that are disabled too. Each actual state change fires that row's checked
     * listener, so the state-change listener may get one onCheckBoxClick per row.
     */
    public void setAllCheckBoxChecked(boolean isChecked) {
        for (NUITermsViewItem item : termsItemList) {
            item.setCheckBoxChecked(isChecked);
        }
    }

    /**
     * Left and right map to the agree-and-start and agree-all button ids in the shared click
     * handler.
     */
    public interface NXPTermsAgreementButtonClickListener {
        void onLeftButtonClick();
        void onRightButtonClick();
    }

    /**
     * isChecked is the checkbox's new state, for user taps and for programmatic changes alike.
     */
    public interface NXPTermsAgreementStateChangeListener {
        void onCheckBoxClick(NXToyTerm terms, boolean isChecked);
    }

    /**
     * Gets the term's raw title, without the Korean prefix, and its termID.
     */
    public interface NXPTermsViewContentsButtonClickListener {
        void onShowTerms(String title, int termsId);
    }
}
