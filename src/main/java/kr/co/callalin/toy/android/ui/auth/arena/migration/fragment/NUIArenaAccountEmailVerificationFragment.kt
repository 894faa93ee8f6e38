/*
 * Shows the verification text with the email that newInstance put in the arguments, and a button
 * that pops this screen off the back stack and then runs the onVerified callback.
 */
package kr.co.callalin.toy.android.ui.auth.arena.migration.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.callalin.npaccount.R
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.base.setOnSwallowClickListener
import kr.co.callalin.npaccount.NXToyLocaleManager

/**
 * Asks the player to verify the email of the Arena account being made; once verified, the button
 * returns to the sign-up, which tries again (onVerified).
 */
class NUIArenaAccountEmailVerificationFragment : NUIFragment() {
    /**
     * Held only in memory and set by newInstance. A fragment that the system recreates has it
     * null, so its button only pops the back stack.
     */
    private var onVerified: (() -> Unit)? = null

    @Deprecated("Deprecated in Java")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val i18n = NXToyLocaleManager.getInstance(applicationContext)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply {
                // The localized text is a format string whose placeholder takes the email; a
                // missing email gives the empty string.
                text = String.format(i18n.getString(R.string.npres_auth_arena_email_verification_text), arguments.getString("email").orEmpty())
            })
            addView(Button(context).apply {
                text = i18n.getString(R.string.npres_auth_arena_email_verified_button_text)
                setOnSwallowClickListener {
                    fragmentManager.popBackStack()
                    onVerified?.invoke()
                }
            })
        }
    }

    companion object {
        fun newInstance(email: String, onVerified: () -> Unit) = NUIArenaAccountEmailVerificationFragment().apply {
            arguments = Bundle().apply { putString("email", email) }
            this.onVerified = onVerified
        }
    }
}
