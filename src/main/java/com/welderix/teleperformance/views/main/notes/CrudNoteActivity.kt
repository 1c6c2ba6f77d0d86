/*
 * Opens a stored note, by the id passed as "id" in the "data" bundle, showing its schedule title
 * and text for editing. Both the back button and a successful delete lead to onBackPressed. There,
 * the note is fetched again, and if it still exists its text is replaced with the field's contents
 * and saved before leaving.
 */
package com.welderix.teleperformance.views.main.notes

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.welderix.teleperformance.R
import com.welderix.teleperformance.extensions.goBack
import com.welderix.teleperformance.models.NoteEvent
import com.welderix.teleperformance.utils.RealmManager
import com.welderix.teleperformance.views.custom.OToast
import kotlinx.android.synthetic.main.activity_crud_note.*

class CrudNoteActivity : AppCompatActivity() {

    val realm = RealmManager.m
    // Stays -1 until onCreate reads it from the intent; getNote filters on it.
    var noteId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crud_note)

        //Obtener id del intent
        noteId = intent.getBundleExtra("data").getInt("id")

        val note = getNote()
        if (note != null) {
            txtTitleNote.text = note.titleSchedule
            etNote.setText(note.note)
        }

        btnBack.setOnClickListener {
            onBackPressed()
        }
        btnDeleteNote.setOnClickListener {
            // On success, onBackPressed finds no note any more and just leaves without updating.
            realm.deleteItemById(NoteEvent::class.java, this.noteId) {saved ->
                if (saved) onBackPressed()
                else OToast.makeText(this, getString(R.string.no_se_puede_borrar_nota)).show()
            }
        }
    }

    // Builds a new NoteEvent field by field from the stored record, or returns null when nothing
    // matches noteId.
    private fun getNote(): NoteEvent?{
        val filter = RealmManager.filter
        filter.add(Pair("id", noteId))
        val note = realm.getItem(NoteEvent::class.java, filter = filter)
        var n: NoteEvent? = null
        if (note != null){
            n = NoteEvent()
            n.id = note.id
            n.titleEvent = note.titleEvent
            n.titleSchedule = note.titleSchedule
            n.date = note.date
            n.note = note.note
        }
        return n
    }

    override fun onBackPressed() {
        val n = getNote()
        // Only the note text comes from the field; all other fields come from the freshly read
        // record.
        if (n != null && etNote.text != null) {
            n.note = etNote.text.toString()
            // goBack runs inside the callback without checking the result it receives.
            realm.updateItem(item = n) {goBack()}
        }
        else {
            goBack()
        }
    }
}
