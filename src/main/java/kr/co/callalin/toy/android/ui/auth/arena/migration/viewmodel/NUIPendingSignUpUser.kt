package kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel

/**
 * An Arena account made (or found) for the migration, not yet linked to the previous member.
 */
class NUIPendingSignUpUser(val memberID: String)
