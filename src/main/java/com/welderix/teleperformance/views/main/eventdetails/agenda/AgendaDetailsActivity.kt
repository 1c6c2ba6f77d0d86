/*
 * Shows a single agenda entry. onCreate takes the "data" bundle, and showAgendaTeails fills the
 * image, title and description from its string keys, then builds a "start - end" time line.
 */
package com.welderix.teleperformance.views.main.eventdetails.agenda

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.welderix.teleperformance.R
import com.welderix.teleperformance.extensions.getEventDate
import com.welderix.teleperformance.extensions.goBack
import com.welderix.teleperformance.extensions.loadImage
import kotlinx.android.synthetic.main.activity_agenda_details.*

class AgendaDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agenda_details)

        val b = intent.getBundleExtra("data")
        showAgendaTeails(b)

        btnBack.setOnClickListener { onBackPressed() }
    }

    private fun showAgendaTeails(b: Bundle?) {
        // If the bundle is missing, the views keep their layout defaults.
        if (b != null) {
            val titulo = b.getString("titulo")
            val descripcion = b.getString("descripcion")
            val hora_inicio = b.getString("hora_inicio")
            val hora_fin = b.getString("hora_fin")
            val foto = b.getString("foto")

            imgScheduleAgenda.loadImage(foto, false)
            txtTitleScheduleAgenda.text = titulo
            txtDesScheduleAgenda.text = descripcion

            // Both times are formatted by getEventDate and joined with " - ", for example start
            // text + " - " + end text.
            var date = hora_inicio.getEventDate()
            date += " - " + hora_fin.getEventDate()
            txtDateScheduleAgenda.text = date
        }
    }

    override fun onBackPressed() {
        goBack()
    }
}
