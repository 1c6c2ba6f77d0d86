/*
 * Shows one speaker, found in Realm by the "id" int in the launching intent's "data" bundle. The
 * photo, name, profession and biography are filled in directly. Each of the four social buttons is
 * shown only when its link text is non-empty, and it keeps that link in its tag. onClick reads the
 * tag back and hands it to openLink. If no speaker matches, every view keeps its layout defaults.
 */
package com.welderix.teleperformance.views.main.eventdetails.descriptions

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.welderix.teleperformance.R
import com.welderix.teleperformance.extensions.goBack
import com.welderix.teleperformance.extensions.loadImage
import com.welderix.teleperformance.extensions.openLink
import com.welderix.teleperformance.models.Speaker
import com.welderix.teleperformance.utils.RealmManager
import kotlinx.android.synthetic.main.activity_speaker.*

/*
*
*  Detalle de ponente
*
* */

class SpeakerActivity : AppCompatActivity(), View.OnClickListener{

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_speaker)

        btnBack.setOnClickListener(this)
        btnLinked.setOnClickListener(this)
        btnFacebook.setOnClickListener(this)
        btnTw.setOnClickListener(this)
        btnInsta.setOnClickListener(this)

        // A missing "id" key gives Bundle's default of 0, which then matches no speaker unless one
        // has that id.
        val speakerId = intent.getBundleExtra("data").getInt("id")
        val filter = RealmManager.filter
        filter.add(Pair("id", speakerId))
        val speaker = RealmManager.m.getItem(Speaker::class.java, filter)
        if(speaker != null){
            imgSpeaker.loadImage(speaker.foto, true)
            txtNameSpeaker.text = speaker.nombre
            txtProfesion.text = speaker.prefesion
            txtDescription.text = speaker.biografia
            // An empty link hides the button with GONE, so it cannot be clicked, and onClick only
            // ever reads tags that were set here.
            if(speaker.linkedin.isNotEmpty()){
                btnLinked.visibility = View.VISIBLE
                btnLinked.tag = speaker.linkedin
            }else
                btnLinked.visibility = View.GONE

            if(speaker.facebook.isNotEmpty()){
                btnFacebook.visibility = View.VISIBLE
                btnFacebook.tag = speaker.facebook
            }else
                btnFacebook.visibility = View.GONE

            if(speaker.twitter.isNotEmpty()){
                btnTw.visibility = View.VISIBLE
                btnTw.tag = speaker.twitter
            }else
                btnTw.visibility = View.GONE

            if(speaker.instagram.isNotEmpty()){
                btnInsta.visibility = View.VISIBLE
                btnInsta.tag = speaker.instagram
            }else
                btnInsta.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btnBack -> onBackPressed()
            // Any failure, whether in the String cast or in openLink, is only printed to the log,
            // and the user sees nothing.
            R.id.btnLinked -> try { openLink(btnLinked.tag as String) }catch(ex : Exception){ex.printStackTrace()}
            R.id.btnFacebook -> try { openLink(btnFacebook.tag as String) }catch(ex : Exception){ex.printStackTrace()}
            R.id.btnTw -> try { openLink(btnTw.tag as String) }catch(ex : Exception){ex.printStackTrace()}
            R.id.btnInsta -> try { openLink(btnInsta.tag as String) }catch(ex : Exception){ex.printStackTrace()}
        }
    }

    override fun onBackPressed() {
        goBack()
    }
}
