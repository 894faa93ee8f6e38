/*
 * Drives a GSInAppWeb for callers that pass only strings and nullable references. Settings and
 * requests arrive as JSON text and are parsed with NXPJsonUtil inside runCatching, so parse
 * failures fall back to defaults such as a plain GSInAppWeb or an about:blank request. Each method
 * taking a nullable web does nothing, or returns false or {}, when it is null.
 */
package kr.co.callalin.npaccount.jnisupport

import android.app.Activity

import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.NXPJsonUtil

import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener
import kr.co.callalin.npaccount.listener.NPCloseListener
import kr.co.callalin.npaccount.web.GSInAppWeb
import kr.co.callalin.npaccount.web.GSInAppWebRequestInfo
import kr.co.callalin.npaccount.web.NXPWebSettings
import kr.co.callalin.npaccount.web.listener.GSWebListener

object GSWebJNISupport {
    fun create(webSettingsStr: String): GSInAppWeb {
        // An empty string or JSON that fails to parse leaves settings null, so the default
        // constructor is used instead of margins and tag.
        val settings = webSettingsStr.takeIf { it.isNotEmpty() }?.let {
            runCatching { NXPJsonUtil.fromObject<NXPWebSettings>(it) }.getOrNull()
        }
        return settings?.let {
            GSInAppWeb(it.margins, it.tag)
        }?: GSInAppWeb()
    }

    fun setOnStartedLoadingListener(web: GSInAppWeb?, listener: GSWebListener?) {
        // The listener is wrapped in a lambda, so even a null listener installs a callback that
        // simply ignores events.
        web?.setOnStartedLoadingListener { listener?.onResult(it) }
    }

    fun setOnFinishedLoadingListener(web: GSInAppWeb?, listener: GSWebListener?) {
        web?.setOnFinishedLoadingListener { listener?.onResult(it) }
    }

    fun setOnReceivedErrorListener(web: GSInAppWeb?, listener: GSWebListener?) {
        web?.setOnReceivedErrorListener { listener?.onResult(it) }
    }

    fun setCloseListener(web: GSInAppWeb?, listener: NPCloseListener?) {
        web?.setOnCloseListener(listener)
    }

    fun showWithUrl(web: GSInAppWeb?, activity: Activity, url: String? = "about:blank") {
        web?.run {
            // A null url falls back to about:blank; the default parameter only applies when the
            // argument is omitted.
            showWithRequest(this, activity, GSInAppWebRequestInfo(url ?: "about:blank"))
        }
    }

    fun showWithRequest(web: GSInAppWeb?, activity: Activity, requestString: String?, listener: NXPWebSchemeActionListener?) {
        val request = if (requestString == null || requestString.isEmpty()) {
            null
        } else {
            runCatching {
                NXPJsonUtil.fromObject<GSInAppWebRequestInfo>(requestString)?.apply {
                    // Each scheme action value is replaced with a lambda that forwards the scheme
                    // to listener; without a listener the parsed values stay as they are.
                    schemeActions?.let { actions ->
                        listener?.let {
                            actions.forEach { entry ->
                                entry.setValue { scheme -> it.onSchemeAction(scheme) }
                            }
                        }
                    }
                }
            }.getOrNull()
        }
        web?.run {
            // Null, empty or unparsable request strings all end up showing about:blank.
            showWithRequest(this, activity, request ?: GSInAppWebRequestInfo("about:blank"))
        }
    }

    private fun showWithRequest(web: GSInAppWeb, activity: Activity, request: GSInAppWebRequestInfo) {
        web.show(activity, request)
    }

    fun loadUrl(web: GSInAppWeb?, url: String? = "") {
        web?.run {
            // A null url becomes an empty request url here, unlike showWithUrl, which uses
            // about:blank.
            loadWithRequest(this, GSInAppWebRequestInfo(url ?: ""))
        }
    }

    fun loadRequest(web: GSInAppWeb?, requestString: String? = "{}", listener: NXPWebSchemeActionListener? = null) {
        // A null string skips parsing; any parse failure or null result loads about:blank.
        val request = requestString?.run {
            runCatching {
                NXPJsonUtil.fromObject<GSInAppWebRequestInfo>(this)?.apply {
                    schemeActions?.let { actions ->
                        listener?.let {
                            actions.forEach { entry ->
                                entry.setValue { scheme -> it.onSchemeAction(scheme) }
                            }
                        }
                    }
                }
            }.getOrNull()
        }
        web?.run {
            loadWithRequest(this, request ?: GSInAppWebRequestInfo("about:blank"))
        }
    }

    private fun loadWithRequest(web: GSInAppWeb, request: GSInAppWebRequestInfo) {
        web.load(request)
    }

    fun close(web: GSInAppWeb?) {
        web?.close()
    }

    fun getWebSettings(web: GSInAppWeb?): String {
        if (web == null) return "{}"
        return runCatching {
            // Only margins and tag are copied; if serialization throws, {} is returned.
            NXPJsonUtil.toJsonString(NXPWebSettings().also {
                it.margins = web.marginSetting
                it.tag = web.tag
            } ).orEmptyJsonString()
        }.getOrDefault("{}")
    }

    fun setWebSettings(web: GSInAppWeb?, settingsStr: String?) {
        web?.run {
            runCatching {
                // Only margins are applied, not tag; a null string becomes an empty JSON object,
                // and any parse failure, including a null result hitting !!, leaves the current
                // margins unchanged.
                val settings = NXPJsonUtil.fromObject<NXPWebSettings>(settingsStr.orEmptyJsonString())!!
                marginSetting = settings.margins
            }
        }
    }

    fun canGoBack(web: GSInAppWeb?): Boolean {
        return web?.canGoBack() ?: false
    }

    fun goBack(web: GSInAppWeb?) {
        web?.goBack()
    }
}
