/*
 * Holds the app's shared in-memory state for chat sessions, chat users, gigs, campaign
 * participants and each participant's items, and answers lookups and filters over that state. Each
 * participant's campaign, participant record and item lists live in a _ParticipantDetail keyed by
 * participant id, and the generic getItems, updateItem and removeItem calls route by the item's
 * class to the matching list. Lookups usually search current participant details first, then
 * historical participants or applications, then the BYOU manager's current invited user. The
 * getUnFetched* methods gather user ids from this state, drop the ones already cached, and either
 * call back at once or ask the cloud for the rest. resetData clears most of this state and the
 * identity manager's data too.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.plugins.ClientRequestException
import io.lorralor.sharedmodule.KmmInterviewParser
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.enum_.KmmInterviewStatus
import io.lorralor.sharedmodule.enum_.KmmInterviewStatusType
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.enum_.KmmPlatformType
import io.lorralor.sharedmodule.model.KmmAppTestBuildSetting
import io.lorralor.sharedmodule.model.KmmCampaign
import io.lorralor.sharedmodule.model.KmmCampaignGig
import io.lorralor.sharedmodule.model.KmmCampaignItem
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmChatSession
import io.lorralor.sharedmodule.model.KmmConfig
import io.lorralor.sharedmodule.model.KmmImageAsset
import io.lorralor.sharedmodule.model.KmmInterviewRequest
import io.lorralor.sharedmodule.model.KmmInviteSetting
import io.lorralor.sharedmodule.model.KmmInvitedUser
import io.lorralor.sharedmodule.model.KmmMobileUX
import io.lorralor.sharedmodule.model.KmmMobileUXTask
import io.lorralor.sharedmodule.model.KmmMobileUXTaskComplete
import io.lorralor.sharedmodule.model.KmmParseObject
import io.lorralor.sharedmodule.model.KmmProfilingQuestionPack
import io.lorralor.sharedmodule.model.KmmProfilingQuestionPackCompletion
import io.lorralor.sharedmodule.model.KmmScreenShot
import io.lorralor.sharedmodule.model.KmmSurveyCompletion
import io.lorralor.sharedmodule.model.KmmSurveyPack
import io.lorralor.sharedmodule.model.KmmTaskApplication
import io.lorralor.sharedmodule.model.KmmUser
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

object KmmThinkerDataManager {
    /**
     * String keys for the deprecated string-typed getItem, getItems, removeItem and updateItem
     * overloads; each one selects which _ParticipantDetail list is used.
     */
    const val MOBILE_UX_KEY: String = "mobileUx"
    const val MOBILE_UX_TASKS_KEY: String = "mobileUxTasks"
    const val MOBILE_UX_TASK_COMPLETION_KEY: String = "mobileUxTaskComplete"
    const val BUILD_SETTING_KEY: String = "buildSetting"
    const val INVITE_SETTINGS_KEY: String = "inviteSettings"
    const val INTERVIEWS_KEY: String = "interviews"

    /**
     * Kept free of duplicate objectIds by addChatSession, which drops any older copy before
     * appending.
     */
    var chatSessions: MutableList<KmmChatSession>? = null
    private var currentInterviewChatSession: KmmChatSession? = null
    /**
     * Keyed by user objectId; addChatUser never stores the signed-in user, so isFetchedChatUser
     * and getChatUser handle that id on their own.
     */
    var chatUsers: MutableMap<String, KmmUser>? = null
    private var invitedUser: KmmInvitedUser? = null

    var myParticipant: KmmCampaignParticipant? = null
    var currentParticipant: KmmCampaignParticipant? = null

    var forceRefreshHomeFragment: Boolean = false
    var forceRefreshChatFragment: Boolean = false
    var forceRefreshGigFragment: Boolean = false
    var forceRefreshMainActivity: Boolean = false

    /**
     * Gig lists keyed by category; the "applied" category feeds appliedGigIds in updateAllGigs.
     */
    var allGigData: Map<String, List<KmmCampaignGig>>? = null
        private set
    /**
     * Deduplicated gig objectIds that didIApplied checks; null until the first add, and reset to
     * null by resetData.
     */
    private var appliedGigIds: MutableList<String>? = null
    var historicalGigApplications: List<KmmTaskApplication> = emptyList()
        private set
    var historicalCampaignParticipants: List<KmmCampaignParticipant> = emptyList()
        private set

    var profileQuestionPacks: List<KmmParseObject>? = null
    /**
     * Holds only ids of packs that setProfileQuestionPacks kept as profile packs, so it is the
     * numerator for the completion rates.
     */
    var completedProfilePackIds: List<String>? = null

    var nexonCashTransactions: KmmParseCloud._NEXONCashTransactions? = null
    var nexonCashBalance: KmmParseCloud._NEXONCashBalance? = null

    var unHashedScreenNameDic: Map<String, String>? = null
    /**
     * Keyed by participant id, either the key given to addParticipantDetail or the participant's
     * objectId in updateParticipant.
     */
    private val participantDetails: MutableMap<String, _ParticipantDetail> = mutableMapOf()
    var kmmConfig: KmmConfig? = null
    var announcementImageAssets: Map<String, List<KmmImageAsset>>? = null

    var sharedScreenShots: List<KmmScreenShot>? = null

    init {
        KmmUtility.printLog("MTKThinker DataManager initialized")
    }

    /**
     * Makes sure the applied list exists even when the given list is null, then records each gig
     * that has an objectId.
     */
    private fun addGigsToApplied(list: List<KmmCampaignGig>?) {
        if (appliedGigIds == null) appliedGigIds = mutableListOf()
        list?.forEach{ gig: KmmCampaignGig ->
            gig.objectId?.let{ addToAppliedGigs(it) }
        }
    }
    /**
     * Drops any session with the same objectId and appends the new one, so a refreshed session
     * replaces the old copy but moves to the end; call sortChatSessions to restore date order.
     */
    fun addChatSession(session: KmmChatSession) {
        chatSessions = chatSessions?.filter { it.objectId != session.objectId  }?.toMutableList() ?: mutableListOf()
        chatSessions?.add(session)
    }
    /**
     * A user with no objectId, or the signed-in user, is ignored. When chatUsers is null the set
     * call yields null, so the run block creates the map with this one entry.
     */
    fun addChatUser(user: KmmUser) {
        val uId: String = user.objectId ?: return
        if (user.objectId == KmmIdentityManager.getMyUserId()) return
        chatUsers?.set(uId, user) ?: run {
            chatUsers = mutableMapOf(uId to user)
        }
    }

    fun addChatUsers(users: List<KmmUser>?) {
        users?.forEach { addChatUser(it) }
    }
    /**
     * Decodes the JSON into a detail with the shared network Json instance and replaces any
     * existing detail under the key; decoding errors from kotlinx.serialization propagate to the
     * caller.
     */
    fun addParticipantDetail(key: String, el: JsonElement) {
        val jsonDecoder = KmmNetworkManager.json
        val detail: _ParticipantDetail = jsonDecoder.decodeFromJsonElement<_ParticipantDetail>(el)
        participantDetails[key] = detail
    }

    /**
     * Appends by building a new list, so any list a caller read earlier stays unchanged.
     */
    fun addSharedScreenShot(screenShot: KmmScreenShot?) {
        if (screenShot == null) return
        sharedScreenShots = sharedScreenShots?.plus(screenShot) ?: listOf(screenShot)
    }
    /**
     * plus then distinct keeps the first occurrence of each id; a null id only makes sure the list
     * exists.
     */
    fun addToAppliedGigs(objectId: String?) {
        if (appliedGigIds == null) appliedGigIds = mutableListOf()
        if (objectId is String)
            appliedGigIds = appliedGigIds?.plus(objectId)?.distinct()?.toMutableList()

    }
    /**
     * Runs the set comparison in getAnnouncementsNeedsAssets on the Default dispatcher.
     */
    suspend fun announcementsNeedsAssets(objects: List<KmmCampaignItem>): List<String> {
        return withContext(Dispatchers.Default) { getAnnouncementsNeedsAssets(objects) }
    }
    /**
     * Reports true without a network call for BYOU gigs, null ids and the NEXON platform.
     * Otherwise it asks the cloud pre-check; an invalid application reports false on the Main
     * dispatcher, and any thrown error is sent to the error callback and then reported as true.
     */
    suspend fun checkIfGigIsRecommended(context: Any, gigId: String?, isBYOU: Boolean, callback: (Boolean) -> Unit) {
        if (isBYOU
            || gigId == null
            || KmmIdentityManager.platform == KmmPlatformType.NEXON) {
            callback(true)
            return
        }

        try {
            val result: KmmParseCloud._ApplicationPreCheck = KmmParseCloud.applicationPreCheck(gigId)
            if (!result.validApplication) {
                withContext(Dispatchers.Main) {
                    // the gig is not recommended for this user
                    callback(false)
                }
                return
            }
            callback(true)
        } catch (e: Throwable) {
            KmmCommonUtil.invokeFirebaseErrorCallback(e)
            callback(true)
            return
        }
    }
    fun cleareParicipantDetail() {
        participantDetails.clear()
    }
    /**
     * Returns null for a null string; malformed JSON throws from the decoder.
     */
    fun convertChatSession(string: String?): KmmChatSession? {
        string?.let {
            val decoder = KmmNetworkManager.json
            return decoder.decodeFromString<KmmChatSession>(it)
        }
        return null
    }
    fun didIApplied(objectId: String): Boolean {
        return appliedGigIds?.contains(objectId) ?: false
    }
    /**
     * Collects the participant record of each detail, skipping details that hold only items; the
     * order follows the map's iteration.
     */
    fun getAllParticipants(): List<KmmCampaignParticipant> {
        val participants: MutableList<KmmCampaignParticipant> = mutableListOf()
        participantDetails.forEach { (_, detail: _ParticipantDetail) ->
            detail.participant?.let {
                participants.add(it)
            }
        }
        return participants
    }
    /**
     * Gathers customers and businesses from every interview and moderators from every invite
     * setting across all participants, then removes duplicates while keeping first-seen order.
     */
    fun getAllUsersFromAllInterviews(): List<String> {
        var users: List<String> = emptyList()
        participantDetails.forEach { (_, detail) ->
            detail.interviews?.forEach { interview: KmmInterviewRequest ->
                interview.customers?.let {  customers: List<String> -> users = users.plus(customers) }
                interview.businesses?.let { businesses: List<String> -> users = users.plus(businesses) }
            }
            detail.inviteSettings?.forEach { inviteSetting: KmmInviteSetting ->
                inviteSetting.moderators?.let { moderators: List<String> -> users = users.plus(moderators) }
            }
        }
        return users.distinct()
    }
    /**
     * Flags an announcement when its wanted imageAssetIds and the ids of its attached assets
     * differ as sets. Example: wanted [a, b] with attached [a] fails containsAll, so the
     * announcement's id is returned; wanted [a] with attached [a, a] passes both checks and is not
     * flagged. Announcements with null or empty imageAssetIds are never flagged.
     */
    fun getAnnouncementsNeedsAssets(objects: List<KmmCampaignItem>?): List<String> {
        if (objects == null) return emptyList()

        val needsAssetIds: MutableList<String> = mutableListOf()
        objects.forEach { announcement ->
            var objectId: String? = null
            announcement.imageAssetIds?.let { assetIds ->
                if (assetIds.isEmpty()) return@let
                val availbaleAssetIds: List<String?> = announcement.getAttachedImageAssets()?.map { it.objectId } ?: emptyList()
                if (!availbaleAssetIds.containsAll(assetIds) || !assetIds.containsAll(availbaleAssetIds)) {
                    objectId = announcement.objectId
                }
            }
            objectId?.let { needsAssetIds.add(it) }
        }

        return needsAssetIds
    }
    /**
     * For a suspended participant only announcements marked suspended are shown. Otherwise an
     * announcement must be undeleted, visible and either addressed to this participant or
     * available for all, and now (epoch seconds) must fall inside whichever of the start and end
     * bounds are set. Example: start 100, no end, now 150 gives available. The result is newest
     * start first, and a missing start counts as 0, which puts it last.
     */
    fun getAvailableAnnouncements(participantId: String): List<KmmCampaignItem> {
        val detail: _ParticipantDetail = participantDetails[participantId] ?: return mutableListOf()
        val unavailables: MutableList<KmmCampaignItem> = mutableListOf()
        detail.announcements?.forEach { announcement: KmmCampaignItem ->
            var isAvailable = false
            val isMine: Boolean = announcement.toParticipants?.contains(participantId) ?: false
            val isSuspended: Boolean = getParticipant(participantId)?.isSuspended ?: false
            if (isSuspended) {
                isAvailable = announcement.isSuspended
            } else {
                if (!announcement.isDeleted && announcement.isVisible) {
                    if (isMine || announcement.availableForAll) {
                        val startDate: Long? = announcement.startAvailable?.epoch
                        val endDate: Long? = announcement.endAvailable?.epoch
                        val now: Long = Clock.System.now().epochSeconds
                        isAvailable = if (startDate != null && endDate != null) {
                            (now >= startDate && now <= endDate)
                        } else if (startDate != null) {
                            now >= startDate
                        } else if (endDate != null) {
                            now <= endDate
                        } else {
                            true
                        }
                    }
                }
            }

            if (isAvailable) {
                unavailables.add(announcement)
            }
        }
        // The list named unavailables holds the announcements that passed the checks.
        return unavailables.sortedByDescending { it.startAvailable?.epoch ?: 0L }
    }
    /**
     * Searches campaigns held in participant details first, then the BYOU manager's current
     * invited user's campaign; returns null for a null id or no match.
     */
    fun getCampaign(campaignId: String?): KmmCampaign? {
        if (campaignId == null) return null
        participantDetails.forEach { (_, detail: _ParticipantDetail) ->
            detail.campaign?.let { campaign ->
                if (campaign.objectId == campaignId) {
                    return detail.campaign
                }
            }
        }
        KmmBYOUManager.currentInvitedUser?.let { bUser ->
            bUser.campaign?.let { campaign ->
                if (campaign.objectId == campaignId) {
                    return campaign
                }
            }
        }
        return null
    }
    /**
     * Looks up by participant id rather than campaign id, in order: current detail, historical
     * participants, then the BYOU invited user when its participant id matches.
     */
    fun getCampaignObject(participantId: String?): KmmCampaign? {
        if (participantId == null) return null
        participantDetails[participantId]?.campaign?.let{
            return it
        }
        historicalCampaignParticipants.forEach { participant: KmmCampaignParticipant ->
            if (participant.objectId == participantId) {
                participant.campaign?.let { campaign ->
                    return campaign
                }
            }
        }

        val bId: String? = KmmBYOUManager.currentInvitedUser?.participant?.objectId
        if (bId != null && bId == participantId) {
            return KmmBYOUManager.currentInvitedUser?.campaign
        }

        return null
    }

    /**
     * Checks the session list first, then the single current interview session set by
     * setCurrentInterviewChatSEssion.
     */
    fun getChatSession(sessionId: String): KmmChatSession? {
        val session: KmmChatSession? = chatSessions?.firstOrNull { it.objectId == sessionId }
        session?.let {
            return it
        }

        currentInterviewChatSession?.let { current ->
            if (current.objectId == sessionId) {
                return current
            }
        }

        return null
    }


    /**
     * The signed-in user's id resolves to the identity manager's user, but only when chatUsers is
     * not null; a null map returns null for every id.
     */
    fun getChatUser(userId: String?): KmmUser? {
        userId?.let { uId: String ->
            chatUsers?.let { chatUsers ->
                return if (KmmIdentityManager.getMyUserId() == uId) {
                    KmmIdentityManager.myKmmUser
                } else {
                    chatUsers.get(uId)
                }
            }
        }
        return null
    }

    /**
     * The search runs through current gig lists, then historical applications. The last resort
     * returns the BYOU invited user's gig when its id matches, or null.
     */
    fun getGigWith(objectId: String): KmmCampaignGig? {
        // Returns the first match found while walking categories in the map's iteration order.
        allGigData?.let { data ->
            data.values.forEach { gigs ->
                gigs.firstOrNull { it.objectId == objectId }?.let {
                    return it
                }
             }
        }

        historicalGigApplications.forEach{ application ->
            application.campaignGig?.let { equality ->
                if (equality.objectId == objectId) {
                    return application.campaignGig
                }
            }
        }

        return KmmBYOUManager.currentInvitedUser?.campaignGig?.takeIf { it.objectId == objectId }
    }


    /**
     * Keeps interviews whose status for the signed-in user, grouped by the interview parser,
     * equals type; with no signed-in user id nothing matches. Results are in ascending start time,
     * and interviews with no start time sort first.
     */
    fun getInterviews(participantId: String, type: KmmInterviewStatusType): List<KmmInterviewRequest> {
        val interviews: List<KmmParseObject> = getParticipantDetail(participantId)?.getItems<KmmInterviewRequest>() ?: emptyList()
        val returnings: MutableList<KmmInterviewRequest> = mutableListOf()
        interviews.forEach { object_ ->
            val interview = object_ as KmmInterviewRequest
            val myStatus: KmmInterviewStatus? = KmmIdentityManager.getMyUserId()?.let {
                KmmInterviewParser().parseInterviewStatus(interview, participantId, it)
            }
            if (myStatus?.let { status ->
                KmmInterviewParser().interviewStatusGroup(status) == type
            } == true) {
                returnings.add(interview)
            }
        }
        return returnings.sortedBy { it.startTime?.epoch }
    }

    /**
     * Returns null when participantId is null or no item of type T in that participant's detail
     * has the objectId.
     */
    inline fun <reified T : KmmParseObject> getItem(participantId: String?, objectId: String)
    : T? {
        participantId ?: return null
        return (getParticipantDetail(participantId)?.getItems<T>() ?: emptyList()).find { it.objectId == objectId }
    }

    /**
     * Only INTERVIEWS_KEY is supported; any other type throws IllegalArgumentException, though a
     * missing detail returns null before the type is checked.
     */
    @Deprecated("The type param will be removed")
    fun getItem(participantId: String?, objectId: String, type: String): Any? {
        participantDetails[participantId] ?: return null
        return when (type) {
            INTERVIEWS_KEY -> getItem<KmmInterviewRequest>(participantId, objectId)
            else -> throw IllegalArgumentException("no type matched")
        }
    }

    /**
     * Returns an empty list when the participant has no detail or no list of type T.
     */
    inline fun <reified T: KmmParseObject> getItems(participantId: String): List<T> {
        return getParticipantDetail(participantId)?.getItems<T>() ?: emptyList()
    }

    /**
     * Returns null when the participant has no detail, so callers can tell a missing detail from
     * an empty list; unknown keys throw IllegalArgumentException.
     */
    @Deprecated("The type param will be removed")
    fun getItems(participantId: String, type: String): List<KmmParseObject>? {
        participantDetails[participantId] ?: return null
        return when (type) {
            INTERVIEWS_KEY -> getItems<KmmInterviewRequest>(participantId)
            MOBILE_UX_KEY -> getItems<KmmMobileUX>(participantId)
            MOBILE_UX_TASKS_KEY -> getItems<KmmMobileUXTask>(participantId)
            MOBILE_UX_TASK_COMPLETION_KEY -> getItems<KmmMobileUXTaskComplete>(participantId)
            BUILD_SETTING_KEY -> getItems<KmmAppTestBuildSetting>(participantId)
            INVITE_SETTINGS_KEY -> getItems<KmmInviteSetting>(participantId)
            else -> throw IllegalArgumentException("no type matched")
        }
    }

    /**
     * Required task names come first, then optional ones; null or blank localized names are
     * skipped.
     */
    fun getLocalizedTaskNamesFrom(context: Any?, campaign: KmmCampaign?): List<String> {
        val tasks: MutableList<String> = mutableListOf()
        campaign?.tasks?.required?.forEach { detail ->
            detail.getLocalizedTaskName(context)?.let { name ->
                if (name.isNotBlank()) {
                    tasks.add(name)
                }
            }

        }
        campaign?.tasks?.optional?.forEach { detail ->
            detail.getLocalizedTaskName(context)?.let { name ->
                if (name.isNotBlank()) {
                    tasks.add(name)
                }
            }
        }
        return tasks
    }

    /**
     * Picks the first id in the interview's participant list that matches an active participant
     * held in the details, and returns that participant.
     */
    fun getMyParticipantFromInterview(interview: KmmInterviewRequest?): KmmCampaignParticipant? {
        if (interview == null) return null

        val allParticipants: List<KmmCampaignParticipant> = getAllParticipants()
        val pId: String? = interview.participants?.firstOrNull { participantId ->
            allParticipants.map { it.objectId }.contains(participantId)
        }
        return getParticipant(pId)
    }

    /**
     * Falls back to "asked" when the interview has no status map or holds no entry for the matched
     * participant.
     */
    fun getMyParticipantStatus(interview: KmmInterviewRequest): String {
        val statuses: Map<String, String> = interview.participantsStatus ?: return "asked"
        val myParticipant: KmmCampaignParticipant? = getMyParticipantFromInterview(interview)
        val status: String? = statuses.get(myParticipant?.objectId)
        return status ?: "asked"
    }

    /**
     * Current details win over historical participants, so a refreshed record shadows an older
     * historical copy with the same id.
     */
    fun getParticipant(participantId: String?): KmmCampaignParticipant? {
        participantDetails[participantId]?.participant?.let {
            return it
        }
        for (participant in this.historicalCampaignParticipants) {
            if (participant.objectId == participantId) return participant
        }

        return null
    }
    fun getParticipantDetail(key: String?): _ParticipantDetail? {
        return participantDetails[key]
    }

    /**
     * Finds the participant whose campaign objectId matches, checking current details before
     * historical participants.
     */
    fun getParticipantWithCampaignId(id: String?): KmmCampaignParticipant? {
        id ?: return null
        participantDetails.forEach { (_, detail: _ParticipantDetail) ->
            detail.campaign?.let { campaign ->
                if (campaign.objectId == id) {
                    return detail.participant
                }
            }
        }

        historicalCampaignParticipants.forEach { participant: KmmCampaignParticipant ->
            participant.campaign?.let { campaign ->
                if (campaign.objectId == id) {
                    return participant
                }
            }
        }

        return null
    }
    /**
     * Combines the participant's survey packs with the pre- and post-surveys of its mobile UX
     * items, then keeps live, undeleted, unexpired packs that are addressed to the participant or
     * open to all and whose start time, if any, has passed. Packs are split by the participant's
     * surveyCompleted list; when that list is missing nothing counts as completed, so
     * completed=true gives an empty list. Results are in ascending start time.
     */
    fun getSurveyItems(participantId: String, completed: Boolean): List<KmmSurveyPack> {
        var returnings: MutableList<KmmSurveyPack>  = mutableListOf()
        getParticipantDetail(participantId)?.let {
            returnings = it.getItems<KmmSurveyPack>().toMutableList()
        }

        getParticipantDetail(participantId)?.let {
            it.getItems<KmmMobileUX>().let { mobileUsers ->
                mobileUsers.forEach { mobileUX: KmmMobileUX ->
                    mobileUX.preSurvey?.let {
                        returnings.add(it)
                    }
                    mobileUX.postSurvey?.let {
                        returnings.add(it)
                    }
                }
            }
        }

        returnings = returnings.filter { surveyPack: KmmSurveyPack ->
            val isMine: Boolean = surveyPack.toParticipants?.contains(participantId) ?: false
            (!surveyPack.isDeleted && surveyPack.isLive)
                    && (isMine || surveyPack.availableForAll)
                    && !KmmSurveyDataManager.checkSurveyExpired(surveyPack)
                    && (surveyPack.startAvailable?.epoch?.let { Clock.System.now().epochSeconds >= it } ?: true)
        }.toMutableList()

        getParticipant(participantId)?.surveyCompleted?.let { surveyCompleted ->
            returnings = returnings.filter { pack ->
                val hasCompleted = surveyCompleted.contains(pack.objectId!!)
                if (completed) hasCompleted else hasCompleted.not()
            }.sortedBy { it.startAvailable?.epoch }.toMutableList()
            return returnings
        }

        if (completed) return emptyList()
        returnings = returnings.sortedBy { it.startAvailable?.epoch }.toMutableList()
        return returnings
    }
    /**
     * With a single gig only its creator is checked; otherwise the creators of every gig in
     * allGigData and in historical applications are. The return inside apply leaves the whole
     * function, so the callback runs at once when no id needs fetching, and only otherwise does
     * the cloud request get the callback wrapper.
     */
    suspend fun getUnFetchedCreatorsFromGigs(singleGig: KmmCampaignGig?, callback: () -> Unit) {
        val creators: MutableList<String> = mutableListOf()

        singleGig?.user?.objectId?.let {
            creators.add(it)
        } ?: run {
            val gigs: MutableList<KmmCampaignGig> = mutableListOf()
            allGigData?.forEach { (_: String, nGigs: List<KmmCampaignGig>) ->
                gigs.addAll(nGigs)
            }
            val mGigs: List<KmmCampaignGig> = historicalGigApplications.mapNotNull { gig ->
                gig.campaignGig
            }
            gigs.addAll(mGigs)
            gigs.forEach { gig ->
                gig.user?.objectId?.let {
                    creators.add(it)
                }
            }
        }

        creators.distinct().filter { isFetchedChatUser(it).not() }.apply {
            if (isEmpty()) {
                callback()
                return
            }
        }.toList().apply {
            KmmParseCloud.getUsersWithObjectIds(mapOf("objectIds" to this), UnFetchedCreatorsFromGigsCallback(callback))
        }
    }
    /**
     * The session's customers are always added. The fallback to all sessions runs whenever the
     * single session or its businesses list is null, so a session without businesses also pulls in
     * ids from every cached session.
     */
    suspend fun getUnFetchedUsersFromChatSessions(singleChatSession: KmmChatSession?, callback: () -> Unit) {
        val userIds: MutableList<String> = mutableListOf()

        singleChatSession?.customers?.let {
            userIds.addAll(it)
        }
        singleChatSession?.businesses?.let {
            userIds.addAll(it)
        } ?: run {
            this.chatSessions?.forEach { session ->
                session.customers?.let {
                    userIds.addAll(it)
                }
                session.businesses?.let {
                    userIds.addAll(it)
                }
            }
        }

        userIds.distinct().filter { isFetchedChatUser(it).not() }.apply {
            if (isEmpty()) {
                callback()
                return
            }
        }.toList().apply {
            KmmParseCloud.getUsersWithObjectIds(mapOf("objectIds" to this), UnFetchedUsersFromChatSessionsCallback(callback))
        }
    }
    /**
     * Uses the interview's moderators, or when the interview or its moderator list is null, the
     * invite setting's creator.
     */
    suspend fun getUnFetchedUsersFromInterview(singleInterview: KmmInterviewRequest?, inviteSetting: KmmInviteSetting?, callback: () -> Unit) {
        val moderators: MutableList<String> = mutableListOf()
        singleInterview?.moderators?.let {
            moderators.addAll(it)
        } ?: run {
            inviteSetting?.creator?.objectId?.let {
                moderators.add(it)
            }
        }

        moderators.distinct().filter { isFetchedChatUser(it).not() }.apply {
            if (isEmpty()) {
                callback()
                return
            }
        }.toList().apply {
            KmmParseCloud.getUsersWithObjectIds(mapOf("objectIds" to this), UnFetchedUsersFromInterviewCallback(callback))
        }
    }
    /**
     * With a project only its creator is checked; otherwise ids come from interview moderators and
     * customers, invite setting moderators, announcement authors and mobile UX creators across all
     * participant details.
     */
    suspend fun getUnFetchedUsersFromProjectsItems(singleProject: KmmCampaign?, callback: () -> Unit) {
        val userIds: MutableList<String> = mutableListOf()
        singleProject?.creator?.objectId?.let {
            userIds.add(it)
        } ?: run {
            participantDetails.forEach { (_, item) ->
                item.interviews?.forEach { interview ->
                    interview.moderators?.let{ moderators ->
                        userIds.addAll(moderators)
                    }
                    interview.customers?.let{ customers ->
                        userIds.addAll(customers)
                    }
                }
                item.inviteSettings?.forEach { inviteSetting ->
                    inviteSetting.moderators?.let{ moderators ->
                        userIds.addAll(moderators)
                    }
                }
                item.announcements?.forEach { announcement ->
                    userIds.addAll(announcement.user?.objectId?.let {
                        listOf(it) } ?: emptyList())
                }
                item.mobileUx?.forEach { mobileUX ->
                    userIds.addAll(mobileUX.creator?.objectId?.let {
                        listOf(it) } ?: emptyList())
                }
            }
        }

        userIds.distinct().filter { isFetchedChatUser(it).not() }.apply {
            if (isEmpty()) {
                callback()
                return
            }
        }.toList().apply {
            KmmParseCloud.getUsersWithObjectIds(mapOf("objectIds" to this), UnFetchedUsersFromProjectsItemsCallback(callback))
        }
    }

    /**
     * Counts sessions for which hasUnreadMessages is true; 0 when no sessions are cached.
     */
    fun getUnreadChatSessionCount(): Int {
        return chatSessions?.count { session ->
            hasUnreadMessages(session)
        } ?: 0
    }
    /**
     * The participant is stored first so that a detail exists; updateItem does nothing for a
     * participant id with no detail.
     */
    fun handleSingleInviteSetting(inviteSetting: KmmInviteSetting?) {
        inviteSetting ?: return

        inviteSetting.invitedParticipant?.let { participant ->
            updateParticipant(participant)
            updateItem(inviteSetting, participant.objectId)
        }
    }
    fun hasImageAssetsOnAnnouncements(objects: List<KmmCampaignItem>?): Boolean {
        objects ?: return false

        return objects.any { item: KmmCampaignItem ->
            item.imageAssetIds?.isNotEmpty() ?: false
        }
    }
    /**
     * When no campaign is given, the participant's own campaign is used, then the campaign found
     * by its id; if neither resolves the result is true. A campaign with an NDAType needs a
     * participant signature; one without an NDAType returns true.
     */
    fun hasSignedProjectNDA(campaign: KmmCampaign?, participant: KmmCampaignParticipant?): Boolean {
        var project: KmmCampaign? = campaign
        project ?: run {
            project = participant?.campaign ?: getCampaignObject(participant?.objectId) ?: return true
        }

        return project?.NDAType?.let {
            participant?.signature != null
        } ?: true
    }
    /**
     * Without a lastChatCheck map, or without an entry for the signed-in user, a session counts as
     * unread exactly when it has a last chat object. With an entry it compares times: last check
     * 100 against a last chat date of 150 gives true, and a missing chat date counts as 0.
     */
    fun hasUnreadMessages(session: KmmChatSession): Boolean {
        val lastChecks = session.lastChatCheck ?: return session.lastChatObject != null
        val myId: String = KmmIdentityManager.getMyUserId() ?: return false
        val lastCheck: Long = lastChecks[myId] ?: return session.lastChatObject != null
        return lastCheck < (session.lastChatDate?.epoch ?: 0L)
    }

    /**
     * Active means the participant's id matches a participant currently held in the details, not
     * one that appears only in the historical list.
     */
    fun isActiveParticipant(participant: KmmCampaignParticipant): Boolean {
        return getAllParticipants().any { p ->
            p.objectId == participant.objectId
        }
    }

    /**
     * The signed-in user counts as fetched so the getUnFetched* methods never request it.
     */
    fun isFetchedChatUser(userId: String): Boolean {
        return userId == KmmIdentityManager.getMyUserId() || this.chatUsers?.get(userId)?.let { true } ?: false
    }
    fun isMyLocaleLocalized(): Boolean {
        return this.kmmConfig?.localizedLocale?.contains(Platform.locale) ?: false
    }
    /**
     * The cloud function name follows the platform, but the decoded type follows isNexon. Any
     * failure in the call or in decoding is logged, sent to the error callback, and gives null, as
     * does a result that is not a JSON object.
     */
    @Throws(ClientRequestException::class)
    suspend fun nextProfileRedoDateInLong(packId: String?, isNexon: Boolean): Long? {
        packId ?: return null

        try {
            val result: Any? = KmmNetworkManager.parseCloudKMM(
                when (KmmIdentityManager.platform) {
                    KmmPlatformType.NEXON -> "getMyProfileSurveyCompletionObject"
                    else -> "getMyProfileCompletionObject"
                }, mapOf("packId" to packId), KmmParseResponseType.JSON_OBJECT)
            val jsonObject: JsonObject = result as? JsonObject ?: return null

            try {
                val decoder = KmmNetworkManager.json
                val obj: KmmParseObject? =  if (isNexon) decoder.decodeFromJsonElement<KmmSurveyCompletion>(jsonObject) else decoder.decodeFromJsonElement<KmmProfilingQuestionPackCompletion>(jsonObject)
                obj?.let {
                    // The returned value is epochUpdated plus the fixed offset 2505600.
                    return (it.epochUpdated + (2505600))
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                KmmCommonUtil.invokeFirebaseErrorCallback(e)
                return null
            }

        } catch (e: Throwable) {
            e.printStackTrace()
            KmmCommonUtil.invokeFirebaseErrorCallback(e)
            return null
        }

        return null
    }
    /**
     * Returns completed count over pack count. Example: 1 of 4 packs completed gives 0.25; a null
     * or empty list on either side gives 0.
     */
    fun profileCompletionRateFloat(): Float {
        var completeRate: Float = 0F
        profileQuestionPacks?.apply{
            if (this.isEmpty()) return completeRate
        }?.let {
            completedProfilePackIds?.apply{
                if (this.isEmpty()) return completeRate
            }?.let { ds ->
                completeRate = ds.size.toFloat() / it.size
            }
        }
        return completeRate
    }
    /**
     * Integer percentage rounded down. Example: 2 of 3 packs gives 200 / 3 = 66; a null or empty
     * list on either side gives 0.
     */
    fun profileCompletionRateInt(): Int {
        profileQuestionPacks?.apply{
            if (isEmpty()) return 0
        }?.let {
            completedProfilePackIds?.apply{
                if (isEmpty()) return 0
            }?.let { ds ->
                return (ds.size * 100 / it.size)
            }
        }
        return 0
    }
    /**
     * Rebuilds every category without the gig and swaps in a new map; nothing happens when
     * allGigData is null or gigId is null.
     */
    fun removeGig(gigId: String?) {
        gigId?.let { id ->
            val newGigs: MutableMap<String, List<KmmCampaignGig>> = allGigData?.toMutableMap() ?: return@let
            allGigData?.let {
                it.forEach { (category: String, gigs: List<KmmCampaignGig>) ->
                    newGigs[category] = gigs.filter{ it.objectId != id }
                }
            }

            allGigData = newGigs.toMap()
        }
    }

    /**
     * Does nothing when the participant has no detail; the detail picks the list by the item's
     * runtime type.
     */
    fun <T: KmmParseObject> removeItem(obj: T, participantId: String) {
        val detail: _ParticipantDetail = getParticipantDetail(participantId) ?: return
        detail.removeItem(obj)
    }

    /**
     * Only INTERVIEWS_KEY removes anything; other type strings are ignored.
     */
    @Deprecated("The type param will be removed")
    fun removeItem(obj: KmmParseObject, participantId: String, type: String) {
        participantDetails[participantId]?.let { detail ->
            (if (type == INTERVIEWS_KEY) obj as KmmInterviewRequest else null)?.let { item ->
                detail.removeItem(item)
            }
        }
    }
    /**
     * currentParticipant, currentInterviewChatSession, kmmConfig, announcementImageAssets,
     * unHashedScreenNameDic and the fields not listed below keep their values; the identity
     * manager is reset last.
     */
    fun resetData() {
        cleareParicipantDetail()
        chatSessions = null
        chatUsers = null
        invitedUser = null
        myParticipant = null
        forceRefreshChatFragment = false
        forceRefreshGigFragment = false
        forceRefreshHomeFragment = false
        forceRefreshMainActivity = false
        allGigData = null
        appliedGigIds = null
        historicalCampaignParticipants = emptyList()
        historicalGigApplications = emptyList()
        profileQuestionPacks = null
        completedProfilePackIds = null
        nexonCashTransactions = null
        nexonCashBalance = null
        sharedScreenShots = null
        KmmIdentityManager.resetData()
    }

    /**
     * A null session is ignored rather than clearing the current one.
     */
    fun setCurrentInterviewChatSEssion(session: KmmChatSession?) {
        session?.let { cSession ->
            currentInterviewChatSession = cSession
        }
    }

    fun setHistoricalCampaignParticipants(objects: List<KmmCampaignParticipant>?) {
        this.historicalCampaignParticipants = objects ?: emptyList()
    }

    /**
     * Besides storing the applications, adds each attached gig's id to the applied list, so
     * didIApplied covers past applications.
     */
    fun setHistoricalGigApplications(applications: List<KmmTaskApplication>?) {
        historicalGigApplications = applications ?: emptyList()
        var gigs: MutableList<KmmCampaignGig> = mutableListOf()
        historicalGigApplications.forEach { historical ->
            val gig: KmmCampaignGig? = historical.campaignGig
            gig?.let {
                gigs.add(it)
            }
        }

        addGigsToApplied(gigs)
    }

    /**
     * Keeps only survey or profiling packs whose shouldShowAsProfilePack is true, and records
     * completed ids only for those kept packs. Completed ids are always reset to an empty list
     * first. With null packs, profileQuestionPacks becomes null.
     */
    fun setProfileQuestionPacks(packs: List<KmmParseObject>?, completed: List<String>?) {
        completedProfilePackIds = mutableListOf()
        var profilePacks: MutableList<KmmParseObject>? = null

        packs?.let { ps ->
            profilePacks = mutableListOf()

            ps.forEach { obj ->
                val shows: Boolean?  = when (obj) {
                    is KmmSurveyPack -> obj.shouldShowAsProfilePack()
                    is KmmProfilingQuestionPack -> obj.shouldShowAsProfilePack()
                    else -> false
                }
                if (shows == true) {
                    completed?.let { ds ->
                        if (ds.contains(obj.objectId)) completedProfilePackIds = completedProfilePackIds?.plus(obj.objectId!!)
                    }
                    profilePacks?.add(obj)
                }
            }
        }

        profileQuestionPacks = profilePacks
    }

    /**
     * Needs both the isInternal flag and the signed-in user in the gig's target users.
     */
    fun shouldShowAsInternalGig(gig: KmmCampaignGig): Boolean {
        return gig.internalGigTargetUsers?.contains(KmmIdentityManager.getMyUserId()) == true && gig.isInternal
    }

    /**
     * Newest last chat first; sessions without a date count as 0 and go last.
     */
    fun sortChatSessions() {
        chatSessions?.let {
            if (it.isNotEmpty()) {
                chatSessions = it.sortedByDescending { session -> session.lastChatDate?.epoch ?: 0L }.toMutableList()
            }
        }

    }

    /**
     * Null or empty input comes back as it is; interviews without a start time sort before dated
     * ones when ascending.
     */
    fun sortInterviewsByStartTime(interviews: List<KmmInterviewRequest>?, descending: Boolean): List<KmmInterviewRequest>? {
        if (interviews == null || interviews.isEmpty()) return interviews
        return if (descending) interviews.sortedByDescending { it.startTime?.epoch } else interviews.sortedBy { it.startTime?.epoch }
    }

    /**
     * Null input becomes an empty list; surveys without a start date sort first when ascending.
     */
    fun sortSurveysByAvailableDate(surveys: List<KmmSurveyPack>?, descending: Boolean): List<KmmSurveyPack> {
        if (surveys == null || surveys.isEmpty()) return surveys ?: emptyList()
        return if (descending) surveys.sortedByDescending { it.startAvailable?.epoch } else surveys.sortedBy { it.startAvailable?.epoch }
    }
    /**
     * Counts available announcements whose ids are not in the participant's announcementChecked
     * list; with no participant record every available announcement counts.
     */
    fun uncheckedAnnouncementsCount(pId: String): Int {
        val participant:KmmCampaignParticipant? = getParticipant(pId)
        val announcements: List<KmmCampaignItem> = getAvailableAnnouncements(pId)
        val unCheckedAnnouncements: List<KmmCampaignItem> = announcements.filter { !(participant?.announcementChecked?.contains(it.objectId!!) ?: false) }
        return unCheckedAnnouncements.size
    }
    /**
     * Replaces the whole map but keeps already applied ids and adds those of the gigs under the
     * "applied" key.
     */
    fun updateAllGigs(gigMap: Map<String, List<KmmCampaignGig>>) {
        this.allGigData = gigMap
        if (appliedGigIds == null) {
            appliedGigIds = mutableListOf()
        }
        allGigData?.let {
            if (it.isNotEmpty()) {
                addGigsToApplied(it["applied"])
            }
        }

    }
    /**
     * Merges into the existing map, with new keys overwriting old ones; a null or empty map
     * changes nothing.
     */
    fun updateAnnouncementAssets(assetDic: Map<String, List<KmmImageAsset>>?) {
        assetDic?.let {
            if(it.isEmpty()) return
            val newAssetDic: MutableMap<String, List<KmmImageAsset>> = announcementImageAssets?.toMutableMap() ?: mutableMapOf()
            newAssetDic.putAll(it)
            this.announcementImageAssets = newAssetDic.toMap()
        }
    }
    fun updateChatSessionsWithNewObject(session: KmmChatSession) {
        this.addChatSession(session)
    }
    /**
     * Only ids of known profile packs are recorded, so a packId outside profileQuestionPacks, or
     * an empty pack list, changes nothing; an existing id is not added twice.
     */
    fun updateCompletedProfilePack(packId: String) {
        val profileIds: List<String>? = profileQuestionPacks?.map{ it.objectId!! }
        profileIds?.let { ds ->
            if (ds.isEmpty()) return@let

            if (ds.contains(packId)) {
                this.completedProfilePackIds?.let {
                    val newCompleted: MutableList<String> = it.toMutableList()
                    if (!it.contains(packId)) {
                        newCompleted.add(packId)
                    }
                    this.completedProfilePackIds = newCompleted.toList()
                } ?: run {
                    this.completedProfilePackIds = listOf(packId)
                }
            }
        }
    }
    /**
     * No-op for a null item or a participant id with no detail; the detail replaces any item with
     * the same objectId.
     */
    fun <T: KmmParseObject> updateItem(item: T?, participantId: String?) {
        item ?: return
        participantDetails.let {
            it[participantId]?.updateItem(item)
        }
    }

    /**
     * Only INVITE_SETTINGS_KEY passes the object on; any other type string passes null, which
     * updateItem ignores.
     */
    @Deprecated("The type param will be removed")
    fun updateItem(obj: Any, participantId: String?, type: String) {
        updateItem(if (type == INVITE_SETTINGS_KEY) obj as KmmInviteSetting else null, participantId)
    }

    /**
     * An existing detail keeps its items and only swaps the participant record; otherwise a new
     * detail is created holding just the participant, which later item updates need.
     */
    fun updateParticipant(participant: KmmCampaignParticipant?) {
        participant ?: return
        val participantId: String = participant.objectId ?: return
        participantDetails[participantId]?.let {
            it.updateParticipant(participant)
            participantDetails[participantId] = it
            return
        } ?: run {
            participantDetails[participantId] = _ParticipantDetail(participant = participant)
        }
    }

    /**
     * Expects a map with "key" and "value" entries and stores that single pair in a copied map; a
     * map missing either entry changes nothing.
     */
    fun updateUnHashedScreeNames(map: Map<String, String>?) {
        map?.let { participant ->
            if (participant.isNotEmpty()) {
                val key: String = participant["key"] ?: return@let
                val value: String = participant["value"] ?: return@let
                val names: MutableMap<String, String> = unHashedScreenNameDic?.toMutableMap() ?: mutableMapOf()
                names.set(key, value)
                unHashedScreenNameDic = names.toMap()
            }
        }

    }

    /**
     * Returns the new device list with newInfo at index 0, or null when nothing needs saving (also
     * for null newInfo). Entries are matched by "device". A match with the same carrier is kept in
     * place and null returned when its os is unchanged and it is already first; if its os changed
     * or it sits lower down, entries equal to it are removed before newInfo is prepended. Example:
     * [{device X, os 1, carrier C}] with {device X, os 2, carrier C} gives [new]. A changed
     * carrier keeps the old entry: [new, old].
     */
    fun updatedDeviceInfo(original: List<Map<String, String>>?, newInfo: Map<String, String>?): List<Map<String, String>>? {
        newInfo ?: return null

        var originalInfo: Map<String, String>? = null
        var pushAtTop = false
        var changedCarrierVersion = false
        var changedOSVersion = false

        original?.let {
            val dups: MutableList<Map<String, String>> = mutableListOf()
            original.forEachIndexed { index, deviceInfo ->
                if (deviceInfo["device"] == newInfo["device"]) {
                    if (index != 0) {
                        pushAtTop = true
                    }
                    dups.add(deviceInfo)
                }
            }

            // Only the first entry with the same device is compared, even when several share it.
            originalInfo = dups.firstOrNull{ it["device"] == newInfo["device"] }
        }

        val mutableOriginal: MutableList<Map<String, String>>? = original?.toMutableList() ?: mutableListOf()

        originalInfo?.let {
            changedCarrierVersion = (newInfo["carrier"] != it["carrier"])
            changedOSVersion = (newInfo["os"] != it["os"])
        }

        originalInfo?.let { info ->
            if (!changedCarrierVersion) {
                if (changedOSVersion || pushAtTop) {
                    mutableOriginal?.let { orig ->
                        val infoHash: Int = info.hashCode()
                        // Removal compares map hash codes, so entries with the same contents as
                        // the matched one are removed together.
                        val filtered: List<Map<String, String>> = orig.filter { it.hashCode() != infoHash }
                        orig.clear()
                        orig.addAll(filtered)
                    }
                } else {
                    return null
                }
            }
        }

        mutableOriginal?.add(0, newInfo)
        return mutableOriginal?.toList() ?: run { return null }
    }

    /**
     * Serializable per-participant holder of a campaign, its participant record and one list per
     * item type. The item methods dispatch on the item's runtime class; types outside the listed
     * ones are ignored.
     */
    @Serializable
    data class _ParticipantDetail(
        var campaign: KmmCampaign? = null,
        var participant: KmmCampaignParticipant? = null,
        var buildSetting: List<KmmAppTestBuildSetting>? = null,
        var mobileUx: List<KmmMobileUX>? = null,
        var mobileUxTasks: List<KmmMobileUXTask>? = null,
        var mobileUxTaskComplete: List<KmmMobileUXTaskComplete>? = null,
        var inviteSettings: List<KmmInviteSetting>? = null,
        var interviews: List<KmmInterviewRequest>? = null,
        var surveys: List<KmmSurveyPack>? = null,
        var announcements: List<KmmCampaignItem>? = null
    ) {
        fun <T: KmmParseObject> removeItem(item: T) {
            when(item) {
                is KmmAppTestBuildSetting -> buildSetting = excludeItem(buildSetting, item)
                is KmmMobileUX -> mobileUx = excludeItem(mobileUx, item)
                is KmmMobileUXTask -> mobileUxTasks = excludeItem(mobileUxTasks, item)
                is KmmMobileUXTaskComplete -> mobileUxTaskComplete = excludeItem(mobileUxTaskComplete, item)
                is KmmInviteSetting -> inviteSettings = excludeItem(inviteSettings, item)
                is KmmInterviewRequest -> interviews = excludeItem(interviews, item)
                is KmmSurveyPack -> surveys = excludeItem(surveys, item)
                is KmmCampaignItem -> announcements = excludeItem(announcements, item)
            }
        }

        fun <T: KmmParseObject> updateItem(item: T) {
            when(item) {
                is KmmAppTestBuildSetting -> buildSetting = replaceItem(buildSetting, item)
                is KmmMobileUX -> mobileUx = replaceItem(mobileUx, item)
                is KmmMobileUXTask -> mobileUxTasks = replaceItem(mobileUxTasks, item)
                is KmmMobileUXTaskComplete -> mobileUxTaskComplete = replaceItem(mobileUxTaskComplete, item)
                is KmmInviteSetting -> inviteSettings = replaceItem(inviteSettings, item)
                is KmmInterviewRequest -> interviews = replaceItem(interviews, item)
                is KmmSurveyPack -> surveys = replaceItem(surveys, item)
                is KmmCampaignItem -> announcements = replaceItem(announcements, item)
            }
        }
        /**
         * Replaces only the participant record; the campaign and the item lists are kept.
         */
        fun updateParticipant(cParticipant: KmmCampaignParticipant) {
            participant = cParticipant
        }

        /**
         * A null list stays null, so removing an item never creates a list.
         */
        private fun <T: KmmParseObject> excludeItem(list:List<T>?, item: T): List<T>? {
          return  list?.filter { it.objectId != item.objectId }
        }
        /**
         * A null list becomes a one-item list; an existing copy is dropped and the new item
         * appended, so updated items move to the end.
         */
        private fun <T: KmmParseObject> replaceItem(list: List<T>?, item: T): List<T>? {
            return (list?: emptyList()).filterNot{ it.objectId == item.objectId }.plus(item)
        }

        // picks the list that holds items of type T
        inline fun <reified T: KmmParseObject> getItems(): List<T> {
            // Matches on the exact class of T, so a subclass or an unlisted type falls to null and
            // yields an empty list.
            val items: List<KmmParseObject>? = when (T::class) {
                KmmAppTestBuildSetting::class -> buildSetting
                KmmMobileUX::class -> mobileUx
                KmmMobileUXTask::class -> mobileUxTasks
                KmmMobileUXTaskComplete::class -> mobileUxTaskComplete
                KmmInviteSetting::class -> inviteSettings
                KmmInterviewRequest::class -> interviews
                KmmSurveyPack::class -> surveys
                KmmCampaignItem::class -> announcements
                else -> null
            }
            // The cast is unchecked; it holds because each branch returns the list declared for
            // that class.
            return (items ?: emptyList()) as List<T>
        }
    }
}
