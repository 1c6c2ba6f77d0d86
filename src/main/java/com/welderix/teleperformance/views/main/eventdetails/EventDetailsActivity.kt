package com.welderix.teleperformance.views.main.eventdetails

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welderix.teleperformance.R
import com.welderix.teleperformance.api.ApiClient
import com.welderix.teleperformance.extensions.Colors
import com.welderix.teleperformance.extensions.canShowData
import com.welderix.teleperformance.extensions.getEventDate
import com.welderix.teleperformance.extensions.goBack
import com.welderix.teleperformance.extensions.lanch
import com.welderix.teleperformance.extensions.loadImage
import com.welderix.teleperformance.extensions.scaleToDown
import com.welderix.teleperformance.extensions.showPop
import com.welderix.teleperformance.models.Event
import com.welderix.teleperformance.utils.AppConfig
import com.welderix.teleperformance.utils.RealmManager
import com.welderix.teleperformance.views.custom.OProgressDialog
import com.welderix.teleperformance.views.custom.OToast
import com.welderix.teleperformance.views.main.eventdetails.memories.MemoriesEventActivity
import com.welderix.teleperformance.views.pops.PopRateEvent
import kotlinx.android.synthetic.main.activity_event_details.*

class EventDetailsActivity : AppCompatActivity(), View.OnClickListener {

    private val realm = RealmManager.m
    private val pd = OProgressDialog()
    private var eventId = 0

    /** Override method in order to initialize the layout.*/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_event_details)

        btnBack.setOnClickListener(this)
        itemCronograma.setOnClickListener(this)
        itemMemorias.setOnClickListener(this)
        itemExtras.setOnClickListener(this)
        itemEPolls.setOnClickListener(this)
        btnInscribir.setOnClickListener(this)
        rate.setOnClickListener(this)
    }

    /** Override method in order to configure the layout.*/
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        cardContainerInfo.scaleToDown()
        // The starting intent must carry a "data" bundle, or this throws. A missing "id" key
        // yields 0.
        eventId = intent.getBundleExtra("data").getInt("id")
        // eventId must be set before showEventDetails and getBundle read it.
        showEventDetails()
        deselectItems()
    }

    /** A function to get the event details.*/
    private fun showEventDetails() {
        val filter = arrayListOf(Pair("id", eventId))
        val info = realm.getItem(Event::class.java, filter)

        // When no stored event matches the id, the views keep their layout contents.
        if (info != null) {
            txtEventDetails.text = info.details
            txtTitleEventDet.text = info.title
            // The start and end dates are shown on separate lines with a dash between them, for
            // example "start", "-", "end" on three lines.
            val date = info.date.getEventDate() + " \n-\n " + info.dateEnd.getEventDate()
            txtHorario.text = date
            imgEvent.loadImage(info.image, false)
        }
    }

    /** Override method to perform an action when the user click an item or a button.*/
    override fun onClick(v: View?) {
        when (v?.id){
            R.id.btnBack -> onBackPressed()
            R.id.itemCronograma -> {
                selectItem(imgCrono, txtCrono, imgCronoArrow)
                // Each child screen receives the same bundle, holding eventId under "id".
                lanch(ScheduleEventActivity::class.java, false, getBundle())
            }
            R.id.itemMemorias -> {
                selectItem(imgMemory, txtMemory, imgMemoryArrow)
                lanch(MemoriesEventActivity::class.java, false, getBundle())
            }
            R.id.itemExtras -> {
                selectItem(imgExtra, txtExtra, imgExtraArrow)
                lanch(ExtraEventActivity::class.java, false, getBundle())
            }
            R.id.itemEPolls -> {
                selectItem(imgPolls, txtPolls, imgPollsArrow)
                lanch(PollsActivity::class.java, false, getBundle())
            }
            R.id.btnInscribir -> regUserInEvent()
            R.id.rate -> showPop(PopRateEvent::class.java, getBundle())
        }
    }

    /** A function to register the user in this event.*/
    private fun regUserInEvent() {
        // The progress dialog stays up until the callback runs. If canShowData is false it is not
        // dismissed there.
        pd.show(supportFragmentManager, "reg")
        // The first callback argument is ignored, so the returned message is shown the same way
        // whether registration succeeded or not.
        ApiClient(this).regUserInEvent(AppConfig(this).userEmail, eventId) { _, message ->
            if (canShowData()) {
                pd.exit()
                OToast.makeText(this, message).show()
            }
        }
    }

    /** A function to reset the icons color and the text color when an item is clicked.*/
    private fun selectItem(imgItem: ImageView, title: TextView, arrow: ImageView) {
        deselectItems()
    }

    /** A function to change the icons color and the text color in all the items.*/
    private fun deselectItems() {
        // Each section keeps its own fixed color, so calling this restores all four rows to their
        // defaults.
        var color = Colors.turquoise
        imgCrono.setColorFilter(color)
        txtCrono.setTextColor(color)
        imgCronoArrow.setColorFilter(color)

        color = Colors.orange
        imgMemory.setColorFilter(color)
        txtMemory.setTextColor(color)
        imgMemoryArrow.setColorFilter(color)

        color = Colors.blueL
        imgExtra.setColorFilter(color)
        txtExtra.setTextColor(color)
        imgExtraArrow.setColorFilter(color)

        color = Colors.blue
        imgPolls.setColorFilter(color)
        txtPolls.setTextColor(color)
        imgPollsArrow.setColorFilter(color)
    }

    /** A function to return the Bundle object with the event id.
     * @return the attached Bundle object.*/
    private fun getBundle(): Bundle {
        val b = Bundle()
        b.putInt("id", eventId)
        return b
    }

    /** Overriden method to close this activity.*/
    override fun onBackPressed() {
        // Back goes through goBack instead of the default activity handling.
        goBack()
    }
}
