/*
 * Turns the custom "ordered", "unordered" and "list" tags met while parsing Html into indented
 * list items, each with a number or bullet drawn in its margin. A stack of list tags tracks
 * nesting. An opening "list" tag places a zero-length mark at the end of the output. The closing
 * tag replaces the latest mark of that kind with a TextLeadingMarginSpan covering the item's text.
 * "list" tags outside any list are ignored.
 */
package io.lorralor.sdk.common.util

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Editable
import android.text.Html
import android.text.Layout
import android.text.Spannable
import android.text.Spanned
import android.text.style.LeadingMarginSpan

import java.util.Stack

import org.xml.sax.XMLReader

class TagHandler : Html.TagHandler {
    companion object {
        /**
         * Margin per nesting level, which also serves as the space the number or bullet is drawn
         * in.
         */
        private const val GAP_WIDTH = 80

        private fun appendNewLine(text: Editable) {
            // Puts each item on its own line without adding blank lines when the text is empty or
            // already ends in a newline.
            if (text.isNotEmpty() && text.last() != '\n') {
                text.append("\n")
            }
        }

        /**
         * Returns the last matching span, or null if there is none; callers treat it as the item
         * being closed.
         */
        private inline fun <reified T : Mark> getLast(text: Spanned): T? {
            val spans = text.getSpans(0, text.length, T::class.java)
            return spans.lastOrNull()
        }

        private fun setSpanFromMark(text: Spannable, mark: Mark, styleSpan: Any) {
            val start = text.getSpanStart(mark)
            text.removeSpan(mark)
            val end = text.length
            // An item with no text gets its mark removed and receives no margin span.
            if (start != end) {
                text.setSpan(styleSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        private fun start(text: Spannable, mark: Mark) {
            val len = text.length
            // SPAN_MARK_MARK keeps this zero-length span at its position while text is appended,
            // so its start still marks where the item begins.
            text.setSpan(mark, len, len, Spanned.SPAN_MARK_MARK)
        }
    }

    private val lists = Stack<ListTag>()

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        when (tag) {
            "ordered" -> {
                if (opening) {
                    lists.push(OrderedListTag())
                } else if (!lists.isEmpty()) {
                    lists.pop()
                }
            }
            "unordered" -> {
                if (opening) {
                    lists.push(UnorderedListTag())
                } else if (!lists.isEmpty()) {
                    lists.pop()
                }
            }
            "list" -> {
                if (opening) {
                    if (!lists.isEmpty()) {
                        lists.peek().openItem(output)
                    }
                } else {
                    if (!lists.isEmpty()) {
                        // Indentation is the depth minus one. For example, items in a list nested
                        // once get 1, which gives a margin of 80*(1+1)=160 with the label drawn 80
                        // in.
                        lists.peek().closeItem(output, lists.size - 1)
                    }
                }
            }

        }
    }

    private class OrderedListTag : ListTag {
        /**
         * Each ordered list keeps its own counter starting at 1, so a new or nested list restarts
         * its numbering.
         */
        private var index = 1

        override fun openItem(text: Editable) {
            appendNewLine(text)
            start(
                text,
                NumberListItem(index++)
            )
        }

        override fun closeItem(text: Editable, indentation: Int) {
            appendNewLine(text)
            val item: NumberListItem? = getLast(text)
            if (item != null) {
                setSpanFromMark(
                    text, item,
                    TextLeadingMarginSpan(
                        GAP_WIDTH, indentation, "${item.number}."
                    )
                )
            }
        }
    }

    private class UnorderedListTag : ListTag {
        override fun openItem(text: Editable) {
            appendNewLine(text)
            start(text, BulletListItem())
        }

        override fun closeItem(text: Editable, indentation: Int) {
            appendNewLine(text)
            val item: BulletListItem? = getLast(text)
            if (item != null) {
                setSpanFromMark(
                    text, item,
                    TextLeadingMarginSpan(
                        GAP_WIDTH, indentation, "\u2022"
                    )
                )
            }
        }
    }

    private interface ListTag {
        fun closeItem(text: Editable, indentation: Int)
        fun openItem(text: Editable)
    }
}

/** Where a list item begins; TagHandler replaces it with a TextLeadingMarginSpan when the item ends. */
private open class Mark

private class NumberListItem(val number: Int) : Mark()

private class BulletListItem : Mark()

/**
 * Indents an item by gapWidth per nesting level plus one, and draws text (the item's number or
 * bullet) in that margin on the item's first line.
 */
private class TextLeadingMarginSpan(private val gapWidth: Int, private val indentation: Int, private val text: String) : LeadingMarginSpan {
    /**
     * Reserves one gap beyond the nesting indent for the label, so level 0 gives 80 and level 2
     * gives 240.
     */
    override fun getLeadingMargin(first: Boolean): Int = gapWidth * (indentation + 1)

    override fun drawLeadingMargin(c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
                                   text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?) {
        // Draws the label only on the first line of the item this span starts, so wrapped lines
        // are indented without repeating the label.
        if (first && (text as? Spanned)?.getSpanStart(this) == start) {
            // Multiplying by dir moves the label the other way in right-to-left layouts.
            c.drawText(this.text, (x + dir * gapWidth * indentation).toFloat(), baseline.toFloat(), p)
        }
    }
}
