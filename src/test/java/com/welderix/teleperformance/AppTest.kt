package com.welderix.teleperformance

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.EventsBackend
import com.facebook.internal.FacebookInitProvider
import com.google.firebase.auth.FirebaseAuth
import com.squareup.picasso.PicassoProvider
import com.welderix.teleperformance.utils.RealmManager
import com.welderix.teleperformance.views.Splash
import com.welderix.teleperformance.views.main.MainActivity
import com.welderix.teleperformance.views.session.SessionActivity
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_session.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

const val USER = "ana@example.com"
const val PASS = "secret12"

/** Runs the app under Robolectric against the backend stand-in, started anew for each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var backend: EventsBackend

    @Before
    fun startBackend() {
        backend = EventsBackend.start(0)
        System.setProperty("api.baseUrl", backend.baseUrl())
        RealmManager.m.deleteAll {}
        FirebaseAuth.setTestUser(null)
        // On a device the libraries' own providers initialise them at start; Robolectric does not create them.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.welderix.teleperformance.FacebookInitProvider")
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.welderix.teleperformance.com.squareup.picasso")
    }

    @After
    fun stopBackend() = backend.stop()

    /** Runs the main looper (and its clock) until [done] holds, for at most 20 s. */
    fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    /** The next activity [from] starts, created as the system would. */
    fun <T : Activity> next(from: Activity, type: Class<T>, within: String = type.simpleName): T {
        var intent: Intent? = null
        waitUntil(within) { intent = shadowOf(from).nextStartedActivity; intent != null }
        assertEquals(type.name, intent!!.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** From the app's start (Splash) through SessionActivity's log-in to MainActivity. */
    fun signIn(email: String = USER, pass: String = PASS): MainActivity {
        val session = next(start(Splash::class.java), SessionActivity::class.java)
        session.etEmail.setText(email)
        session.etPassword.setText(pass)
        session.btnInitSession.performClick()
        return next(session, MainActivity::class.java)
    }

    /** Registers a new account on the session screen [s] and returns the main screen it opens. */
    fun register(s: SessionActivity, name: String, email: String, pass: String): MainActivity {
        s.btnToggleSession.performClick()
        s.etName.setText(name)
        s.etEmail.setText(email)
        s.etPassword.setText(pass)
        s.btnInitSession.performClick()
        return next(s, MainActivity::class.java)
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(type, intent).setup().get()

    fun idle(ms: Long) = repeat((ms / 50).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(5) }

    /** Empties the app's queue of started activities. */
    fun drain(a: Activity) { while (shadowOf(a).nextStartedActivity != null) continue }

    /** Pulls to refresh: SwipeRefreshLayout has no public way to fire its listener. */
    fun pull(s: SwipeRefreshLayout) = (SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(s) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    fun row(r: RecyclerView, i: Int): View {
        r.scrollToPosition(i)
        waitUntil("row $i") { r.findViewHolderForAdapterPosition(i) != null }
        return r.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Opens MainActivity's drawer, picks entry [i] and waits until the drawer has closed. Robolectric draws no
     *  frames, so the drawer's slide is stepped as a frame's draw pass would (computeScroll). */
    fun pick(m: MainActivity, i: Int) {
        m.btnMenu.performClick()
        waitUntil("drawer open") { m.drawerLayout.computeScroll(); m.drawerLayout.isDrawerOpen(Gravity.START) }
        row(m.recyclerMenu, i).performClick()
        waitUntil("drawer closed") { m.drawerLayout.computeScroll(); !m.drawerLayout.isDrawerOpen(Gravity.START) }
    }

    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
