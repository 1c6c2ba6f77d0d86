/*
 * Pop-up that lets the user rate an event by picking one of five face images, then send that
 * rating with the comment text. A face click resets all five faces to the unselected padding,
 * gives the clicked face the selected padding and stores the matching Rate. The send button posts
 * the event id, the stored user email, the rating label and the comment through ApiClient. Success
 * closes the pop-up and failure shows the returned message.
 */
package com.welderix.teleperformance.views.pops

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import com.welderix.teleperformance.R
import com.welderix.teleperformance.api.ApiClient
import com.welderix.teleperformance.extensions.configurePop
import com.welderix.teleperformance.extensions.getCorrectText
import com.welderix.teleperformance.extensions.dpToPx
import com.welderix.teleperformance.utils.AppConfig
import com.welderix.teleperformance.views.custom.OToast
import kotlinx.android.synthetic.main.activity_pop_rate_event.*

class PopRateEvent : Activity(), View.OnClickListener {

    // Less padding inside the same image view leaves more room for the drawable. The selected face
    // therefore draws larger, with 10dp against 15dp for the others.
    private val selectedPadding: Int by lazy { 10.dpToPx(this) }
    private val unselectedPadding: Int by lazy { 15.dpToPx(this) }
    private var rate = Rate.EXCELLENT
    // Stays -1 until onCreate reads the "id" int from the "data" bundle extra.
    private var eventId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_pop_rate_event)
        configurePop()

        eventId = intent.getBundleExtra("data").getInt("id")
        caritaA.setOnClickListener(this)
        caritaB.setOnClickListener(this)
        caritaC.setOnClickListener(this)
        caritaD.setOnClickListener(this)
        caritaE.setOnClickListener(this)
        btnSendRate.setOnClickListener(this)

        // The click is posted so that it runs after the view is attached. The screen then opens
        // with face A highlighted, which matches the EXCELLENT default.
        caritaA.post { caritaA.performClick() }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.caritaA -> {
                collapseAll()
                rate = Rate.EXCELLENT
                changePadding(selectedPadding, caritaA)
            }
            R.id.caritaB -> {
                collapseAll()
                rate = Rate.GOOD
                changePadding(selectedPadding, caritaB)
            }
            R.id.caritaC -> {
                collapseAll()
                rate = Rate.REGULAR
                changePadding(selectedPadding, caritaC)
            }
            R.id.caritaD -> {
                collapseAll()
                rate = Rate.BAD
                changePadding(selectedPadding, caritaD)
            }
            R.id.caritaE -> {
                collapseAll()
                rate = Rate.REALLYBAD
                changePadding(selectedPadding, caritaE)
            }

            R.id.btnSendRate -> {
                progressSend.visibility = View.VISIBLE
                val comment = etComments.getCorrectText()
                // The callback hides the spinner in both outcomes; on success, onBackPressed
                // closes the pop-up.
                ApiClient(this).rateEvent(eventId, AppConfig(this).userEmail, rate.getValue(), comment) { success, message ->
                    progressSend.visibility = View.GONE
                    if (success) {
                        onBackPressed()
                    } else {
                        OToast.makeText(this, message).show()
                    }
                }
            }
        }
    }

    private fun collapseAll() {
        changePadding(unselectedPadding, caritaA, caritaB, caritaC, caritaD, caritaE)
    }

    // Sets the same padding on all four sides of each image passed.
    private fun changePadding(padding: Int, vararg images: ImageView) =
            images.forEach { it.setPadding(padding, padding, padding, padding) }

    enum class Rate {
        EXCELLENT,
        GOOD,
        REGULAR,
        BAD,
        REALLYBAD;

        private var value = ""

        fun setValue(value: String) {
            this.value = value
        }

        /**
         * Each constant maps to a fixed label, which is the string sent to the server; for
         * example, REALLYBAD gives "Really bad".
         */
        fun getValue(): String {
            return when (this) {
                EXCELLENT -> "Excellent"
                GOOD -> "Good"
                REGULAR -> "Regular"
                BAD -> "Bad"
                REALLYBAD -> "Really bad"
            }
        }
    }
}
