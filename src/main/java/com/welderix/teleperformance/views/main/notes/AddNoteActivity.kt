/*
 * Shows a popup for writing a note about one schedule entry, whose id arrives as "id" inside the
 * "data" bundle of the launching intent. onCreate stores that id, then looks up the schedule and
 * its event to fill the two title views. saveNote later copies those displayed titles into a new
 * NoteEvent, so the lookups must run before any save. Saving goes through RealmManager, and a
 * toast reports whether it worked.
 */
package com.welderix.teleperformance.views.main.notes

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.Window
import com.welderix.teleperformance.R
import com.welderix.teleperformance.extensions.Colors
import com.welderix.teleperformance.extensions.configurePop
import com.welderix.teleperformance.models.Event
import com.welderix.teleperformance.models.NoteEvent
import com.welderix.teleperformance.models.ScheduleEvent
import com.welderix.teleperformance.utils.RealmManager
import com.welderix.teleperformance.utils.UtilsDate
import com.welderix.teleperformance.views.custom.OToast
import kotlinx.android.synthetic.main.activity_add_note.*

class AddNoteActivity: Activity(), View.OnClickListener {

    private val realm = RealmManager.m
    // Stays -1 until onCreate reads the intent, and getSchedule filters on this value, so it must
    // be set before any lookup.
    private var scheduleId: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_add_note)
        configurePop()

        scheduleId = intent.getBundleExtra("data").getInt("id")

        val event = getEvent()
        // When no matching record exists, the safe call sets null text, which leaves the view
        // blank.
        txtTitleEvent.text = event?.title
        txtScheduleTitle.text = getSchedule()?.nombre
        btnClosePop.setColorFilter(Colors.pink)
        btnSaveNote.setColorFilter(Colors.purple)

        //Escuchadores
        btnClosePop.setOnClickListener(this)
        btnSaveNote.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnClosePop -> onBackPressed()
            R.id.btnSaveNote -> saveNote()
        }
    }

    private fun saveNote() {
        val noteString = etNote.text.toString()
        // Only a length of zero is rejected, so text made only of spaces is still saved.
        if (noteString.length == 0) OToast.makeText(this, getString(R.string.ingresa_nota_a_guardar)).show()
        else {
            val note = NoteEvent()
            note.id = realm.nextId(NoteEvent::class.java)
            // The titles are read back from the views, so a missing schedule or event stores empty
            // strings.
            note.titleEvent = txtTitleEvent.text.toString()
            note.titleSchedule = txtScheduleTitle.text.toString()
            note.note = noteString
            note.date = UtilsDate.current
            // The callback receives whether the write succeeded, and the field is cleared only
            // then, so unsaved text stays for another try.
            realm.addItem(item = note) {saved ->
                if (saved){
                    OToast.makeText(this, getString(R.string.nota_guardada)).show()
                    etNote.setText("")
                }
                else OToast.makeText(this, getString(R.string.nota_no_guardada)).show()
            }

        }
    }

    // Takes two lookups: the schedule by scheduleId, then the Event whose "id" equals that
    // schedule's evento_id; gives null when the schedule is absent.
    private fun getEvent(): Event? {
        val sche = getSchedule()
        return if (sche != null) {
            val filter = RealmManager.filter
            filter.add(Pair("id", sche.evento_id))
            realm.getItem(Event::class.java, filter = filter)
        } else null
    }

    private fun getSchedule(): ScheduleEvent? {
        val filter = RealmManager.filter
        filter.add(Pair("id", scheduleId))
        return realm.getItem(ScheduleEvent::class.java, filter = filter)
    }
}
