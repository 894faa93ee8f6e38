package kr.co.callalin.toy.android.ui.auth.history

/**
 * What the login history dialog asks before it shows the history: AGREE, the player's agreement.
 */
enum class NXPLoginHistoryAlertType {
    AGREE
}
