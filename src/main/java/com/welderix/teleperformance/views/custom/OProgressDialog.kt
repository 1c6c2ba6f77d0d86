/*
 * Shows dialog_progress in a fragment the user cannot cancel; only code closes it, through exit().
 */
package com.welderix.teleperformance.views.custom

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.welderix.teleperformance.R

class OProgressDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isCancelable = false
        return inflater.inflate(R.layout.dialog_progress, container, false)
    }

    // Closes the dialog when it has been shown; otherwise does nothing.
    fun exit() {
        // dismissAllowingStateLoss avoids an IllegalStateException when the host has already saved
        // its state.
        if (fragmentManager != null) dismissAllowingStateLoss()
    }
}
