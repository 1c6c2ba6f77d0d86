package com.welderix.teleperformance.utils

import android.app.Activity
import android.view.WindowManager

class KeyboardManager {
    companion object {
        // The keyboard stays hidden until a field is touched and resizes the screen when shown.
        fun init(activity: Activity) {
            activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }
}
