/*
 * Pop-up that asks for an email and requests a password recovery through ApiClient. Both the close
 * and recover buttons are handled in onClick. While the request runs, the recover button is
 * swapped for a progress indicator. The callback swaps them back and shows the returned message in
 * a toast.
 */
package com.welderix.teleperformance.views.pops

import android.os.Bundle
import android.view.View
import android.view.Window
import com.welderix.teleperformance.R
import com.welderix.teleperformance.api.ApiClient
import com.welderix.teleperformance.extensions.Colors
import com.welderix.teleperformance.extensions.configurePop
import com.welderix.teleperformance.extensions.isNotEmpty
import com.welderix.teleperformance.views.custom.OToast
import android.app.Activity
import kotlinx.android.synthetic.main.activity_pop_recover_pass.*

class PopRecoverPass : Activity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_pop_recover_pass)
        configurePop()

        imgRecoverPass.setColorFilter(Colors.withe)

        btnClosePop.setOnClickListener(this)
        btnRecover.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnClosePop -> onBackPressed()
            R.id.btnRecover -> recoverPass()
        }
    }

    private fun recoverPass() {

        // An empty email field never reaches the server; the user sees the required-data message
        // instead.
        if (etEmail.isNotEmpty()) {
            progressRecover.visibility = View.VISIBLE
            btnRecover.visibility = View.GONE
            // The callback's single argument is the message shown, whatever the result.
            ApiClient(this).recoverPass(etEmail.text.toString()) {
                progressRecover.visibility = View.GONE
                btnRecover.visibility = View.VISIBLE
                OToast.makeText(this, it).show()
            }
        } else {
            OToast.makeText(this, getString(R.string.ingresa_datos_necesarios)).show()
        }
    }
}
