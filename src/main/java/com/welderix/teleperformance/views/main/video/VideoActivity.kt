/*
 * Plays the app's bundled raw video in a VideoView with a MediaController, and records in
 * AppConfig that the video was shown. The prepared listener stores the MediaPlayer in mediaP so
 * that onResume and onPause can restart and pause it. Until preparation completes, mediaP is null
 * and only video.start() does anything.
 */
package com.welderix.teleperformance.views.main.video

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.MediaController
import com.welderix.teleperformance.R
import com.welderix.teleperformance.extensions.Colors
import com.welderix.teleperformance.extensions.goBack
import com.welderix.teleperformance.utils.AppConfig
import kotlinx.android.synthetic.main.activity_video.*

class VideoActivity : AppCompatActivity() {

    private var mediaController: MediaController? = null
    private var mediaP: MediaPlayer? = null
    private val config: AppConfig by lazy { AppConfig(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)

        // The flag is set when the screen is created, before the video has played.
        config.isVideoShown = true

        configureViewView()
    }

    private fun configureViewView() {
        btnClose.setColorFilter(Colors.withe)
        btnClose.setOnClickListener { onBackPressed() }

        // Raw video resource bundled with the app
        val uri = "android.resource://$packageName/${R.raw.video}"
        video.setVideoURI(Uri.parse(uri))
        mediaController = MediaController(this)
        mediaController?.setAnchorView(video)
        video.setMediaController(mediaController)
        video.setOnPreparedListener { mediaP = it; startVideo() }
    }

    override fun onResume() {
        super.onResume()
        startVideo()
    }

    private fun startVideo() {
        try {
            video.start()
            mediaP?.isLooping = true
            mediaP?.start()
            // seekTo(1) moves to the first millisecond on every startVideo call, so returning to
            // the screen replays the video from the start rather than from where it was paused.
            mediaP?.seekTo(1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            mediaP?.pause()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        goBack()
    }
}
