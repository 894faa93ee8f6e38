/*
 * An app bar that inflates a toolbar, an image view and a linear progress indicator, and sets them
 * up from styled attributes. The home flag picks a menu icon. Otherwise the icon type attribute
 * picks close for 1, which is the default, and back for any other value. On non-home bars, a
 * navigation tap finishes the host, and the cast there throws unless the context is an Activity.
 * The indicator has two modes: determinate progress through setProgressIndicatorProgress and
 * indeterminate loading through showLoadingOnNavigationBar. Every indicator call is posted to the
 * main looper, so the last one posted decides the final state.
 */
package io.lorralor.sdk.common.custom.widget

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.progressindicator.BaseProgressIndicator
import com.google.android.material.progressindicator.LinearProgressIndicator
import io.lorralor.sdk.common.R
import io.lorralor.sdk.common.util.Util

class MTKNavigationBarLayout(context: Context, attrs: AttributeSet?)  : AppBarLayout(context, attrs)  {
    var toolbar : MaterialToolbar? = null
    var imageView : ImageView? = null
    var loadingIndicator : LinearProgressIndicator? = null
    /**
     * Only the attributes set this. Without them it stays false, so the finish-on-tap listener is
     * still installed.
     */
    var isHomeType = false

    init {
        inflate(context, R.layout.mtk_navigation_appbar_layout, this)
        toolbar = findViewById(R.id.toolbar_internal)
        imageView = findViewById(R.id.toolbar_image_view)

        // Title text color
        this.toolbar?.setTitleTextColor(this.resources.getColor(R.color.mtk_common_baseTextColor))
        loadingIndicator = findViewById(R.id.loading_indicator)

        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.MTKNavigationBarLayout, 0,0)
            val text = typedArray.getText(R.styleable.MTKNavigationBarLayout_mtk_nav_title)
            // Example: a missing value reads as 1, which gives the close icon, while 2 gives the
            // back arrow.
            val icon = typedArray.getInt(R.styleable.MTKNavigationBarLayout_mtk_nav_icon_type, 1)
            isHomeType = typedArray.getBoolean(R.styleable.MTKNavigationBarLayout_mtk_nav_type_home, false)
            toolbar?.title = text

            if (isHomeType) {
                toolbar?.navigationIcon = ContextCompat.getDrawable(context, R.drawable.mtk_common_ic_baseline_menu_24)
            } else {
                if (icon == 1) {
                    toolbar?.navigationIcon = ContextCompat.getDrawable(context, R.drawable.mtk_common_ic_baseline_close_24)
                } else {
                    toolbar?.navigationIcon = ContextCompat.getDrawable(context, R.drawable.mtk_common_ic_baseline_arrow_back_24)
                }
            }
            toolbar?.setNavigationIconTint(this.resources.getColor(R.color.mtk_common_base2TextColor))
            typedArray.recycle()
        }

        // Home bars get no navigation listener here, so the caller must attach one for the menu
        // icon.
        if (!isHomeType) {
            toolbar?.setNavigationOnClickListener { view ->
                Util.addHaptic(view)
                (context as Activity).finish()
            }
        }
    }

    fun setNavigationIcon(type: String) {
        // Any string other than "close" gives the back arrow.
        if (type == "close") {
            toolbar?.navigationIcon = ContextCompat.getDrawable(context, R.drawable.mtk_common_ic_baseline_close_24)
        } else {
            toolbar?.navigationIcon = ContextCompat.getDrawable(context, R.drawable.mtk_common_ic_baseline_arrow_back_24)
        }
    }


    fun setTitleText(string: Int) {
        (context as? AppCompatActivity)?.supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar?.title = this.resources.getString(string)
    }

    fun setTitleText(string: String) {
        (context as? AppCompatActivity)?.supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar?.title = string
    }

    fun setProgressIndicatorProgress(progress: Int) {
        Handler(Looper.getMainLooper()).post {
            // Only 0 hides the bar. Example: 40 makes it visible and determinate, animated to 40
            // on API 24 and above and set directly below that.
            if (progress == 0) {
                loadingIndicator?.visibility = View.GONE
            } else {
                loadingIndicator?.visibility = View.VISIBLE
                loadingIndicator?.isIndeterminate = false
                // SHOW_NONE keeps a determinate update from replaying the show animation.
                loadingIndicator?.showAnimationBehavior = BaseProgressIndicator.SHOW_NONE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    loadingIndicator?.setProgress(progress, true)
                } else {
                    loadingIndicator?.progress = progress
                }
            }
        }
    }

    fun showLoadingOnNavigationBar() {
        Handler(Looper.getMainLooper()).post {
            // Hidden first: the bar refuses to turn indeterminate while it is shown.
            loadingIndicator?.visibility = View.GONE
            loadingIndicator?.isIndeterminate = true
            loadingIndicator?.visibility = View.VISIBLE
            // The indeterminate flag is reset so the bar animates even after a progress update.
            loadingIndicator?.showAnimationBehavior = BaseProgressIndicator.SHOW_INWARD
            loadingIndicator?.show()
        }
    }

    /**
     * This leaves the indicator GONE. A later nonzero progress call shows it again in determinate
     * mode.
     */
    fun hideLoadingOnNavigationBar() {
        Handler(Looper.getMainLooper()).post {
            loadingIndicator?.visibility = View.GONE
            loadingIndicator?.hide()
        }
    }

}
