/*
 * Collects fixed string and integer values in a companion object, so they are read as
 * KmmConstants.NAME with no instance. The grouping comes only from the headings, and the strings
 * are plain values, so two groups may hold the same text.
 */
package io.lorralor.sharedmodule.model

class KmmConstants {
    companion object {
        /**
         * Each value here has the common_text_ prefix, and a name and its text can differ, as
         * RATE_EXPERIENCE does with rate_your_experience.
         */
        const val ACTION_REQUIRED = "common_text_action_required"
        const val JOIN_INTERVIEW_NOW = "common_text_join_interview_now"
        const val NEW_ANNOUNCEMENT = "common_text_new_announcement"
        const val NEW_SURVEY = "common_text_new_survey"
        const val NO_EVENT = "common_text_no_event"
        const val PROJECT_INVITATION = "common_text_project_invitation"
        const val RATE_EXPERIENCE = "common_text_rate_your_experience"
        const val SUSPENDED = "common_text_suspended"
        const val UPCOMING_INTERVIEWS = "common_text_upcoming_interviews"
        const val APP_TEST = "common_text_app_test"
        /**
         * This is a function rather than a const val, so it cannot be used where a compile-time
         * constant is required, and it returns the same literal on every call.
         */
        fun appTestServerURLStr() = "https://api.testserver.example"

        /**
         * The three upload codes are distinct consecutive integers, so a caller matching on a
         * returned code can tell the requests apart.
         */
        const val ALL_MEDIA_UPLOAD_PERMISSION_REQUEST_CODE = 99921
        const val MEDIA_VIDEO_UPLOAD_PERMISSION_REQUEST_CODE = 99922
        const val MEDIA_IMAGE_UPLOAD_PERMISSION_REQUEST_CODE = 99923

        // question type
        const val TYPE_OPENEND = "openEnd"
        const val TYPE_MULTIPLE_CHOICE = "multipleChoice"
        const val TYPE_LIKERT = "likert"
        /**
         * The stored value is "fillBlank" rather than text matching the constant's name, so any
         * match on the raw string must use "fillBlank".
         */
        const val TYPE_CONSTANT_SUM = "fillBlank"
        const val TYPE_SMILEY = "smiley"
        const val TYPE_VOICE = "voice"
        const val TYPE_VIDEO = "video"
        const val TYPE_RANGE = "range"
        const val TYPE_GRID = "grid"
        const val TYPE_IMAGE_UPLOAD = "imageUpload"
        const val TYPE_INFO = "info"
        const val TYPE_IMAGE_RANK_ORDER = "imageRankOrder"
        const val TYPE_RANK_ORDER = "rankOrder"

        // status color
        const val KEY_TITLE = "title"
        const val KEY_ENABLED = "enabled"
        const val KEY_THEME_COLOR = "themeColor"
        const val KEY_BG_COLOR = "bgColor"
        const val KEY_TEXT_COLOR = "textColor"
        const val KEY_IMPORTANCE = "importance"
        const val KEY_STATUS_STRING = "statusString"

        // Invitation Type
        const val INVITATION_TYPE_ACCEPT = "accept"
        const val INVITATION_TYPE_APPLY = "apply"
        /**
         * Has the same text "interview" as PROJECT_FEATURE_KEY_INTERVIEW, so the raw value alone
         * does not show which group it came from.
         */
        const val INVITATION_TYPE_INTERVIEW = "interview"
        const val INVITATION_TYPE_PUBLIC_ACCEPT = "publicAccept"

        // ProjectFeature Type
        const val PROJECT_FEATURE_KEY_SURVEY = "survey"
        const val PROJECT_FEATURE_KEY_INTERVIEW = "interview"
        const val PROJECT_FEATURE_KEY_VIDEO_DIARY = "videoDiary"
        const val PROJECT_FEATURE_KEY_PC_VIEW_PLUS = "pcViewPlus"
        const val PROJECT_FEATURE_KEY_BIRDS_EYE = "birdsEye"
        const val PROJECT_FEATURE_KEY_APP_TEST = "appTest"
        const val PROJECT_FEATURE_KEY_MOBILE_UX = "mobileUX"
        const val PROJECT_FEATURE_KEY_PDF_MARKUP = "pdfMarkup"
        const val PROJECT_FEATURE_KEY_OTHER = "other"

        // Deeplink Type
        const val DEEPLINK_TYPE_APPLICATION_INVITATION = "applicationInvitation"
        const val DEEPLINK_TYPE_INTERVIEW_INVITATION = "interviewInvitation"
        const val DEEPLINK_TYPE_REFERRAL_CODE = "referralCode"
        const val DEEPLINK_TYPE_SHARED_TASK = "sharedTask"
        const val DEEPLINK_TYPE_ADMIN_SHARED_GIG = "adminSharedGig"
        const val DEEPLINK_TYPE_BYOU_PUBLIC = "byouPublic"
        const val DEEPLINK_TYPE_PARTICIPATION_INVITATION = "participationInvitation"
        /**
         * Differs from the previous value only by the All suffix, so a prefix match would accept
         * both, and telling them apart needs an exact comparison.
         */
        const val DEEPLINK_TYPE_PARTICIPATION_ALL_INVITATION = "participationInvitationAll"

        /**
         * This value is distinct from the upload request codes above.
         */
        const val IN_APP_UPDATE_REQUEST_CODE = 23456

    }
}
