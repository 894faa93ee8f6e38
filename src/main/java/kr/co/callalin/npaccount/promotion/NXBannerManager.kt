/*
 * Fetches banner and promotion pages through the request postman and shows each in the platform's
 * web dialog, turning the page's scheme links and the dialog's closing into listener answers.
 * Promotions take two calls in order: getPromotion stores a successful result set by placement id,
 * and showPromotion reads it from there. The banners of one answer are shown one dialog at a time,
 * the close callback of each opening the one at the next index. Each dialog keeps a local answered
 * flag that its scheme actions set, so its close callback answers only when no scheme did.
 */
package kr.co.callalin.npaccount.promotion

import android.app.Activity
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.request.NXToyRequest
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.toylog.ToyLog
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.core.android.NXPApplicationManager
import com.callalin.npaccount.R
import com.callalin.platform.NXPFinalizer
import java.util.concurrent.ConcurrentHashMap
import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.NXToyLocaleManager
import kr.co.callalin.npaccount.auth.result.NXToyPromotionShowContentClickResult
import kr.co.callalin.npaccount.board.NXBoardManager
import kr.co.callalin.npaccount.board.result.NXShowCustomWebResult
import kr.co.callalin.npaccount.listener.NPBannerListener
import kr.co.callalin.npaccount.listener.NPEndingBannerListener
import kr.co.callalin.npaccount.promotion.request.NXToyGetBannersRequest
import kr.co.callalin.npaccount.promotion.request.NXToyGetPromotionRequest
import kr.co.callalin.npaccount.promotion.request.NXToyIncrBannerClickCountRequest
import kr.co.callalin.npaccount.promotion.result.NXToyGetBannersResult
import kr.co.callalin.npaccount.promotion.result.NXToyGetPromotionResult
import kr.co.callalin.toy.android.ui.board.NXPWebDialog
import kr.co.callalin.toy.listener.NPListener

/**
 * Banners, the ending banner, promotions and today's page, each a page of the server's in the
 * platform's web dialog. A banner page's link to nxbanner://click counts the click and answers the
 * banner's meta; the ending banner's nxbanner://exit answers that the user leaves the game; a
 * banner closed otherwise shows the group's next one, and the last answers dismissed. A promotion
 * is fetched (getPromotion) before it is shown: its page's nxpromotion://meta answers its meta
 * (PromotionMeta), nxpromotion://pid?pid=<product> the product too (PromotionPid), and closing it
 * answers ShowPromotion.
 */
object NXBannerManager {
    /**
     * Prefixes passed to addSchemeAction; a page's link to one of them runs the registered action.
     * The banner schemes are set in showBanner, the promotion schemes in showPromotion.
     */
    const val CLICK_SCHEME = "nxbanner://click"
    const val EXIT_SCHEME = "nxbanner://exit"
    const val PROMOTION_META_SCHEME = "nxpromotion://meta"
    const val PROMOTION_PID_SCHEME = "nxpromotion://pid"

    /**
     * Promotion result sets by placement id. getPromotion writes one on each successful fetch,
     * replacing any older one, and showPromotion only reads. The concurrent map lets the request
     * callback write while other code reads.
     */
    private val promotions = ConcurrentHashMap<String, NXToyGetPromotionResult.ResultSet>()
    private val finalizer = NXPFinalizer { promotions.clear() }

    @JvmStatic
    fun getInstance(): NXBannerManager = this

    fun showBanner(activity: Activity, group: Int, listener: NPBannerListener) =
        showBanners(activity, NXToyGetBannersRequest(group), listener)

    /**
     * A null group selects the ending-banner path in NXToyGetBannersRequest. Passing an
     * NPEndingBannerListener is what makes showBanner register the exit scheme.
     */
    fun showEndingBanner(activity: Activity, listener: NPEndingBannerListener) =
        showBanners(activity, NXToyGetBannersRequest(null), listener)

    /** The service's page of today's news (type: which of them). */
    fun showToday(activity: Activity, type: Int) {
        val page = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page)
        NXBoardManager.getInstance().showWeb(activity, NXPWebInfo("$page/today?type=$type").apply { isTitleBar = true }, true, null)
    }

    /**
     * The cache is written before the listener runs, so a listener that calls showPromotion on
     * success finds the promotion. Failures are passed on uncached and leave any earlier entry in
     * place.
     */
    fun getPromotion(activity: Activity, placementId: String, listener: NPListener) {
        NXToyRequestPostman.getInstance().postRequest(NXToyGetPromotionRequest(placementId)) { answer ->
            if (answer.errorCode == NXToyErrorCode.SUCCESS.code) {
                promotions[placementId] = (answer as NXToyGetPromotionResult).result
            }
            listener.onResult(answer)
        }
    }

    fun showPromotion(activity: Activity, placementId: String, listener: NPListener) {
        // When nothing is cached for the placement, this answers at once with PROMOTION_DATA_EMPTY
        // under the ShowPromotion tag and opens no dialog.
        val promotion = promotions[placementId] ?: return listener.onResult(NXToyPromotionShowContentClickResult().apply {
            errorCode = NXToyErrorCode.PROMOTION_DATA_EMPTY.code
            errorText = getString(R.string.npres_promotion_data_empty)
            requestTag = NXToyRequestTag.ShowPromotion.value
        })
        // answer sets this before it dismisses, so if that dismiss runs the close callback, the
        // callback stays silent instead of adding a ShowPromotion answer.
        var answered = false
        // This is lateinit because the scheme actions are built before showWeb returns the dialog.
        // They read it only when a scheme fires, after the assignment below.
        lateinit var dialog: NXPWebDialog
        fun answer(tag: NXToyRequestTag, pid: String?) {
            answered = true
            dialog.dismiss()
            listener.onResult(NXToyPromotionShowContentClickResult().apply {
                requestTag = tag.value
                result.meta = promotion.meta
                result.pid = pid
            })
        }
        val info = NXPWebInfo(promotion.url)
        info.addSchemeAction(PROMOTION_META_SCHEME) { _, _ -> answer(NXToyRequestTag.PromotionMeta, null) }
        info.addSchemeAction(PROMOTION_PID_SCHEME) { _, query -> answer(NXToyRequestTag.PromotionPid, NXStringUtil.parseQueryString(query)["pid"]) }
        // When the dialog is closed without a scheme link, this answers ShowPromotion with no meta
        // or pid set.
        dialog = NXBoardManager.getInstance().showWeb(activity, info, true) {
            if (!answered) {
                listener.onResult(NXToyPromotionShowContentClickResult().apply { requestTag = NXToyRequestTag.ShowPromotion.value })
            }
        }
    }

    private fun showBanners(activity: Activity, request: NXToyRequest, listener: NPBannerListener) {
        NXToyRequestPostman.getInstance().postRequest(request) { answer ->
            val banners = (answer as? NXToyGetBannersResult)?.result?.banners.orEmpty()
            // The safe cast and orEmpty above turn a missing result or a null list into an empty
            // list. The error check comes first, so a failed answer reports its own code, text and
            // detail rather than PROMOTION_DATA_EMPTY.
            when {
                answer.errorCode != NXToyErrorCode.SUCCESS.code ->
                    listener.onFailed(NXShowCustomWebResult(answer.errorCode, answer.errorText, answer.errorDetail))
                banners.isEmpty() ->
                    listener.onFailed(NXShowCustomWebResult(NXToyErrorCode.PROMOTION_DATA_EMPTY.code, getString(R.string.npres_promotion_data_empty)))
                else -> showBanner(activity, banners, 0, listener)
            }
        }
    }

    /**
     * The caller keeps index in range: showBanners starts at 0 only for a non-empty list, and the
     * close callback steps on only while index + 1 < size. With three banners, closing index 0
     * shows 1, closing 1 shows 2, and closing 2 answers onDismissBanner.
     */
    private fun showBanner(activity: Activity, banners: List<NXToyGetBannersResult.Banner>, index: Int, listener: NPBannerListener) {
        val banner = banners[index]
        var answered = false
        lateinit var dialog: NXPWebDialog
        val info = NXPWebInfo(banner.url)
        // The click count is sent without waiting. Its answer, success or failure, is only logged,
        // and the listener hears the banner's meta right away.
        info.addSchemeAction(CLICK_SCHEME) { _, _ ->
            answered = true
            NXToyRequestPostman.getInstance().postRequest(NXToyIncrBannerClickCountRequest(banner.bannerId)) { counted: NXToyResult ->
                ToyLog.d("banner ${banner.bannerId} click counted: $counted")
            }
            dialog.dismiss()
            listener.onBannerClick(activity, banner.meta)
        }
        if (listener is NPEndingBannerListener) {
            info.addSchemeAction(EXIT_SCHEME) { _, _ ->
                answered = true
                dialog.dismiss()
                listener.onExit(activity)
            }
        }
        // This runs on close. A click or exit has set answered, which ends the chain, so later
        // banners of the list are not shown.
        dialog = NXBoardManager.getInstance().showWeb(activity, info, true) {
            if (!answered) {
                if (index + 1 < banners.size) showBanner(activity, banners, index + 1, listener) else listener.onDismissBanner()
            }
        }
    }

    private fun getString(resourceId: Int): String =
        NXToyLocaleManager.getInstance(NXPApplicationManager.applicationContext).getString(resourceId)
}
