/*
 * Creates, but does not show, a long-duration Toast; callers must call show().
 */
package com.welderix.teleperformance.views.custom

import android.content.Context
import android.widget.Toast

class OToast {
    companion object {
        fun makeText(context: Context, text: String): Toast = Toast.makeText(context, text, Toast.LENGTH_LONG)
    }
}
