/*
 * Shows a consent popup built from a JSON response passed in the fragment arguments, and reports
 * the user's choice to resultListener. newInstance packs a theme and the JSON into the arguments,
 * onCreate parses them, and createView inflates the data-bound layout. activityCreated then binds
 * the response, the click listener and the button labels, and applies spacing that depends on
 * orientation, which onConfigurationChanged reapplies. A button click sends the choice to
 * NXBoardManager behind a progress dialog and dismisses the popup on reply, while a back press
 * reports a cancel result without calling the board manager.
 */
package kr.co.callalin.toy.android.ui.board

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.util.NXJsonUtil
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.networking.rpcs.inface.userconsent.model.NXPUserConsentAgreementStatus
import com.callalin.core_ktx.core.networking.rpcs.inface.userconsent.response.NXPGetConsentPopupResponse
import com.callalin.npaccount.R
import com.callalin.npaccount.databinding.NuiUserConsentViewBinding
import kr.co.callalin.mdev.android.view.listener.NXClickListener
import kr.co.callalin.npaccount.board.NXBoardManager
import kr.co.callalin.npaccount.board.result.NXPUserConsentStateResult
import kr.co.callalin.npaccount.listener.NXPUserConsentStateListener
import kr.co.callalin.toy.android.ui.NPDialogBase

/**
 * 사용자 동의 팝업 다이얼로그
 */
class NUIUserConsentDialog : NPDialogBase() {
    /**
     * Nullable so it can be dropped in onDestroyView; every later use goes through binding?.let,
     * so layout work after destruction is skipped.
     */
    private var binding: NuiUserConsentViewBinding? = null
    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var userConsentResponse: NXPGetConsentPopupResponse

    var resultListener: NXPUserConsentStateListener? = null

    @Deprecated("Deprecated in Java")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val consentPopupInfo =
            arguments.getString(KEY_CONSENT_POPUP_INFO, "{}")
        userConsentResponse =
            NXJsonUtil.fromObject(consentPopupInfo, NXPGetConsentPopupResponse::class.java)
    }

    override fun createView(): View? {

        binding = DataBindingUtil.inflate(
            LayoutInflater.from(activity),
            R.layout.nui_user_consent_view,
            null,
            false
        )
        return binding?.root
    }

    override fun activityCreated() {
        binding?.let { binding ->
            with(binding) {
                this.consentPopupResultSet = userConsentResponse
                this.onClickListener = clickListener

                // Button type "1" hides the negative button and labels the positive one with
                // single_button_name; any other value, null included, keeps both buttons and uses
                // confirm_button_name, and a null contents_info gives empty labels.
                if (userConsentResponse.button_type == BUTTON_TYPE_SINGLE) {
                    this.btnNegative.visibility = View.GONE
                    this.btnPositive.text =
                        userConsentResponse.contents_info?.single_button_name ?: ""
                } else {
                    this.btnPositive.text =
                        userConsentResponse.contents_info?.confirm_button_name ?: ""
                }
                setChangedOrientation(resources.configuration.orientation)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onBackPressed() {
        // 백버튼으로 팝업이 닫히는 경우 "취소" 로 간주하고 callback 호출
        NXPUserConsentStateResult(NXToyErrorCode.SUCCESS.code, "", "").apply {
            this.result.agreementStatus = NXPUserConsentAgreementStatus.None.value
            this.result.agreedAt = ""
            resultListener?.onResult(this)
        }

        super.onBackPressed()
    }

    @Deprecated("Deprecated in Java")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setChangedOrientation(newConfig.orientation)
    }

    private val clickListener: NXClickListener = object : NXClickListener() {
        override fun onSwallowClick(v: View?) {
            // The visible progress dialog acts as the in-flight flag, so a second tap during a
            // pending request does nothing.
            if (isShowingProgressDialog()) {
                return
            }
            showProgressDialog()
            // Only the positive button counts as agreement; the negative button or a null view
            // sends false.
            val isAgreed = (v != null && v.id == R.id.btnPositive)
            val context = activity.applicationContext

            NXBoardManager.getInstance().setUserConsentState(
                context,
                userConsentResponse.placement_code ?: "",
                isAgreed
            ) { result ->
                dismissProgressDialog()
                // The listener gets the result before the dialog is dismissed.
                resultListener?.onResult(result)
                dismiss()
            }
        }
    }

    private fun setChangedOrientation(orientation: Int) {
        binding?.let { binding ->
            with(binding) {
                // 컨텐츠 영역 패딩 적용
                (if (orientation == Configuration.ORIENTATION_PORTRAIT) 30f.dpToPx() else 20f.dpToPx())
                    .toInt().let { paddingBottom ->
                        scrollViewContents.setPadding(
                            0,
                            12f.dpToPx().toInt(),
                            0,
                            paddingBottom
                        )
                    }

                // 컨텐츠 영역 최대 높이 제한 적용
                (if (orientation == Configuration.ORIENTATION_PORTRAIT) 394f.dpToPx() else 300f.dpToPx())
                    .toInt().let { newHeight ->
                        scrollViewContents.layoutParams.let { layoutParams ->
                            (layoutParams as ConstraintLayout.LayoutParams).matchConstraintMaxHeight =
                                newHeight
                            // Reassigning the layout params makes the view request a new layout,
                            // so the changed cap takes effect.
                            scrollViewContents.layoutParams = layoutParams
                        }
                    }

                // 타이틀 영역 상단 여백 적용
                (if (orientation == Configuration.ORIENTATION_PORTRAIT) 36f.dpToPx() else 24f.dpToPx())
                    .toInt().let { marginTop ->
                        tvTitle.layoutParams.let { layoutParams ->
                            (layoutParams as ConstraintLayout.LayoutParams).topMargin = marginTop
                            tvTitle.layoutParams = layoutParams
                        }
                    }
            }
        }
    }

    companion object {
        /**
         * The same key is written by newInstance and read in onCreate.
         */
        private const val KEY_CONSENT_POPUP_INFO = "consentPopupInfo"
        private const val BUTTON_TYPE_SINGLE = "1"
        const val TAG = "NUIDataConsentDialog"

        /**
         * NUIUserConsentDialog 를 생성합니다.
         * @param activity 부모 액티비티
         * @param consentPopupInfo 동의 팝업 정보 json
         * @return NUIUserConsentDialog
         */
        fun newInstance(activity: Activity, consentPopupInfo: String): NUIUserConsentDialog =
            NUIUserConsentDialog().apply {
                arguments = Bundle().apply {
                    // The theme resolved from the parent activity is stored next to the popup
                    // JSON, before the dialog is shown.
                    putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity))
                    putString(KEY_CONSENT_POPUP_INFO, consentPopupInfo)
                }
            }
    }
}
