package com.callalin.platform.ui.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager
import kr.co.callalin.mdev.android.activity.NPActivityResultManager

object NUICustomTabs {

    private const val SCHEME_HTTP = "http"
    private const val SCHEME_HTTPS = "https"

    /**
     * The tab's result callback is registered and the tab is launched under this code, so both
     * sides must use the same value.
     */
    private const val REQUEST_CODE_PLCC_BROWSER = 50425

    fun showCustomTab(activity: Activity, url:String, callback: ((NXPError?) -> Unit)? = null) {
        val safeUrl = if (!url.startsWith("$SCHEME_HTTP://") && !url.startsWith("$SCHEME_HTTPS://")) {
            "$SCHEME_HTTPS://$url"
        } else {
            url
        }

        val packageNameToUse = getCustomTabBrowserPackage(activity, safeUrl)
        // Null and empty both mean no qualifying browser: the user sees a localized alert, and the
        // callback gets the custom-tab-not-supported code with the same message.
        if(packageNameToUse.isNullOrEmpty()) {
            val errorMsg = NUILocaleManager.getString(activity.applicationContext, R.string.npres_url_call_settings_browser_not_found)

            val dialog = NUIAlertDialog(activity)
            dialog.setMessage(errorMsg)
            dialog.setPositiveButtonText(NUILocaleManager.getString(activity.applicationContext, R.string.confirm))
            dialog.create()
            dialog.show()

            callback?.invoke(
                NXPError(
                    errorCode = NXToyErrorCode.URL_CALL_SETTINGS_CUSTOM_TAB_NOT_SUPPORTED.code,
                    errorText = errorMsg
                )
            )
        } else {
            val customTabsIntent = CustomTabsIntent.Builder().build()
            // Pinning the package opens the address in the browser chosen above, not in whichever
            // app the system would resolve.
            customTabsIntent.intent.setPackage(packageNameToUse)
            customTabsIntent.intent.data = Uri.parse(safeUrl)

            // The callback gets an NXPError built with default arguments, whatever the result code
            // or returned data.
            NPActivityResultManager.getInstance().registerActivityResultCallback(REQUEST_CODE_PLCC_BROWSER) { requestCode, resultCode, data ->
                callback?.invoke(NXPError())
            }
            @Suppress("DEPRECATION")
            activity.startActivityForResult(customTabsIntent.intent, REQUEST_CODE_PLCC_BROWSER)
        }
    }

    /**
     * Returns the default ACTION_VIEW handler for the URL when it qualifies; otherwise it returns
     * the last qualifying candidate in query order, or null. Example: if A and B qualify and the
     * default is C, it returns B.
     */
    internal fun getCustomTabBrowserPackage(context: Context, url: String): String? {
        var browserPackageNameForCustomTabs:String? = null

        val packageManager = context.packageManager
        // MATCH_ALL lists every handler and not only the default ones; GET_RESOLVED_FILTER fills
        // ResolveInfo.filter, which isFullBrowser reads.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PackageManager.MATCH_ALL or PackageManager.GET_RESOLVED_FILTER
        } else {
            PackageManager.GET_RESOLVED_FILTER
        }
        val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Flags 0 resolve the single preferred handler, whose package is used only to pick the
        // default among the qualifying candidates.
        val defaultViewHandlerInfo = packageManager.resolveActivity(activityIntent, 0)
        val defaultViewHandlerPackageName = defaultViewHandlerInfo?.activityInfo?.packageName
        val resolvedActivityList = packageManager.queryIntentActivities(activityIntent, flags)
        for (info in resolvedActivityList) {
            if(!isFullBrowser(info)) {
                continue
            }

            val packageName = info.activityInfo.packageName
            if (!isSupportedCustomTab(packageManager, packageName)) {
                continue
            }

            if(packageName == defaultViewHandlerPackageName) {
                return defaultViewHandlerPackageName
            }

            browserPackageNameForCustomTabs = packageName
        }

        return browserPackageNameForCustomTabs
    }

    /**
     * True only for a filter with ACTION_VIEW, CATEGORY_BROWSABLE, no authorities, and both http
     * and https schemes. A filter with authorities handles only particular hosts, so it is
     * rejected.
     */
    private fun isFullBrowser(resolveInfo: ResolveInfo): Boolean {
        if (!resolveInfo.filter.hasAction(Intent.ACTION_VIEW)
            || !resolveInfo.filter.hasCategory(Intent.CATEGORY_BROWSABLE)
            || resolveInfo.filter.schemesIterator() == null) {
            return false
        }

        if (resolveInfo.filter.authoritiesIterator() != null) {
            return false
        }

        var schemeHttp = false
        var schemeHttps = false
        val dataSchemes = resolveInfo.filter.schemesIterator()
        while (dataSchemes.hasNext()) {
            val scheme = dataSchemes.next()
            schemeHttp = schemeHttp or (SCHEME_HTTP == scheme)
            schemeHttps = schemeHttps or (SCHEME_HTTPS == scheme)

            // Returns as soon as both schemes have been seen: schemes [http, https] give true on
            // the second one, while [https] alone falls through to false.
            if (schemeHttp && schemeHttps) {
                return true
            }
        }

        return false
    }

    /**
     * A package qualifies when resolveService finds one of its services for the Custom Tabs
     * connection action; a null result means no support.
     */
    private fun isSupportedCustomTab(pm: PackageManager, packageName: String): Boolean {
        val serviceIntent = Intent()
        serviceIntent.action = CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION
        serviceIntent.setPackage(packageName)

        return (pm.resolveService(serviceIntent, 0) != null)
    }
}
