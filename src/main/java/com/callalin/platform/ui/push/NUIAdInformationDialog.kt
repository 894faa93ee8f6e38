/*
 * Shows a list of toggle rows for advertising push, night advertising push, phone number
 * collection, email collection and, on Android 12 and later, exact alarm scheduling, and sends
 * each toggle to the server. When the dialog is created, NUIPush supplies the push settings, and
 * policyManagerDelegate then supplies the policy list. The rows are built from both, sorted by
 * view order and shown through NUIAdInformationListAdapter. A click flips the row's isChecked at
 * once, calls a handler chosen by view order, and flips it back if the request, the terms check or
 * the permission check fails. A progress overlay marks a request in flight and blocks back
 * presses.
 */
package com.callalin.platform.ui.push

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.push.NXPPolicy
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.core.utils.NXPTelephonyUtil
import com.callalin.core_ktx.core.utils.NXPToastUtil
import com.callalin.core_ktx.localization.NXPLocaleManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.base.setOnSwallowClickListener
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiSimpleRecyclerViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import com.callalin.platform.ui.util.NUILocaleManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as its own list click listener and progress host. Rows are told apart only by
 * adInformationViewOrder: 1 advertising push, 2 night push, 3 phone number, 4 email, 5 exact
 * alarm.
 */
class NUIAdInformationDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar>,
    NUIAdInformationListAdapter.ItemClickListener {

    /**
     * Must be assigned before the dialog loads its policies. displayedAdInformationPolicies and
     * every click handler call it with no null check.
     */
    lateinit var policyManagerDelegate: PolicyManagerDelegate
    /**
     * Must be assigned before any click handler runs. It records terms agreement and shows the
     * terms popup for policy status 2.
     */
    lateinit var termsManagerDelegate: TermsManagerDelegate
    /**
     * Read only by makeFormattedMessage, to choose the name placed into result messages. Null
     * falls through to the configured company name.
     */
    var currentAuthenticationEnvironment: NXPAuthenticationEnvironment? = null
    /**
     * Push settings from NUIPush.getPolicy. Its ad and night flags decide the initial check state
     * of rows 1 and 2, and the ad and night handlers edit it before sending it to setPushPolicy.
     */
    private var pushPolicies: NUIPushPolicies? = null
    /**
     * Header text taken from the menu option; empty when no option or title was passed.
     */
    private var title: String = ""
    private var adPushTitle: String = ""
    private var nightPushTitle: String = ""
    private var phoneNumberCollectionTitle: String = ""
    private var emailCollectionTitle: String = ""

    /**
     * Invoked once from onBackPressed, just before the dialog closes.
     */
    var resultListener: ((NUIError) -> Unit)? = null
    /**
     * Server policy for type 4. Its status is overwritten locally with 1 or 2 to follow the push
     * setting rather than the server value.
     */
    private var adPushPolicy: NXPPolicy? = null
    private var nightPushPolicy: NXPPolicy? = null
    /**
     * Server policy for type 1. Row 3 exists only after this is assigned, so onClickSmsButton can
     * assert it non-null.
     */
    private var phoneNumberPolicy: NXPPolicy? = null
    /**
     * Server policy for type 2. Row 4 exists only after this is assigned, which onClickEmailButton
     * relies on when it asserts non-null.
     */
    private var emailPolicy: NXPPolicy? = null

    /**
     * Backing list of rows, filled in arrival order and later sorted in place by view order.
     */
    private val adInformationItems = mutableListOf<NUIAdInformationItem>()
    /**
     * Built lazily over adInformationItems, so rows added before the first notify are picked up by
     * the full refresh.
     */
    private val adInformationListAdapter: NUIAdInformationListAdapter by lazy { NUIAdInformationListAdapter(adInformationItems, this) }

    /**
     * Inflated without a parent on first access, which happens in createView.
     */
    private val binding: NuiSimpleRecyclerViewBinding by lazy {
        NuiSimpleRecyclerViewBinding.bind(View.inflate(activity, R.layout.nui_simple_recycler_view, null))
    }

    /**
     * Full-size overlay that starts hidden. It is added last to the root in createView, so it
     * draws above the list.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).also { progressBar ->
            progressBar.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            progressBar.visibility = View.GONE
        }
    }

    /**
     * Reads the option bundle written by newInstance, fills the header and labels, and wires the
     * list. No data is loaded here; loading starts in activityCreated.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        // Null when the dialog was built without newInstance. Every label then falls back to its
        // localized default.
        val pushMenuOption = arguments?.getParcelable<NUIPushMenuOption>(KEY_OPTIONS)
        title = pushMenuOption?.title ?: ""
        // A null or blank label from the option is replaced by the localized default string. For
        // example, a pushLabelName of "  " yields the default ad push title.
        adPushTitle = pushMenuOption?.pushLabelName.takeIf { it.isNullOrBlank().not() }
            ?: NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_receive_on_off_setting_title)
        nightPushTitle = pushMenuOption?.nightPushLabelName.takeIf { it.isNullOrBlank().not() }
            ?: NUILocaleManager.localizedContext(activity).getString(R.string.npres_night_push_receive_on_off_setting_title)
        phoneNumberCollectionTitle = pushMenuOption?.smsLabelName.takeIf { it.isNullOrBlank().not() }
            ?: NUILocaleManager.localizedContext(activity).getString(R.string.npres_phone_collect_on_off_setting_title)
        emailCollectionTitle = pushMenuOption?.emailLabelName.takeIf { it.isNullOrBlank().not() }
            ?: NUILocaleManager.localizedContext(activity).getString(R.string.npres_email_receive_on_off_setting_title)
        binding.topContainer.also { topContainer ->
            topContainer.findViewById<TextView>(R.id.title).text = title
            // INVISIBLE keeps the back button's space in the header while hiding it. Only the
            // close button acts.
            topContainer.findViewById<ImageButton>(R.id.backBtn).visibility = View.INVISIBLE
            // Routes close through onBackPressed, so a close during progress is ignored and
            // resultListener still fires.
            topContainer.findViewById<View>(R.id.closeBtn).setOnSwallowClickListener { onBackPressed() }
        }
        binding.simpleListView.also { view ->
            view.layoutManager = LinearLayoutManager(applicationContext).also {
                it.orientation = LinearLayoutManager.VERTICAL
            }
            // Setting the adapter here, before any data arrives, shows an empty list until the
            // policies load.
            view.adapter = adInformationListAdapter
        }
        (binding.root as ViewGroup).addView(progressView)
        return binding.root
    }

    /**
     * Starts the two-step load. The push settings come first, then displayedAdInformationPolicies
     * fetches the policy list, so pushPolicies is set before any row is built.
     */
    override fun activityCreated() {
        showProgress()
        // The progress overlay stays up until this callback runs, and back presses are ignored
        // while it shows.
        NUIPush.getInstance().getPolicy(activity) { error, policies ->
            hideProgress()
            when {
                // A null error counts as success. A failure shows an alert whose OK button closes
                // the dialog.
                error != null && error.code != NXToyErrorCode.SUCCESS.code -> {
                    val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_request_failed)
                    showAlertDialog(errorMessage, View.OnClickListener { this.onBackPressed() })
                }

                else -> {
                    // May store null. Rows 1 and 2 then start unchecked, because their flags
                    // compare to true.
                    this.pushPolicies = policies
                    this.displayedAdInformationPolicies()
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onResume() {
        super.onResume()

        // Exact alarm rows exist only on Android 12 (S) and later, so earlier versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // 5: 정확한 알람 예약 항목
            val currentItemPosition = adInformationListAdapter.itemList.indexOfFirst {
                it.adInformationViewOrder == 5
            }
            // Re-reads the exact alarm permission on every resume, so a change made while the
            // dialog was in the background shows on return.
            if (currentItemPosition > 0) {
                adInformationListAdapter.itemList[currentItemPosition].isChecked = alarmManager.canScheduleExactAlarms()
                adInformationListAdapter.notifyItemChanged(currentItemPosition)
            }
        }
    }

    /**
     * Ignored while the progress overlay shows, so a request in flight cannot be abandoned.
     * Otherwise it reports an NUIError with code 0 and empty strings.
     */
    override fun onBackPressed() {
        if (isShowingProgress()) return
        resultListener?.invoke(NUIError(0, "", ""))
        super.onBackPressed()
    }

    /**
     * Builds the rows from the policy list and pushPolicies. It exits early, with only a log line,
     * when the dialog is no longer attached to an activity.
     */
    private fun displayedAdInformationPolicies() {
        // Shadows the property with a non-null local for the rest of the method.
        val activity = this.activity ?: kotlin.run {
            ToyLog.dd("In displayedAdInformationPolicies, activity is null")
            return
        }
        showProgress()
        // The callback's error is always checked by code, so a non-success code shows the server
        // message and closes on OK.
        this.policyManagerDelegate.getPolicyListV2(activity.applicationContext) { error, policyList ->
            hideProgress()
            when {
                error.code != NXToyErrorCode.SUCCESS.code -> {
                    showAlertDialog(error.message, View.OnClickListener { onBackPressed() })
                }

                // With no policies, only the advertising push row is shown. It is checked from
                // pushPolicies, and no exact alarm row or sort is added.
                policyList.isEmpty() -> {
                    ToyLog.dd("policyList is empty. policyList:$policyList")
                    adInformationItems.add(
                        NUIAdInformationItem(
                            1,
                            adPushTitle,
                            "",
                            checkPolicyStatus(if (pushPolicies?.adPolicy?.enable == true) 1 else 2)
                        )
                    )
                    // A full refresh is needed because the adapter wraps this list and was not
                    // told of the insert.
                    adInformationListAdapter.notifyDataSetChanged()
                }

                else -> {
                    // policyList 에서 타입 별로 분기처리
                    policyList.forEach { policy ->
                        val status = policy.status
                        // Maps policy type to row order: type 4 to row 1, type 5 to row 2, type 1
                        // to row 3, type 2 to row 4. Other types add no row.
                        when (policy.type) {
                            // 광고성 푸시
                            4 -> {
                                adPushPolicy = policy
                                // For ad and night rows, the check state comes from the push
                                // setting and not from the server policy status. Enabled maps to
                                // 1, anything else to 2.
                                adPushPolicy?.status = if (pushPolicies?.adPolicy?.enable == true) 1 else 2
                                adInformationItems.add(
                                    NUIAdInformationItem(
                                        1,
                                        adPushTitle,
                                        "",
                                        checkPolicyStatus(adPushPolicy?.status ?: 2)
                                    )
                                )
                            }

                            // 야간 광고성 푸시
                            5 -> {
                                nightPushPolicy = policy
                                nightPushPolicy?.let {
                                    it.status = if (pushPolicies?.nightPolicy?.enable == true) 1 else 2
                                    adInformationItems.add(
                                        NUIAdInformationItem(
                                            2,
                                            nightPushTitle,
                                            "",
                                            checkPolicyStatus(it.status)
                                        )
                                    )
                                }
                            }

                            // 휴대폰 번호 수집
                            1 -> {
                                // Phone and email rows use the server policy status as is; only
                                // status 1 shows checked.
                                phoneNumberPolicy = policy
                                adInformationItems.add(
                                    NUIAdInformationItem(
                                        3,
                                        phoneNumberCollectionTitle,
                                        "",
                                        checkPolicyStatus(status)
                                    )
                                )
                            }

                            // 이메일 수집
                            2 -> {
                                emailPolicy = policy
                                adInformationItems.add(
                                    NUIAdInformationItem(
                                        4,
                                        emailCollectionTitle,
                                        "",
                                        checkPolicyStatus(status)
                                    )
                                )
                            }
                        }
                    }

                    // Adds a fallback ad push row when the list held no type 4 policy, so row 1 is
                    // present in both branches.
                    if (adPushPolicy == null) {
                        adInformationItems.add(
                            NUIAdInformationItem(
                                1,
                                adPushTitle,
                                "",
                                checkPolicyStatus(if (pushPolicies?.adPolicy?.enable == true) 1 else 2)
                            )
                        )
                    }

                    // When advertising push is explicitly off, the night row is greyed out and
                    // unchecked. A null ad policy does not match false and leaves it alone.
                    if (pushPolicies?.adPolicy?.enable == false) {
                        this.setEnabledNightPushPolicy(false)
                    }

                    // The exact alarm row shows the live permission state and carries a
                    // description. Its click only flips isChecked, since onClickItem has no
                    // handler for order 5.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                        adInformationItems.add(
                            NUIAdInformationItem(
                                5,
                                NUILocaleManager.localizedContext(activity).getString(R.string.npres_exact_alarm_msg),
                                NUILocaleManager.localizedContext(activity).getString(R.string.npres_exact_alarm_permission_desc),
                                alarmManager.canScheduleExactAlarms()
                            )
                        )
                    }

                    // Needed because rows were added in policy list order. For example, types 2,
                    // 4, 1 give orders 4, 1, 3, and with the alarm row they sort to 1, 3, 4, 5.
                    this.sortList()
                }
            }
        }
    }

    /**
     * Sorts in place by view order, hands the same list to the adapter and refreshes every row.
     */
    private fun sortList() {
        val listAdapter = adInformationListAdapter
        // sortBy is stable, so two rows with the same order keep their arrival order.
        if (adInformationItems.size > 1) adInformationItems.sortBy { it.adInformationViewOrder }
        listAdapter.itemList = adInformationItems
        binding.simpleListView.adapter?.notifyDataSetChanged()
    }

    /**
     * Receives the row after onClickItem has already flipped isChecked. The new check state is
     * therefore the value requested from the server.
     */
    private fun onClickAdPushButton(adInformationItem: NUIAdInformationItem) {
        // Before the setting changes, terms for the advertising policy are marked agreed when its
        // status is not 1.
        adPushPolicy?.let { policy ->
            val loginTermsList = this.loginTermsList()
            val policyStatus = this.policyManagerDelegate.getPolicyStatus(loginTermsList, policy)
            if (policyStatus != 1) {
                // Marks the policy's terms as agreed within the session's login terms list, then
                // sends that whole list.
                val agreeTermList = this.changeTermsAgreementStatus(loginTermsList, policy.termsList)
                this.termsManagerDelegate.agreeTermsWithoutUpdateToyToken(this.applicationContext, agreeTermList, null)
            }
        }

        // Snapshot taken before mutation. On failure it is parsed back with NXPJsonUtil to restore
        // pushPolicies.
        val prevPushPoliciesJson = pushPolicies.toString()
        // With no advertising setting there is nothing to send. The row is flipped back, and the
        // item is passed as the change payload.
        pushPolicies?.adPolicy ?: kotlin.run {
            ToyLog.d(Push.PUSH, "Ad push policy is null")
            adInformationListAdapter.notifyItemChanged(
                adInformationItems.indexOf(adInformationItem),
                adInformationItem.apply { isChecked = !adInformationItem.isChecked }
            )
            return
        }
        showProgress()
        // Writes the requested state into pushPolicies before the request, so the object sent
        // already holds the change.
        pushPolicies?.setEnableAdPolicy(adInformationItem.isChecked)

        // One request carries the whole pushPolicies object, not only the advertising flag.
        this.policyManagerDelegate.setPushPolicy(activity, pushPolicies) { error ->
            this.hideProgress()
            if (error.code != NXToyErrorCode.SUCCESS.code) {
                // Restores the whole settings object from the snapshot and un-flips the row,
                // leaving both as they were before the click.
                pushPolicies = NXPJsonUtil.fromObject(prevPushPoliciesJson, NUIPushPolicies::class.java)
                showAlertDialog(NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error))
                adInformationListAdapter.notifyItemChanged(
                    adInformationItems.indexOf(adInformationItem),
                    adInformationItem.apply { isChecked = !adInformationItem.isChecked }
                )
            } else {
                val adPolicy = pushPolicies?.adPolicy

                // 광고성 푸시 설정 결과에 맞춰 야간 광고성 푸시 활성화 여부를 바꾼다.
                this.setEnabledNightPushPolicy(adPolicy?.enable == true)

                // Keeps the local policy status in step with the saved flag: 1 when enabled,
                // otherwise 2.
                adPushPolicy?.status = if (adPolicy?.enable == true) 1 else 2
                val message = if (adPolicy?.enable == true) {
                    makeFormattedMessage(R.string.npres_push_receive_on)
                } else {
                    makeFormattedMessage(R.string.npres_push_receive_off)
                }
                this.showAlertDialog(message)
            }
        }
    }

    /**
     * Finds row 2 and sets its enabled state; disabling also unchecks it. If there is no night
     * row, nothing happens.
     */
    private fun setEnabledNightPushPolicy(enable: Boolean) {
        adInformationItems.firstOrNull {
            it.adInformationViewOrder == 2
        }?.run {
            this.enabled = enable
            if (!enable) this.isChecked = false
            // Writes the same object back into the adapter list at the matching order, then
            // notifies that position so the row redraws.
            adInformationListAdapter.itemList[adInformationListAdapter.itemList.indexOfFirst {
                it.adInformationViewOrder == this.adInformationViewOrder
            }] = this
            adInformationListAdapter.notifyItemChanged(
                adInformationListAdapter.itemList.indexOfFirst {
                    it.adInformationViewOrder == this.adInformationViewOrder
                }
            )
        }
    }

    /**
     * Same shape as onClickAdPushButton, except the rollback restores only the night flag and not
     * a whole snapshot.
     */
    private fun onClickNightPushButton(adInformationItem: NUIAdInformationItem) {
        nightPushPolicy?.let { policy ->
            val loginTermsList = this.loginTermsList()
            val policyStatus = this.policyManagerDelegate.getPolicyStatus(loginTermsList, policy)
            if (policyStatus != 1) {
                val agreeTermList = this.changeTermsAgreementStatus(loginTermsList, policy.termsList)
                this.termsManagerDelegate.agreeTermsWithoutUpdateToyToken(this.applicationContext, agreeTermList, null)
            }
        }
        // Without a night setting, the row is flipped back and nothing is sent.
        val nightPolicy = pushPolicies?.nightPolicy ?: kotlin.run {
            ToyLog.d(Push.PUSH, "Night push Policy is null")
            adInformationListAdapter.notifyItemChanged(
                adInformationItems.indexOf(adInformationItem),
                adInformationItem.apply { isChecked = !adInformationItem.isChecked }
            )
            return
        }
        // The previous flag is kept so a failed request can restore it. The flag is then toggled
        // directly on the settings object before setEnableNightPolicy applies the row's check
        // state.
        val prevNightPushEnabled = nightPolicy.enable
        nightPolicy.enable = !prevNightPushEnabled
        showProgress()
        pushPolicies?.setEnableNightPolicy(adInformationItem.isChecked)
        this.policyManagerDelegate.setPushPolicy(activity, pushPolicies) { error ->
            this.hideProgress()
            if (error.code != NXToyErrorCode.SUCCESS.code) {
                // Rollback puts back only the saved flag and un-flips the row.
                pushPolicies?.nightPolicy?.enable = prevNightPushEnabled
                showAlertDialog(NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error))
                adInformationListAdapter.notifyItemChanged(
                    adInformationItems.indexOf(adInformationItem),
                    adInformationItem.apply { isChecked = !adInformationItem.isChecked }
                )
            } else {
                // Status follows the flag as it stands after the request: 1 when enabled, else 2.
                nightPushPolicy?.status = if (nightPolicy.enable.not()) 2 else 1
                val message = if (nightPolicy.enable) {
                    makeFormattedMessage(R.string.npres_night_push_receive_on)
                } else {
                    makeFormattedMessage(R.string.npres_night_push_receive_off)
                }
                this.showAlertDialog(message)
            }
        }
    }

    /**
     * Turning phone number collection on or off needs agreed terms, the phone number permission
     * and a readable number. Each failed step un-flips the row and shows a toast or alert.
     */
    private fun onClickSmsButton(adInformationItem: NUIAdInformationItem) {
        // On platforms where this check is true, the permission is reported as unsupported and the
        // row is flipped back before anything else runs.
        if (NXPGooglePlayGamesUtil.isHpePlatform(applicationContext)) {
            ToyLog.dd("Not supported permission with GPG platform")
            val message = NUILocaleManager.localizedContext(activity).getString(R.string.npres_runtime_permission_not_supported_env)
            showToastWithPolicyEnabledError(message)

            adInformationListAdapter.notifyItemChanged(
                adInformationItems.indexOf(adInformationItem),
                adInformationItem.apply { isChecked = !adInformationItem.isChecked }
            )
            return
        }

        // Final step for both the put and delete paths. On success, the returned policyResult
        // becomes the policy status and picks the on or off message, with 1 meaning on.
        val phoneNumberCollectionListener: (NUIError, Int, Int, Int) -> Unit = { error, policyResult, _, _ ->
            this.hideProgress()
            ToyLog.dd("validate policy result : $error")

            if (error.code != NXToyErrorCode.SUCCESS.code) {
                this.showAlertDialog(NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error))
                adInformationListAdapter.notifyItemChanged(
                    adInformationItems.indexOf(adInformationItem),
                    adInformationItem.apply { isChecked = !adInformationItem.isChecked }
                )
            } else {
                // The server's result replaces the local status. A later click then decides
                // between put and delete from this value.
                phoneNumberPolicy?.status = policyResult
                val message = if (policyResult == 1) {
                    makeFormattedMessage(R.string.npres_phone_collect_on)
                } else {
                    makeFormattedMessage(R.string.npres_phone_collect_off)
                }
                this.showAlertDialog(message)
            }
        }

        // 번호 조회 및 정책 활성화/비활성화 실행
        val loginTermsList = this.loginTermsList()

        // 현재 정책의 동의 여부 (미동의: 0, 변경 동의: 1, 변경 미동의: 2)
        val policyStatus = this.policyManagerDelegate.getPolicyStatus(loginTermsList, phoneNumberPolicy!!)
        // Up to Android 10 (Q), the number is guarded by READ_PHONE_STATE; later versions use
        // READ_PHONE_NUMBERS. The check runs once per click, before any dialog.
        val isGrantedPermission = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            NUIRuntimePermission.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_STATE)
        } else {
            NUIRuntimePermission.checkGrantedPermission(activity, Manifest.permission.READ_PHONE_NUMBERS)
        }

        // 2. 권한체크(1)
        val permissionListener: (NUIError, String) -> Unit = { error, phoneNumber ->
            this.hideProgress()

            if (error.code != NXToyErrorCode.SUCCESS.code) {
                // A failed permission or number lookup also clears the stored phone number flag
                // for the current session user.
                val message = NUILocaleManager.localizedContext(activity).getString(R.string.npres_phone_number_not_using_msg)
                showToastWithPolicyEnabledError(message)

                adInformationListAdapter.notifyItemChanged(
                    adInformationItems.indexOf(adInformationItem),
                    adInformationItem.apply { isChecked = !adInformationItem.isChecked }
                )
                // 휴대폰 번호 수집 활성화 플래그를 false 로 변경
                NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(NXToySessionManager.getInstance().session.userId, false)
            } else {
                // Current status 1 means collection is on, so the click removes the number; any
                // other status adds it.
                if (phoneNumberPolicy?.status == 1) {
                    this.policyManagerDelegate.deletePhoneNumberPolicy(phoneNumber, phoneNumberCollectionListener)
                } else {
                    this.policyManagerDelegate.putPhoneNumberPolicy(phoneNumber, phoneNumberCollectionListener)
                }
                this.showProgress()
            }
        }

        // 1. 권한체크(2-3)
        val permissionConfirmListener: (NUIError?) -> Unit = { error ->
            if (error != null && error.code != NXToyErrorCode.SUCCESS.code) {
                // A failed permission notice reuses the failure path of permissionListener with an
                // empty number.
                permissionListener(error, "")
            } else {
                this.showProgress()
                // After the permission notice succeeds, the number is read by the delegate and
                // handed on to permissionListener.
                this.policyManagerDelegate.getPhoneNumberAfterGrantPermission(activity, permissionListener)
            }
        }

        // 동의 미처리: 0, 변경 동의: 1, 변경 미동의: 2
        when (policyStatus) {
            // Status 0 stops at once with a toast. No terms popup or permission request is shown.
            0 -> {
                // Terms Agree 가 되어있지 않은 경우
                val message = NUILocaleManager.localizedContext(activity).getString(R.string.npres_policy_terms_not_using_msg)
                showToastWithPolicyEnabledError(message)

                adInformationListAdapter.notifyItemChanged(
                    adInformationItems.indexOf(adInformationItem),
                    adInformationItem.apply { isChecked = !adInformationItem.isChecked }
                )
            }

            // Status 2 first shows the changed terms popup. If a request is already in flight, the
            // click is undone instead.
            2 -> {
                if (isShowingProgress()) {
                    adInformationListAdapter.notifyItemChanged(
                        adInformationItems.indexOf(adInformationItem),
                        adInformationItem.apply { isChecked = !adInformationItem.isChecked }
                    )
                    return
                }
                this.showProgress()
                // Builds the policy's terms from the session login terms and stores them on the
                // policy before showing the popup.
                val policyTermsListFromLoginTermsList = this.policyManagerDelegate.getPolicyTermsListFromLoginTermsList(loginTermsList, phoneNumberPolicy)
                phoneNumberPolicy?.termsList = policyTermsListFromLoginTermsList

                // 약관 동의 팝업 처리 (변경 동의 처리 된 경우)
                this.termsManagerDelegate.showTermsAgreementFromPolicyDialog(activity, phoneNumberPolicy?.termsList, loginTermsList) { error ->
                    this.hideProgress()
                    // Three outcomes: a phone number failure gives a toast, success goes on to the
                    // permission notice, and any other code gives an alert. Both failure outcomes
                    // un-flip the row.
                    if (error.code == NXToyErrorCode.FAILED_GET_PHONE_NUMBER.code) {
                        val errorMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_phone_number_not_using_msg)
                        showToastWithPolicyEnabledError(errorMessage)

                        adInformationListAdapter.notifyItemChanged(
                            adInformationItems.indexOf(adInformationItem),
                            adInformationItem.apply { isChecked = !adInformationItem.isChecked }
                        )
                    } else if (error.code == NXToyErrorCode.SUCCESS.code) {
                        // After the terms are agreed, the permission notice is always shown, even
                        // when the permission may already be granted.
                        this.policyManagerDelegate.showPermissionNoticeDialog(activity, permissionConfirmListener)
                    } else {
                        this.showAlertDialog(NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error))
                        adInformationListAdapter.notifyItemChanged(
                            adInformationItems.indexOf(adInformationItem),
                            adInformationItem.apply { isChecked = !adInformationItem.isChecked }
                        )
                    }
                }
            }

            else -> {
                // 권한 체크(2)
                if (!isGrantedPermission) {
                    // Status 1, or any other value besides 0 and 2, goes straight to the
                    // permission check. The notice appears only when the permission is missing.
                    this.policyManagerDelegate.showPermissionNoticeDialog(activity, permissionConfirmListener)
                } else {
                    // An empty string means no number could be read, and the row is flipped back.
                    val phoneNumber = NXPTelephonyUtil.getPhoneNumber(applicationContext)
                    if (phoneNumber.isEmpty()) {
                        val message = NUILocaleManager.localizedContext(activity).getString(R.string.npres_phone_number_not_using_msg)
                        // 정책 추가시 실패 메세지 및 체크 off 처리
                        showToastWithPolicyEnabledError(message)
                        adInformationListAdapter.notifyItemChanged(
                            adInformationItems.indexOf(adInformationItem),
                            adInformationItem.apply { isChecked = !adInformationItem.isChecked }
                        )
                    } else {
                        this.showProgress()
                        // Progress is shown before the request here, while the permissionListener
                        // path shows it after starting the request.
                        if (phoneNumberPolicy?.status == 1) {
                            this.policyManagerDelegate.deletePhoneNumberPolicy(phoneNumber, phoneNumberCollectionListener)
                        } else {
                            this.policyManagerDelegate.putPhoneNumberPolicy(phoneNumber, phoneNumberCollectionListener)
                        }
                    }
                }
            }
        }
    }

    /**
     * Turning email collection on or off. Switching off needs no terms check; switching on goes
     * through the terms status and an email address check.
     */
    private fun onClickEmailButton(adInformationItem: NUIAdInformationItem) {
        // 이메일 수집 동의/미동의 listener
        val emailCollectionListener: (NUIError, Int, Int, Int) -> Unit = { error, policyResult, _, _ ->
            this.hideProgress()
            ToyLog.dd("validate policy result : $error")

            if (error.code != NXToyErrorCode.SUCCESS.code) {
                this.showAlertDialog(NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error))
                adInformationListAdapter.notifyItemChanged(
                    adInformationItems.indexOf(adInformationItem),
                    adInformationItem.apply { isChecked = !adInformationItem.isChecked }
                )
            } else {
                emailPolicy?.status = policyResult
                val message = if (policyResult == 1) {
                    makeFormattedMessage(R.string.npres_email_receive_on)
                } else {
                    makeFormattedMessage(R.string.npres_email_receive_off)
                }
                this.showAlertDialog(message)
            }
        }

        // The session email is used as is; a null session or email becomes an empty string.
        val nxToyLoginSession = NXToySessionManager.getInstance().session
        // An empty value blocks switching on, but it is still sent when switching off.
        val emailId = nxToyLoginSession?.emailId ?: ""

        // 동의 미처리: 0, 변경 동의: 1, 변경 미동의: 2
        // 이메일 수집 중인 경우 수집 해제
        if (emailPolicy != null && emailPolicy!!.status == 1) {
            // Status 1 means collection is on, so any click on a collecting row removes it,
            // whatever the terms status.
            this.showProgress()
            this.policyManagerDelegate.deleteEmailPolicy(emailId, emailCollectionListener)
        } else {
            // 수집 시작 -> 진행
            val loginTermsList = this.loginTermsList()

            // 현재 정책의 동의 여부 (미동의: 0, 변경 동의: 1, 변경 미동의: 2)
            val policyStatus = this.policyManagerDelegate.getPolicyStatus(loginTermsList, emailPolicy!!)
            // Branches are tested in order, so missing terms win over a missing email. For
            // example, status 2 with an empty email ends in the empty-email toast, and no terms
            // popup appears.
            when {
                // Terms Agree 가 되어있지 않은 경우
                policyStatus == 0 -> {
                    val message = NUILocaleManager.localizedContext(activity).getString(R.string.npres_policy_terms_not_using_msg)
                    showToastWithPolicyEnabledError(message)
                    adInformationListAdapter.notifyItemChanged(
                        adInformationItems.indexOf(adInformationItem),
                        adInformationItem.apply { isChecked = !adInformationItem.isChecked }
                    )
                }

                // email id 가 공백인 경우
                emailId.isEmpty() -> {
                    ToyLog.dd("No email to collect.")
                    val message = NUILocaleManager.localizedContext(activity)
                        .getString(R.string.npres_email_can_not_activated_reception)
                    showToastWithPolicyEnabledError(message)
                    adInformationListAdapter.notifyItemChanged(
                        adInformationItems.indexOf(adInformationItem),
                        adInformationItem.apply { isChecked = !adInformationItem.isChecked }
                    )
                }

                // 약관 변경 시 변경 된 내용을 동의하도록 팝업 처리
                policyStatus == 2 -> {
                    // A request already in flight undoes this click instead of opening a second
                    // terms popup.
                    if (isShowingProgress()) {
                        adInformationListAdapter.notifyItemChanged(
                            adInformationItems.indexOf(adInformationItem),
                            adInformationItem.apply { isChecked = !adInformationItem.isChecked }
                        )
                        return
                    }
                    this.showProgress()
                    val policyTermsListFromLoginTermsList =
                        this.policyManagerDelegate.getPolicyTermsListFromLoginTermsList(loginTermsList, emailPolicy)
                    emailPolicy?.termsList = policyTermsListFromLoginTermsList

                    // 약관 동의 팝업 처리 (변경 동의 처리 된 경우)
                    this.termsManagerDelegate.showTermsAgreementFromPolicyDialog(activity, emailPolicy?.termsList, loginTermsList) { error ->
                        this.hideProgress()
                        if (error.code != NXToyErrorCode.SUCCESS.code) {
                            this.showAlertDialog(NUILocaleManager.localizedContext(activity).getString(R.string.npres_push_sms_error))
                            adInformationListAdapter.notifyItemChanged(
                                adInformationItems.indexOf(adInformationItem),
                                adInformationItem.apply { isChecked = !adInformationItem.isChecked }
                            )
                        } else {
                            // Runs only after the changed terms were agreed. Any other result code
                            // un-flips the row.
                            this.policyManagerDelegate.putEmailPolicy(emailId, emailCollectionListener)
                            this.showProgress()
                        }
                    }
                }

                else -> {
                    // Status 1 here, or any other status besides 0 and 2, puts the email policy
                    // directly.
                    this.showProgress()
                    this.policyManagerDelegate.putEmailPolicy(emailId, emailCollectionListener)
                }
            }
        }
    }

    /**
     * Fills the localized template with a name and today's date in yyyy.MM.dd form, in that
     * argument order.
     */
    private fun makeFormattedMessage(stringResourcesId: Int): String {
        val rawMessage = NUILocaleManager.localizedContext(activity).getString(stringResourcesId)
        val date = NXPDateUtil.getCurrentTimeFormat("yyyy.MM.dd")
        // A fixed name is used for one authentication environment; every other case, including
        // null, takes the configured company name with a default resource.
        val existAdPushTitle = if (NXPAuthenticationEnvironment.GAMANIA == currentAuthenticationEnvironment) {
            "Gamania"
        } else {
            NXPApplicationConfigManager.getInstance().getCompanyName(NXPLocaleManager.getInstance(applicationContext), R.string.npres_default_company_name)
        }
        return NXStringUtil.formatString(rawMessage, existAdPushTitle, date)
    }

    /**
     * Empty messages are dropped, so no blank toast appears.
     */
    private fun showToastWithPolicyEnabledError(errorMessage: String) {
        if (errorMessage.isEmpty()) return
        NXPToastUtil.show(applicationContext, errorMessage, Toast.LENGTH_SHORT)
    }

    /**
     * Safe to call from request callbacks: it returns silently when detached and builds the dialog
     * on the main dispatcher.
     */
    private fun showAlertDialog(
        resultMsg: String,
        onClickListener: View.OnClickListener? = null,
        onCancelListener: DialogInterface.OnCancelListener? = null
    ) {
        val activity = this.activity ?: return
        // Launching on Dispatchers.Main lets callbacks from other threads show the alert. The
        // launch does not wait for the dialog.
        CoroutineScope(Dispatchers.Main).launch {
            AlertDialog.Builder(activity)
                .setMessage(resultMsg)
                .setPositiveButton(android.R.string.ok) { _, _ -> onClickListener?.onClick(null) }
                .setOnCancelListener(onCancelListener)
                .show()
        }
    }

    /**
     * The adapter's single entry point. It ignores clicks that do not change state, except on row
     * 5, flips the item, and routes by view order.
     */
    override fun onClickItem(v: CompoundButton?, adInformationItem: NUIAdInformationItem) {
        // 5: 정확한 알람 예약 항목은 체크 상태가 같아도 처리한다.
        if (adInformationItem.adInformationViewOrder != 5) {
            // A switch whose state already matches the item needs no request, which stops a rebind
            // from resending a setting.
            if (v?.isChecked == adInformationItem.isChecked) return
        }
        // The switch is disabled during dispatch to block repeat taps; it is re-enabled by a later
        // main-thread task.
        v?.isEnabled = false
        // This optimistic flip is what every failure path later undoes with the same negation.
        adInformationItem.isChecked = !adInformationItem.isChecked
        // Order 5 has no branch here, so the exact alarm row only flips its own state.
        when (adInformationItem.adInformationViewOrder) {
            1 -> this.onClickAdPushButton(adInformationItem)
            2 -> this.onClickNightPushButton(adInformationItem)
            3 -> this.onClickSmsButton(adInformationItem)
            4 -> this.onClickEmailButton(adInformationItem)
        }
        // Posted instead of run inline, so re-enabling happens after the current click handling
        // returns.
        CoroutineScope(Dispatchers.Main).launch { v?.isEnabled = true }
    }

    /**
     * Session login terms, or an empty list when there is no session or no terms.
     */
    private fun loginTermsList(): List<NXToyTerm> {
        return NXToySessionManager.getInstance().session?.loginTermsList ?: emptyList()
    }

    /**
     * Sets isAgree to 1 on each login term whose termID also appears in the policy terms, changing
     * the list in place. For example, login terms 10, 11 and 12 with policy term 11 mark only 11.
     */
    private fun changeTermsAgreementStatus(originTermsList: List<NXToyTerm>?, policyTermsList: List<NXToyTerm>?): List<NXToyTerm> {
        val hashMap: MutableMap<Any, NXToyTerm> = HashMap()
        policyTermsList?.forEach { term ->
            hashMap[term.termID] = term
        }
        // Terms that are not in the policy keep their current isAgree value; nothing is set back
        // to disagree.
        originTermsList?.forEach { term ->
            if (hashMap.containsKey(term.termID)) {
                term.isAgree = 1
            }
        }
        // Returns the same list it was given, not a copy, or an empty list for null.
        return originTermsList ?: emptyList()
    }

    // 1: 동의, 2: 미동의
    private fun checkPolicyStatus(status: Int): Boolean = status == 1

    /**
     * Theme and options are passed through the arguments bundle so they are available again in
     * createView.
     */
    companion object {
        const val TAG: String = "NUIAdInformationDialog"
        /**
         * Bundle key shared by newInstance and createView.
         */
        const val KEY_OPTIONS = "nxp_push_option"

        /**
         * Stores the default theme under "android:theme" and the menu option under KEY_OPTIONS.
         * The dialog reads only the option itself.
         */
        fun newInstance(activity: Activity, option: NUIPushMenuOption): NUIAdInformationDialog {
            return NUIAdInformationDialog().apply {
                this.arguments = Bundle().also { bundle ->
                    bundle.putInt("android:theme", NUIDialogBase.getToyDefaultTheme(activity))
                    bundle.putParcelable(KEY_OPTIONS, option)
                }
            }
        }
    }
}
