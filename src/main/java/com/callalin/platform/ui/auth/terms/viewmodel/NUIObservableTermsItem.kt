package com.callalin.platform.ui.auth.terms.viewmodel

import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import com.callalin.core.session.model.NXToyTerm

/**
 * One term on a terms screen: checked (the term's isAgree follows it, 1 or 2) and enabled (a child
 * term only while its parent is checked). Its title is the label and the term's title, which may
 * hold links.
 */
class NUIObservableTermsItem(
    private val terms: NXToyTerm,
    val checkedState: ObservableBoolean,
    termsLabel: String
) : NUIOnCheckedChangeListener {
    interface NUITermsItemClickListener {
        fun onClickSpannableText(link: String)

        fun onClickTerms(termsID: Int)
    }

    val id: Int = terms.termID
    val parentTermsID: Int = terms.pTermsID
    val types: List<String>? = terms.type
    val optional: Int = terms.optional
    val title: String = listOf(termsLabel, terms.title.orEmpty()).filter { it.isNotEmpty() }.joinToString(" ")
    val enabled = ObservableBoolean(true)
    val checked: Boolean get() = checkedState.get()

    private var clickListener: NUITermsItemClickListener? = null
    private val checkedChangeListeners = mutableListOf<Pair<NUIOnCheckedChangeListener, NUIOnCheckedChangeListener.Priority>>()
    private val checkedCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            terms.isAgree = if (checked) 1 else 2
            checkedChangeListeners.sortedBy { it.second }.forEach { it.first.onCheckedChanged(this@NUIObservableTermsItem, checked) }
        }
    }

    init {
        terms.isAgree = if (checked) 1 else 2
        checkedState.addOnPropertyChangedCallback(checkedCallback)
    }

    fun setChecked(isChecked: Boolean) = checkedState.set(isChecked)

    fun setTermsItemClickListener(listener: NUITermsItemClickListener) {
        clickListener = listener
    }

    fun addCheckedChangeListener(listener: NUIOnCheckedChangeListener, priority: NUIOnCheckedChangeListener.Priority) {
        checkedChangeListeners += listener to priority
    }

    fun onClickTerms() {
        clickListener?.onClickTerms(id)
    }

    fun onClickLink(link: String) {
        clickListener?.onClickSpannableText(link)
    }

    /**
     * The parent term was checked or unchecked: this child may be chosen only while it is checked.
     */
    override fun onCheckedChanged(item: NUIObservableTermsItem, isChecked: Boolean) {
        enabled.set(isChecked)
        if (!isChecked) {
            setChecked(false)
        }
    }

    fun onCleared() {
        checkedState.removeOnPropertyChangedCallback(checkedCallback)
        checkedChangeListeners.clear()
        clickListener = null
    }
}
