/*
 * Shows and edits the signed-in user's profile. When the view is created, it shows a progress
 * dialog and fetches the profile for the stored email through ApiClient. On success it fills the
 * fields from AppConfig and looks up the city name in Realm. The city button opens a list of
 * stored cities that sets selectedCity. The save button checks the password length for normal
 * sessions, sends the edited values, and then redraws the fields from AppConfig whether the update
 * succeeded or not.
 */
package com.welderix.teleperformance.views.main.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.welderix.teleperformance.R
import com.welderix.teleperformance.api.ApiClient
import com.welderix.teleperformance.extensions.inflate
import com.welderix.teleperformance.implementables.OnFragmentChange
import com.welderix.teleperformance.models.City
import com.welderix.teleperformance.utils.AppConfig
import com.welderix.teleperformance.utils.RealmManager
import com.welderix.teleperformance.views.custom.OProgressDialog
import com.welderix.teleperformance.views.custom.OToast
import com.welderix.teleperformance.views.session.SessionType
import kotlinx.android.synthetic.main.fragment_profile.*

@Suppress("DEPRECATION")
class FragmentProfile : Fragment(), View.OnClickListener {

    private var listener: OnFragmentChange? = null
    val pd = OProgressDialog()
    private val realm = RealmManager.m
    var selectedCity = -1

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host must implement OnFragmentChange, or this cast throws ClassCastException.
        listener = context as OnFragmentChange
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // With a null container this returns null, so no view is made and onViewCreated does not
        // run.
        return container?.inflate(R.layout.fragment_profile)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listener?.onFragmentSelected("Profile")

        // The synthetic view references only exist once the layout is inflated, so the listeners
        // and the first load are set up here rather than in onCreateView.
        btnCity.setOnClickListener(this)
        btnSaveChanges.setOnClickListener(this)

        loadUserProfile()
    }

    private fun loadUserProfile() {

        val ctx = context
        if (ctx != null) {
            pd.show(childFragmentManager, "profile")

            val con = AppConfig(ctx)
            val email = con.userEmail
            val client = ApiClient(ctx)

            // The callback may arrive after the fragment is detached, so it checks context again
            // before touching the dialog or the views.
            client.getUserProfile(email) { done, msg ->
                if (context != null) {
                    pd.exit()
                    if (done) {
                        showUserInfo()

                    } else
                        OToast.makeText(ctx, msg).show()
                }
            }
        }
    }

    internal fun showUserInfo() {

        val ctx = context
        if (ctx != null) {
            val con = AppConfig(ctx)
            etUserName.setText(con.userName)
            etUserEmail.setText(con.userEmail)
            etUserPhone.setText(con.userPhone)

            val filter = ArrayList<Pair<String, Int>>()
            // The city id is kept as text in AppConfig and turned into a Realm filter pair, e.g.
            // "12" becomes ("id", 12); if no City matches, the city field keeps its old text.
            val cityId = con.userCity.toInt()
            filter.add(Pair("id", cityId))
            val c = realm.getItem(City::class.java, filter)
            if (c != null) {
                etUserCity.text = c.nombre
            }

            // Only NORMAL sessions see the password card. The field is cleared on every redraw, so
            // a blank field means "keep the current password".
            if (con.userType == SessionType.NORMAL) {
                etUserPass.setText("")
                cardPass.visibility = View.VISIBLE
            } else
                cardPass.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.btnCity -> {
                openCities()
            }
            R.id.btnSaveChanges -> {
                validateUserProfile()
            }
        }
    }

    private fun validateUserProfile() {

        val ctx = context
        if (ctx != null) {
            //normal users can change password
            val con = AppConfig(ctx)
            if (con.userType == SessionType.NORMAL) {
                // A blank field passes, and so does one of six or more characters; e.g. "abc" is
                // rejected here, while "" or "abcdef" goes on to saveChanges.
                val passTemp = etUserPass.text.toString()

                //password validation
                if (passTemp.isNotEmpty() && passTemp.length < 6) {
                    OToast.makeText(ctx, "The password must have at least 6 characters\n" +
                            "If you don´t want to change your password leave it blank").show()
                    return
                }
            }

            saveChanges()

        }
    }

    private fun saveChanges() {
        val ctx = context
        if (ctx != null) {
            val name: String
            val phone: String
            val city: String
            val pass: String?

            val con = AppConfig(ctx)
            name = if (etUserName.text != null) {
                etUserName.text.toString()
            } else
                ""

            phone = if (etUserPhone.text != null) {
                etUserPhone.text.toString()
            } else
                ""

            // Unless a city was picked in the dialog, selectedCity is still -1, and
            // updateUserProfile then leaves ciudad_id out, so the stored city stays.
            city = selectedCity.toString()


            pass = if (etUserPass.text != null) {
                etUserPass.text.toString()
            } else
                null

            val client = ApiClient(ctx)

            // Whether the update succeeded or failed, showUserInfo redraws from AppConfig, so the
            // form shows the stored values rather than what was typed.
            client.updateUserProfile(con.userEmail, name, pass, phone, city) { done, msg ->
                if (!done)
                    OToast.makeText(ctx, msg).show()

                showUserInfo()
            }

        }
    }

    private fun openCities() {

        val ctx = context
        if (ctx != null) {
            val builder = AlertDialog.Builder(ctx)
            builder.setTitle(getString(R.string.selecciona_ciudad))

            // The adapter is built from this same list in the same order, so the clicked index
            // maps straight back to its City.
            val cities = realm.getItems(City::class.java)
            val citiesString = cities.map { c -> c.nombre }

            val arrayAdapter = ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, citiesString)

            builder.setAdapter(arrayAdapter) { dialog, which ->
                val c = cities[which]
                if (c != null) {
                    // selectedCity stays set after the dialog closes and is sent on every later
                    // save from this fragment instance.
                    selectedCity = c.id
                    etUserCity.text = c.nombre
                }

                dialog.dismiss()
            }
            builder.create().show()
        }
    }
}
