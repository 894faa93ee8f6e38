/*
 * Builds the login selector's provider buttons from a list of login type codes. A caller sets the
 * membership list and the former login type, then calls updateMembershipUI, which splits the list
 * and gives each RecyclerView a fresh ButtonAdapter. The adapters are inner classes: they read
 * formerLoginType when a button binds and the click listener when a button is tapped. The child
 * views are looked up once in onFinishInflate, so the setters that touch them work only after
 * inflation.
 */
package com.callalin.platform.ui.auth.loginselector.view

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.platform.ui.R

/**
 * The login selector's view (layout nui_login_select_view_light): a button for each provider of
 * the membership list (Nexon Play's apart, below a divider), the one signed in with last selected,
 * in two columns in landscape. A button's tag is its login type, which the login button listener
 * gets. The terms and privacy policy links carry their own text as tag.
 */
class NUILoginSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Declared as a fun interface so a lambda can be passed; the tag is the login type as a
     * decimal string.
     */
    fun interface NUILoginButtonClickListener {
        fun onClick(tag: String)
    }

    private lateinit var titleImage: ImageView
    private lateinit var titleText: TextView
    private lateinit var descriptionText: TextView
    private lateinit var loginSelectLayout: View
    private lateinit var midContainer: RecyclerView
    private lateinit var nexonPlayContainer: RecyclerView
    private lateinit var divider: View
    private lateinit var termsPolicyLayout: View
    private lateinit var historyButton: ImageButton
    private lateinit var closeButton: ImageButton

    /**
     * Only stored here; a new list shows once updateMembershipUI runs again.
     */
    private var membershipList: List<Int> = emptyList()
    /**
     * Until it is set, a button is selected only if its type equals LoginTypeNotLogined's value.
     */
    private var formerLoginType = NXToyLoginType.LoginTypeNotLogined.value
    private var loginButtonClickListener: NUILoginButtonClickListener? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        titleImage = findViewById(R.id.login_title_image)
        titleText = findViewById(R.id.tvLoginTitleArea)
        descriptionText = findViewById(R.id.tvMessageArea)
        loginSelectLayout = findViewById(R.id.loginSelectLayout)
        midContainer = findViewById(R.id.midContainer)
        nexonPlayContainer = findViewById(R.id.nexonPlayContainer)
        divider = findViewById(R.id.divider_layout)
        termsPolicyLayout = findViewById(R.id.login_selector_terms_policy_layout)
        historyButton = findViewById(R.id.btnLoginHistory)
        closeButton = findViewById(R.id.closeBtn)
    }

    fun setTitleTextVisibility(visibility: Int) {
        titleText.visibility = visibility
    }

    fun setTitleImageVisibility(visibility: Int) {
        titleImage.visibility = visibility
    }

    fun setTitleText(text: String) {
        titleText.text = text
    }

    fun setDescriptionText(text: String) {
        descriptionText.text = text
    }

    fun setMembershipList(membershipList: List<Int>) {
        this.membershipList = membershipList
    }

    fun setFormerLoginType(loginType: Int) {
        formerLoginType = loginType
    }

    fun setOnLoginButtonClickListener(listener: NUILoginButtonClickListener) {
        loginButtonClickListener = listener
    }

    fun setOnCloseButtonClickListener(listener: OnClickListener) {
        closeButton.setOnClickListener(listener)
    }

    fun setOnHistoryRequestClickListener(listener: OnClickListener) {
        historyButton.setOnClickListener(listener)
    }

    fun setLoginHistoryButtonVisibility(visibility: Int) {
        historyButton.visibility = visibility
    }

    /**
     * The button's start constraint is cleared and its end is tied to the parent. If both edges
     * were tied to the parent, ConstraintLayout would centre it.
     */
    fun setLoginHistoryButtonToRight() {
        historyButton.layoutParams = (historyButton.layoutParams as ConstraintLayout.LayoutParams).apply {
            startToStart = ConstraintLayout.LayoutParams.UNSET
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }

    fun setLoginSelectLayoutVisibility(visibility: Int) {
        loginSelectLayout.visibility = visibility
    }

    fun setTermsAndPrivacyPolicy(listener: OnClickListener) {
        termsPolicyLayout.visibility = View.VISIBLE
        // Each link's tag is its own displayed text, so one shared listener can tell the terms
        // link from the privacy policy link.
        for (link in listOf<TextView>(findViewById(R.id.tvTermsOfUseLink), findViewById(R.id.tvPrivacyPolicyLink))) {
            link.tag = link.text.toString()
            link.setOnClickListener(listener)
        }
    }

    /**
     * Lays the buttons out again: the providers in midContainer, Nexon Play in nexonPlayContainer,
     * the divider only where both have buttons.
     */
    fun updateMembershipUI(activity: Activity) {
        // Landscape uses two columns, so five providers fill three rows (two, two, one); portrait
        // lists them one per row.
        val columns = if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 2 else 1
        val nexonPlay = NXToyLoginType.LoginTypeNexonPlay.value
        // For example, [1, LoginTypeNexonPlay, 2] splits into providers [1, 2] and one
        // LoginTypeNexonPlay button. Order within each part is kept, and a repeated code gives a
        // repeated button.
        val providers = membershipList.filter { it != nexonPlay }
        val nexonPlayList = membershipList.filter { it == nexonPlay }
        midContainer.layoutManager = GridLayoutManager(activity, columns)
        midContainer.adapter = ButtonAdapter(providers)
        nexonPlayContainer.layoutManager = GridLayoutManager(activity, 1)
        nexonPlayContainer.adapter = ButtonAdapter(nexonPlayList)
        nexonPlayContainer.visibility = if (nexonPlayList.isEmpty()) View.GONE else View.VISIBLE
        // The divider shows only when both parts have buttons. midContainer itself is not hidden
        // here, even when it is empty.
        divider.visibility = if (providers.isEmpty() || nexonPlayList.isEmpty()) View.GONE else View.VISIBLE
    }

    private inner class ButtonAdapter(private val loginTypes: List<Int>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val button = LayoutInflater.from(parent.context).inflate(R.layout.nui_login_select_button, parent, false)
            return object : RecyclerView.ViewHolder(button) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val loginType = loginTypes[position]
            (holder.itemView as Button).apply {
                // The label is the enum name without its prefix, so LoginTypeNexonPlay reads
                // "NexonPlay"; a code with no enum entry shows its number.
                text = NXToyLoginType.values().firstOrNull { it.value == loginType }?.name?.removePrefix("LoginType") ?: loginType.toString()
                tag = loginType.toString()
                // Marks the type signed in with last, as given by setFormerLoginType.
                isSelected = loginType == formerLoginType
                // The listener is read at tap time, so one set after layout still gets taps; the
                // tag is always the string set two lines above.
                setOnClickListener { loginButtonClickListener?.onClick(tag as String) }
            }
        }

        override fun getItemCount() = loginTypes.size
    }
}
