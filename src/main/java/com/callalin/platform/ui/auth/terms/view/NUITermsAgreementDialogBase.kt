/*
 * The shared screen behind the rich-content terms dialogs. createView binds the layout and
 * subscribes to the view model's observables through observe, which records each callback so
 * onDestroyView can detach it. It then calls the subclass's initialize. The view model drives the
 * screen: its lists refill the adapter and its flags switch the agree button, the terms layout and
 * the progress overlay. Requests for guardian confirmation or identity verification open dialogs
 * whose answers go back to the view model. Error, agreementResult and cancel all end the screen
 * through finish, which runs only once and dismisses before reporting.
 */
package com.callalin.platform.ui.auth.terms.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.Observable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.iiv.NUIInsignIdentityVerification
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem
import com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.base.setOnSwallowClickListener
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiRichContentTermsAgreementViewBinding
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * The rich-content terms screens (nui_rich_content_terms_agreement_view): the terms that need
 * consent as NUITermsAgreementViewModel lists them, each with its check box (a child term can be
 * chosen while its parent is checked); the filled button agrees once every required term is
 * checked, the outlined one, close and back decline (UserCancel). The screen ends once with the
 * agreed terms or an error.
 */
abstract class NUITermsAgreementDialogBase : NUIDialogBase() {
    /**
     * One per dialog instance; retainInstance, set below, keeps the fragment, and so this object,
     * across activity recreation.
     */
    protected val viewModel = NUITermsAgreementViewModel()
    protected lateinit var localizedContext: Context
    /**
     * Filled by observe and emptied in onDestroyView.
     */
    private val observed = mutableListOf<Pair<Observable, Observable.OnPropertyChangedCallback>>()
    /**
     * Set by the first finish; later finishes report nothing.
     */
    private var finished = false

    init {
        retainInstance = true
    }

    /** Starts the view model on the screen's terms. */
    protected abstract fun initialize()

    protected abstract fun agree()

    protected abstract fun onComplete(agreedTermsList: List<NXToyTerm>, accessToken: String?)

    protected abstract fun onFailure(error: NUIError)

    protected open val confirmCancel: Boolean get() = false

    /**
     * The terms arrive as a JSON string, and a null parse gives an empty list.
     */
    protected fun termsArgument(key: String): List<NXToyTerm> = NXPJsonUtil.fromObject<List<NXToyTerm>>(arguments.getString(key)) ?: emptyList()

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // All texts come from this context, so they follow NUILocaleManager's locale.
        localizedContext = NUILocaleManager.localizedContext(applicationContext)
        val binding = NuiRichContentTermsAgreementViewBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        binding.headerView.title.text = localizedContext.getString(R.string.npterms_terms_header)
        // The close button and the outlined button both go through onBackPressed, so they get the
        // same progress check and cancel confirmation.
        binding.headerView.closeBtn.setOnSwallowClickListener { onBackPressed() }
        binding.outlinedButton.text = localizedContext.getString(R.string.npterms_disagree_btn)
        binding.outlinedButton.setOnSwallowClickListener { onBackPressed() }
        binding.filledButton.text = localizedContext.getString(R.string.npterms_agree_btn)
        binding.filledButton.setOnSwallowClickListener { agree() }
        val adapter = TermsAdapter()
        binding.termsRecyclerView.layoutManager = LinearLayoutManager(activity)
        binding.termsRecyclerView.adapter = adapter
        val progress = NUIProgressBar(activity).apply { visibility = View.GONE }
        (binding.root as ViewGroup).addView(progress, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        with(viewModel) {
            // Each update passes the adapter's current copy of the other list, so descriptions and
            // terms can arrive in either order.
            observe(headerDescriptionList) { adapter.update(it.get().orEmpty(), adapter.items) }
            observe(listOfRequiringConsent) { adapter.update(adapter.descriptions, it.get().orEmpty()) }
            // The agree button stays disabled until every required term is checked.
            observe(didAgreeAllRequiringTerms) { binding.filledButton.isEnabled = it.get() }
            // INVISIBLE keeps the layout's space while it is hidden.
            observe(termsViewVisible) { binding.termsVisibleLayout.visibility = if (it.get()) View.VISIBLE else View.INVISIBLE }
            observe(isInProgress) { progress.visibility = if (it.get()) View.VISIBLE else View.GONE }
            observe(parentalIVConfirmDialogEvent) { event -> event.get()?.let(::confirmParentalIV) }
            observe(iivRequestParameter) { parameter ->
                parameter.get()?.let { (webToken, state) ->
                    NUIInsignIdentityVerification().showPage(activity, NUIInsignIdentityVerification.Target.PARENT, state, webToken, ::setIIVKey) { finish { onFailure(it) } }
                }
            }
            observe(error) { error -> error.get()?.let { finish { onFailure(it) } } }
            // The result is a pair of agreed terms and token, passed on as onComplete's two
            // arguments.
            observe(agreementResult) { result -> result.get()?.let { (terms, token) -> finish { onComplete(terms, token) } } }
            // NXPTermsManager.showTermsDetail fetches the term list and shows the matching term in
            // an alert.
            observe(clickedTermsID) { id -> id.get()?.let { NXPTermsManager.getInstance().showTermsDetail(activity, it) } }
            observe(clickedLinkUrl) { link -> link.get()?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) } }
        }
        // Runs after the subscriptions, so changes the view model makes while starting up reach
        // the screen.
        initialize()
        return binding.root
    }

    override fun onBackPressed() {
        // Ignored while a request runs, so a cancel cannot end the screen during an agreement.
        if (viewModel.isInProgress.get()) return
        if (confirmCancel) {
            NUIAlertDialog(activity).apply {
                setMessage(localizedContext.getString(R.string.npres_term_cancel_confirm_msg))
                // Only the positive button cancels; the negative button just closes the alert.
                setPositiveButton(localizedContext.getString(R.string.confirm)) { cancel() }
                setNegativeButton(localizedContext.getString(R.string.npres_cancel), null)
            }.show()
        } else {
            cancel()
        }
    }

    override fun onDestroyView() {
        // Detaches every callback added by observe, so the view model stops calling into the
        // destroyed views.
        observed.forEach { (observable, callback) -> observable.removeOnPropertyChangedCallback(callback) }
        observed.clear()
        viewModel.onCleared()
        super.onDestroyView()
    }

    private fun cancel() = finish {
        val cancel = localizedContext.getString(R.string.npres_logincancel)
        // The same localized cancel text is passed twice, with UserCancel as the code.
        onFailure(NUIError(AuthErrorCode.UserCancel.value, cancel, cancel))
    }

    private fun confirmParentalIV(event: NUITermsAgreementViewModel.ViewModelEvent<Boolean>) {
        NUIAlertDialog(activity).apply {
            setMessage(localizedContext.getString(R.string.npres_guardian_verification_alert_message))
            // Confirm answers true; the cancel button and cancelling the alert both answer false.
            setPositiveButton(localizedContext.getString(R.string.confirm)) { event.onResult(true) }
            setNegativeButton(localizedContext.getString(R.string.npres_cancel)) { event.onResult(false) }
            setOnCancelListener { event.onResult(false) }
        }.show()
    }

    private fun finish(report: () -> Unit) {
        if (finished) return
        finished = true
        // Dismisses first, then reports. A cancel tapped after agreementResult has already ended
        // the screen reports nothing.
        dismiss()
        report()
    }

    private fun <T : Observable> observe(observable: T, action: (T) -> Unit) {
        val callback = object : Observable.OnPropertyChangedCallback() {
            // The action gets the observable it was registered on, not sender, and reads its
            // current value.
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) = action(observable)
        }
        observable.addOnPropertyChangedCallback(callback)
        observed += observable to callback
    }

    /** The header's descriptions, then one row for each term. */
    private inner class TermsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var descriptions: List<String> = emptyList()
        var items: List<NUIObservableTermsItem> = emptyList()
        /**
         * Any check or enabled change rebinds every row, because checking a parent term can change
         * whether its child terms are enabled.
         */
        private val refresh = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) = notifyDataSetChanged()
        }

        fun update(descriptions: List<String>, items: List<NUIObservableTermsItem>) {
            // Callbacks are added only when a different list object arrives. When the same list
            // comes back with new descriptions, nothing is registered twice.
            if (items !== this.items) {
                items.forEach {
                    it.checkedState.addOnPropertyChangedCallback(refresh)
                    it.enabled.addOnPropertyChangedCallback(refresh)
                }
            }
            this.descriptions = descriptions
            this.items = items
            notifyDataSetChanged()
        }

        /**
         * For example, 2 descriptions and 3 terms give 5 rows: positions 0 and 1 are text, and
         * positions 2 to 4 are terms 0 to 2.
         */
        override fun getItemCount() = descriptions.size + items.size

        override fun getItemViewType(position: Int) = if (position < descriptions.size) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Type 0 is a plain text row; type 1 is a check box followed by a title, and binding
            // relies on that child order.
            val row = if (viewType == 0) TextView(parent.context) else LinearLayout(parent.context).apply {
                addView(CheckBox(context))
                addView(TextView(context).apply { movementMethod = LinkMovementMethod.getInstance() })
            }
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (position < descriptions.size) {
                (holder.itemView as TextView).text = descriptions[position]
                return
            }
            val item = items[position - descriptions.size]
            val row = holder.itemView as LinearLayout
            (row.getChildAt(0) as CheckBox).apply {
                // The listener is cleared before isChecked is set, so a recycled row does not push
                // its old or new state back into item.setChecked.
                setOnCheckedChangeListener(null)
                isChecked = item.checked
                isEnabled = item.enabled.get()
                setOnCheckedChangeListener { _, isChecked -> item.setChecked(isChecked) }
            }
            (row.getChildAt(1) as TextView).apply {
                text = linkedTitle(item)
                // A tap on a link leaves the link selected; that tap is the link's alone.
                setOnSwallowClickListener { if (!hasSelection()) item.onClickTerms() }
            }
        }

        /** The title, its links going to the item. */
        private fun linkedTitle(item: NUIObservableTermsItem): CharSequence {
            // Titles are HTML in legacy mode. Each URLSpan is replaced by a ClickableSpan over the
            // same range with the same flags, so a tap goes to item.onClickLink instead of the
            // default link handling.
            val title = SpannableStringBuilder(Html.fromHtml(item.title, Html.FROM_HTML_MODE_LEGACY))
            title.getSpans(0, title.length, URLSpan::class.java).forEach { span ->
                title.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) = item.onClickLink(span.url)
                }, title.getSpanStart(span), title.getSpanEnd(span), title.getSpanFlags(span))
                title.removeSpan(span)
            }
            return title
        }
    }
}
