/*
 * HtmlUtil renders HTML strings into TextViews with clickable links, and can also return the
 * parsed Spanned alone. On API 24 and later, getFormattedHTML rewrites p, ul, ol and li tags
 * before Html.fromHtml runs, and the one-argument paths pass a TagHandler that receives the
 * renamed list tags. setLinkedText then turns off auto-linking whenever the parsed text already
 * holds URL spans.
 */
package io.lorralor.sdk.common.util

import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.widget.TextView

/**
 * Html.fromHtml does not recognize these names, so it hands them to the TagHandler instead of
 * applying its own list handling.
 */
private const val OL_TAG = "ordered"
private const val UL_TAG = "unordered"
private const val LI_TAG = "list"

object HtmlUtil {
    @JvmStatic
    fun setHTMLString(view: TextView?, html: String?) {
        if(view != null) {
            view.setAutoLinkMask(Linkify.ALL)
            view.movementMethod = LinkMovementMethod.getInstance()
            view.isClickable = true

            if(html != null) {
                // Below API 24 the raw HTML is parsed as is, with no tag rewriting and no
                // TagHandler.
                if(android.os.Build.VERSION.SDK_INT >= 24) {
                    setLinkedText(view, Html.fromHtml(getFormattedHTML(html), Html.FROM_HTML_MODE_COMPACT, null, TagHandler()))
                } else {
                    setLinkedText(view, Html.fromHtml(html))
                }
            }
        }
    }

    /**
     * Unlike the two-argument overload, this one passes no TagHandler and rewrites tags on every
     * API level. A non-null color sets only the link color.
     */
    fun setHTMLString(view: TextView?, html: String?, color: Int?) {
        if(view != null) {
            view.setAutoLinkMask(Linkify.ALL)
            view.movementMethod = LinkMovementMethod.getInstance()
            view.isClickable = true

            if(html != null) {
                if(android.os.Build.VERSION.SDK_INT >= 24) {
                    setLinkedText(view, Html.fromHtml(getFormattedHTML(html), Html.FROM_HTML_MODE_COMPACT))
                } else {
                    setLinkedText(view, Html.fromHtml(getFormattedHTML(html)))
                }
            }
            if(color != null) {
                view.setLinkTextColor(color)
            }
        }
    }

    /**
     * Gives null for null input; otherwise it parses exactly as the two-argument setHTMLString
     * does, but touches no view.
     */
    fun getHTMLTextFromText(html: String?): Spanned? {
        if(html != null) {
            return if(android.os.Build.VERSION.SDK_INT >= 24) {
                Html.fromHtml(getFormattedHTML(html), Html.FROM_HTML_MODE_COMPACT, null, TagHandler())
            } else {
                Html.fromHtml(html)
            }
        }
        return null
    }

    /**
     * Auto-linking drops the links that the HTML holds, so it runs only on text that has none.
     */
    private fun setLinkedText(view: TextView, text: Spanned) {
        if (text.getSpans(0, text.length, URLSpan::class.java).isNotEmpty()) view.setAutoLinkMask(0)
        view.text = text
    }

    private fun getFormattedHTML(html: String?): String? {
        var result = html

        if(html != null) {
            // The optional group requires whitespace after p, so <pre> is left alone. Example: <P
            // class="x">Hi</p> becomes <div>Hi</div>.
            result = html.replace("(?i)<p(\\s[^>]*)?>".toRegex(), "<div>")
            result = result.replace("(?i)</p>".toRegex(), "</div>")
            result = result.replace("(?i)<ul[^>]*>".toRegex(), "<${UL_TAG}>")
            result = result.replace("(?i)</ul>".toRegex(), "</${UL_TAG}>")
            result = result.replace("(?i)<ol[^>]*>".toRegex(), "<${OL_TAG}>")
            result = result.replace("(?i)</ol>".toRegex(), "</${OL_TAG}>")
            result = result.replace("(?i)<li[^>]*>".toRegex(), "<${LI_TAG}>")
            result = result.replace("(?i)</li>".toRegex(), "</${LI_TAG}>")
        }
        return result
    }
}
