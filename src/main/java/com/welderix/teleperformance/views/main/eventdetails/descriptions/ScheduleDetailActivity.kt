/*
 * Shows one session, found in Realm by the "id" int inside the launching intent's "data" bundle.
 * onCreate sends every button click to onClick, then showInfoSchedule fills the texts, image, map
 * location and speaker list, and only after that configureRecycler builds the two-column speaker
 * grid from that list. Each click either opens another screen with a Bundle made by getBundle or
 * starts the calendar flow. The calendar flow checks calendar permission, reads the titles of
 * existing calendar events, and opens the system insert-event screen only when the session name is
 * not among them. A permission grant re-enters that flow through onRequestPermissionsResult.
 */
package com.welderix.teleperformance.views.main.eventdetails.descriptions

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.CalendarContract
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.welderix.teleperformance.R
import com.welderix.teleperformance.extensions.getEventDate
import com.welderix.teleperformance.extensions.goBack
import com.welderix.teleperformance.extensions.lanch
import com.welderix.teleperformance.extensions.loadImage
import com.welderix.teleperformance.extensions.openMap
import com.welderix.teleperformance.extensions.showPop
import com.welderix.teleperformance.implementables.OnItemClickListener
import com.welderix.teleperformance.implementables.RecyclerImpl
import com.welderix.teleperformance.models.ScheduleEvent
import com.welderix.teleperformance.models.Speaker
import com.welderix.teleperformance.utils.RealmManager
import com.welderix.teleperformance.views.adapters.AdapterSpeaker
import com.welderix.teleperformance.views.custom.OToast
import com.welderix.teleperformance.views.custom.RecyclerSizeLookup
import com.welderix.teleperformance.views.main.eventdetails.agenda.AgendaActivity
import com.welderix.teleperformance.views.main.eventdetails.chat.ChatActivity
import com.welderix.teleperformance.views.main.notes.AddNoteActivity
import kotlinx.android.synthetic.main.activity_schedule_detail.*
import java.util.Calendar
import java.util.TimeZone

/*
*
*  Detalle de sessión
*
* */

class ScheduleDetailActivity : AppCompatActivity(), RecyclerImpl, OnItemClickListener, View.OnClickListener{

//    values
    private var isLoading = false
    /**
     * Stays null when no record matches scheduleId, and both calendar methods check it before use.
     */
    private var schedule : ScheduleEvent? = null
    private var speakers = arrayListOf<Speaker>()
    private val realm = RealmManager.m
    /**
     * Holds -1 only until onCreate reads the real id from the intent.
     */
    private var scheduleId = -1
    /**
     * Keeps (0.0, 0.0) if no session is found, and that is what the location click then passes to
     * openMap.
     */
    private var location = Pair(0.0,0.0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule_detail)

        btnBack.setOnClickListener(this)
        btnNotes.setOnClickListener(this)
        btnChat.setOnClickListener(this)
        btnCalendar.setOnClickListener(this)
        btnSchedule.setOnClickListener(this)
        txtLocationSchedule.setOnClickListener(this)

        // The intent must carry a "data" bundle; a missing "id" key gives Bundle's default of 0.
        scheduleId = intent.getBundleExtra("data").getInt("id")
        // Must run before configureRecycler, since the grid's span lookup and adapter both read
        // the speakers list filled here.
        showInfoSchedule()
        configureRecycler()
    }

    private fun showInfoSchedule(){
        val filter = RealmManager.filter
        filter.add(Pair("id", scheduleId))
        val sch = realm.getItem(ScheduleEvent::class.java, filter)
        if(sch != null){
            schedule = sch
            // addToCalendar later splits fecha on "-" into year-month-day and hora on ":" into
            // hour:minute:second, so both fields must keep those three-part forms.
            val dateInit = "${sch.fecha} ${sch.hora}"
            // The end is only the finish time, formatted without a date.
            val datEnd = sch.hora_termino
            val date = "${dateInit.getEventDate()} - ${datEnd.getEventDate()}"
            txtDateSchedule.text = date
            txtTitleSchedule.text = sch.nombre
            txtDescriptSchedule.text = sch.detalles
            imgSchedule.loadImage(sch.imagen, false)
            location = Pair(sch.latitud, sch.longitud)
            // The session name is stored as the tag and read back as the map label in onClick.
            txtLocationSchedule.tag = sch.nombre
            // Builds a new ArrayList holding the Realm list's speakers, which the adapter and
            // onClickItem then share.
            speakers = ArrayList(sch.speakers)
        }
    }

    override fun configureRecycler() {
        val layutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        layutManager.spanSizeLookup = RecyclerSizeLookup(speakers.size)
        recyclerPonentes.layoutManager = layutManager
        showResults()
    }

    override fun downloadData() {

    }

    override fun showResults() {
        // Passing this as listener makes taps come back to onClickItem with an index into the same
        // speakers list.
        recyclerPonentes.adapter = AdapterSpeaker(speakers, this)
        isLoading = false
    }

    override fun onClickItem(position: Int) {
        // SpeakerActivity reads this id back from its "data" bundle to load the speaker.
        lanch(SpeakerActivity::class.java, false, getBundle(speakers[position].id))
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btnBack -> onBackPressed()
            // Notes open through showPop, the other screens through lanch; each one receives the
            // session id.
            R.id.btnNotes -> showPop(AddNoteActivity::class.java, getBundle(scheduleId))
            R.id.btnChat -> lanch(ChatActivity::class.java, false, getBundle(scheduleId))
            R.id.btnSchedule -> lanch(AgendaActivity::class.java, false, getBundle(scheduleId))
            R.id.btnCalendar -> existScheduleInCalendar()
            R.id.txtLocationSchedule -> openMap(location, txtLocationSchedule.tag as String)
        }
    }

    private fun existScheduleInCalendar(){
        // Request code 1217 must match the check in onRequestPermissionsResult, which re-runs this
        // method once access is granted.
        // The query below reads the calendar's events, so it needs read access.
        if (ActivityCompat.checkSelfPermission( this, android.Manifest.permission.READ_CALENDAR ) != PackageManager.PERMISSION_GRANTED) {
            // Write access is requested together with read access; only the first result, for
            // READ_CALENDAR, is checked on return.
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR), 1217)
        }else {
            val projection = arrayOf(
                    "${CalendarContract.Calendars._ID} as idCalendar, calendar_displayName as name, ${CalendarContract.Events.TITLE} as title"
            )
            val selection = null
            val selectionArgs = null
            val sortOrder = CalendarContract.Calendars._ID
            // With no selection, the query reads every event in the calendar provider, ordered by
            // calendar id.
            val cursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, projection, selection, selectionArgs, sortOrder)
            val titles = arrayListOf<String>()
            if(cursor != null){
                while (cursor.moveToNext()) {
                    // The "title" alias in the projection is the same name as Events.TITLE, so the
                    // column is found by that name.
                    val title = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE))
                    titles.add(title)
                }
                cursor.close()
                // The match is an exact title comparison: a missing title starts an insert, while
                // a duplicate only shows the toast. With a null schedule, neither happens.
                if(schedule != null && !titles.contains(schedule?.nombre)){
                    addToCalendar()
                    return
                }
                if(schedule != null)
                    OToast.makeText(this, getString(R.string.evento_ya_agregado)).show()
            }else{
                // If the provider returns no cursor, the insert screen opens without a duplicate
                // check.
                addToCalendar()
            }
        }
    }

    private fun addToCalendar(){
        try {
            if (schedule != null) {
                val cal = Calendar.getInstance()
                // Fewer than three parts or non-numeric parts throw here, and the catch below
                // turns that into the error toast.
                val fecha = schedule!!.fecha.split("-")
                val hora = schedule!!.hora.split(":")
                // Calendar months are zero-based
                cal.set(fecha[0].toInt(), fecha[1].toInt() - 1, fecha[2].toInt(), hora[0].toInt(), hora[1].toInt(), hora[2].toInt())
                // ACTION_INSERT only opens the calendar app's edit screen, so the user still
                // confirms the event there.
                val iCalendar = Intent(Intent.ACTION_INSERT)
                        .setData(CalendarContract.Events.CONTENT_URI)
                        .putExtra(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cal.timeInMillis)
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, cal.timeInMillis + 60 * 60 * 1000)
                        .putExtra(CalendarContract.Events.TITLE, schedule?.nombre)
                        .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_TENTATIVE)
                startActivity(iCalendar)
            }
        }catch (ex : Exception){
            ex.printStackTrace()
            OToast.makeText(this, getString(R.string.error_to_save_event)).show()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array, as when the request is cancelled, gives null here, so the check
        // does not run again.
        if (requestCode == 1217 && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            existScheduleInCalendar()
        }
    }

    private fun getBundle(id : Int) : Bundle{
        val b = Bundle()
        b.putInt("id", id)
        return b
    }

    override fun onBackPressed() {
        goBack()
    }
}
