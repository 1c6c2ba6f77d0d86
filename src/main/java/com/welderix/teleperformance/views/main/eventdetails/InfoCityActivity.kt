/*
 * Shows city information for an event. It first looks up the Event in Realm by the id from the
 * "data" bundle to find its ciudad_id, then fetches that city's InfoCity from ApiClient. showInfo
 * renders the name, the current weather, the exchange rate and an hourly temperature list from the
 * cached result. The weather button flips isFaren and calls showInfo again from the cached data,
 * without a new request.
 */
package com.welderix.teleperformance.views.main.eventdetails

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.welderix.teleperformance.R
import com.welderix.teleperformance.api.ApiClient
import com.welderix.teleperformance.extensions.canShowData
import com.welderix.teleperformance.extensions.goBack
import com.welderix.teleperformance.extensions.loadImage
import com.welderix.teleperformance.models.Event
import com.welderix.teleperformance.models.InfoCity
import com.welderix.teleperformance.utils.UtilsDate
import com.welderix.teleperformance.views.adapters.AdapterTemp

import io.realm.Realm

import kotlinx.android.synthetic.main.activity_info_city.*

class InfoCityActivity : AppCompatActivity(), View.OnClickListener {

    // Starts as true, so temperatures first appear in °F.
    private var isFaren = true
    // Stays null until a request succeeds, and showInfo does nothing while it is null. A toggle
    // before loading only flips isFaren.
    private var infoC: InfoCity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_city)

        val id = intent.getBundleExtra("data").getInt("id")
        val realm = Realm.getDefaultInstance()
        // The `!!` throws if no Event has this id.
        val event = realm.where(Event::class.java).equalTo("id", id).findFirst()!!
        // Copies the primitive out first, because a managed Realm object can't be read after
        // realm.close().
        val ciudadId = event.ciudad_id
        realm.close()

        loadInfoCity(ciudadId)

        btnBack.setOnClickListener(this)
        btnWeather.setOnClickListener(this)
    }

    private fun loadInfoCity(ciudadId: Int) {
        // Holds placeholder text until showInfo writes the unit label.
        btnWeather.text = "- - -"
        ApiClient(this).getInfoCity(ciudadId) { success, info ->
            if (success && canShowData()) {
                infoC = info
                showInfo()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showInfo() {
        infoC?.let {
            // The button shows the unit the temperature will switch to
            btnWeather.text = if (isFaren) "°C" else "°F"
            txtCityName.text = it.nombre
            txtClimaActual.text = it.descripcion
            // Example: with isFaren true and temp_f 68, the text reads "68 °F" and the button
            // reads "°C".
            txtTempActual.text = if (isFaren) "${it.temp_f} °F" else "${it.temp_c} °C"
            imgTemp.loadImage(it.dia_icono, false)
            txtCurrency.text = it.moneda
            txtToday.text = "Today ${UtilsDate.currentDate} the USD average exchange rate is:"
            txtConversion.text = "1 USD = ${it.dolar_loca} ${it.moneda}"
            recyclerPerHour.layoutManager = LinearLayoutManager(this@InfoCityActivity, LinearLayoutManager.HORIZONTAL, false)
            // Gives the hourly adapter the same flag, so its rows use the same unit as the header.
            recyclerPerHour.adapter = AdapterTemp(it.perHour, isFaren)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnBack -> {
                onBackPressed()
            }
            R.id.btnWeather -> {
                // Each tap switches between °F and °C and redraws everything from infoC.
                isFaren = !isFaren
                showInfo()
            }
        }
    }

    override fun onBackPressed() {
        goBack()
    }
}
