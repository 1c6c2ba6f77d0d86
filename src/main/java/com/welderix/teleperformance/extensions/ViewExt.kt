/*
 * Extension helpers for views and dimensions: underlining text, loading an image from a URL with
 * Picasso, converting between dp and px, and inflating a layout into a ViewGroup. Each function
 * stands alone and keeps no state.
 */
package com.welderix.teleperformance.extensions

import android.content.Context
import android.graphics.Paint
import android.support.annotation.LayoutRes
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.welderix.teleperformance.R
import com.welderix.teleperformance.utils.CircleTransform
import com.squareup.picasso.Picasso

/**
 * Only for text views: wraps the current text in a SpannableString underlined over its whole
 * length, sets it back, and also sets the paint's underline flag. Any other view is left
 * unchanged.
 */
fun View.setUnderLine() {
    if (this is EditText || this is TextView) {
        val content = SpannableString(getText())
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        if (this is EditText) {
            this.setText(content)
            this.paintFlags = this.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        } else if (this is TextView) {
            this.setText(content)
            this.paintFlags = this.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
    }
}

fun ImageView.loadImage(url: String, round: Boolean) {
    val picasso = Picasso.get()
                            .load(url)
                            .error(R.color.gray_l)
    // The transform is added to the same request, so the circle crop applies only when round is
    // true. If loading fails, the gray_l color is shown.
    if (round) picasso.transform(CircleTransform())
    picasso.into(this)
}

fun Int.dpToPx(context: Context): Int {
    val r = context.resources
    // Scales by the screen's horizontal xdpi over the 160 baseline: 10 at xdpi 320 gives 20.
    return Math.round(this * (r.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT))
}

fun Int.pxToDp(context: Context): Int {
    val scale = context.resources.displayMetrics.density
    // Divides by density and rounds half up: 20 at density 2.0 gives 10.
    return (this / scale + 0.5f).toInt()
}

/**
 * Passes this group as the parent so its layout params apply. With the default false, the new view
 * is returned without being attached.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}
