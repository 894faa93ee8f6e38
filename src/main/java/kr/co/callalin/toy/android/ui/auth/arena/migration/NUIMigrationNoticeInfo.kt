package kr.co.callalin.toy.android.ui.auth.arena.migration

/**
 * What the migration's notice tells of the accounts: the member who signed in now (the account
 * that is moved into the new Arena account) and when the previous account was last used.
 */
class NUIMigrationNoticeInfo(val lastAccessDate: String?, val currentUser: NUICurrentUser) {
    class NUICurrentUser(val email: String?, val providerCode: Int)
}
