/*
 * Drives the event screens end to end under Robolectric. Each test signs in through AppTest, moves
 * between screens by clicking views, and checks what they show against the JSON state of the
 * backend started for that test. Tests also change that state before or during a flow. Helpers
 * wait for rows to lay out, collect cell texts, read started intents and open an event's details.
 * The last tests call models, extensions and RealmManager directly, with no screen.
 */
package com.welderix.teleperformance

import android.Manifest.permission.READ_CALENDAR
import android.Manifest.permission.WRITE_CALENDAR
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.provider.CalendarContract
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.*
import com.welderix.teleperformance.extensions.getEventDate
import com.welderix.teleperformance.extensions.pxToDp
import com.welderix.teleperformance.models.*
import com.welderix.teleperformance.utils.AppConfig
import com.welderix.teleperformance.utils.RealmManager
import com.welderix.teleperformance.views.main.MainActivity
import com.welderix.teleperformance.views.main.eventdetails.*
import com.welderix.teleperformance.views.main.eventdetails.descriptions.*
import com.welderix.teleperformance.views.main.eventdetails.memories.MemoriesEventActivity
import com.welderix.teleperformance.views.main.eventdetails.pollsAnswers.AnswerPollsActivity
import com.welderix.teleperformance.views.main.fragments.*
import com.welderix.teleperformance.views.main.video.VideoActivity
import com.welderix.teleperformance.views.pops.PopRateEvent
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * rows() waits for a holder at every position, so the screen is made tall enough for whole lists
 * to lay out without scrolling.
 */
@Config(qualifiers = "w360dp-h1600dp")
class EventJobsTest : AppTest() {
    /**
     * Set by signIn (directly or through details()); shown() and the menu steps read it.
     */
    private lateinit var main: MainActivity

    /**
     * Short lookups on any activity: v finds a typed view by id, t reads a TextView's text, and
     * tap clicks it.
     */
    private fun <V : View> Activity.v(id: Int): V = findViewById(id)
    private fun Activity.t(id: Int) = v<TextView>(id).text.toString()
    private fun Activity.tap(id: Int) = v<View>(id).performClick()

    /**
     * Waits up to AppTest's timeout for the next intent a started. Unlike next(), it does not
     * build a target, so it also fits intents for other apps or system actions.
     */
    private fun started(a: Activity): Intent {
        var i: Intent? = null
        waitUntil("started intent") { i = shadowOf(a).nextStartedActivity; i != null }
        return i!!
    }

    /**
     * Waits until the adapter has items, no layout is pending and every position has a bound
     * holder, then returns the row views in order. An empty list never meets the wait and times
     * out.
     */
    private fun rows(list: RecyclerView): List<View> {
        // Read again on each check, as the adapter may be set or replaced while waiting.
        val n = { list.adapter?.itemCount ?: 0 }
        waitUntil("rows") { n() > 0 && !list.isLayoutRequested && (0 until n()).all { list.findViewHolderForAdapterPosition(it) != null } }
        return (0 until n()).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * Text of the view with id in each row, top to bottom.
     */
    private fun cells(list: RecyclerView, id: Int) = rows(list).map { it.findViewById<TextView>(id).text.toString() }

    /**
     * Waits until the fragment in R.id.container is exactly type; a subclass would not match.
     */
    private fun shown(type: Class<out Fragment>) = waitUntil(type.simpleName) { main.supportFragmentManager.findFragmentById(R.id.container)?.javaClass == type }

    /**
     * Signs in, clicks event row i and returns the details screen it opens. drain first drops
     * intents queued during sign-in, such as the welcome video, so next() sees the card's intent.
     */
    private fun details(i: Int): EventDetailsActivity {
        main = signIn()
        val card = rows(main.v(R.id.recyclerEvents))[i]
        drain(main)
        card.performClick()
        return next(main, EventDetailsActivity::class.java)
    }

    /**
     * Copies a backend list entry through its JSON text, so the test can change the copy without
     * touching backend state.
     */
    private fun seed(list: String, i: Int) = JSONObject(backend.state().getJSONArray(list).getJSONObject(i).toString())
    /**
     * Every stored poll answer as "question:answer", for example "1:A friend".
     */
    private fun answers() = backend.state().getJSONArray("respuestas").let { a -> (0 until a.length()).map { a.getJSONObject(it).let { r -> "${r["pregunta_id"]}:${r["respuesta"]}" } } }

    @Test
    fun menuShowsEachEntryAndBackReturnsToEvents() {
        main = signIn()
        // Drawer labels in display order; index i here is the pick() position.
        val titles = listOf("Events", "My events", "About", "My notes", "Welcome video", "Notifications", "Profile", "Log out")
        assertEquals(titles, cells(main.v(R.id.recyclerMenu), R.id.txt_menu))
        // Entries 4 (video) and 7 (log out) open no fragment, so they are checked separately
        // below.
        val screens = mapOf(0 to FragmentEvents::class.java, 1 to FragmentMyEvents::class.java, 2 to FragmentAbout::class.java,
            3 to FragmentNotes::class.java, 5 to FragmentNotifications::class.java, 6 to FragmentProfile::class.java)
        // Each pick must swap the container fragment and set the header to that entry's label.
        for ((i, type) in screens) {
            pick(main, i)
            shown(type)
            assertEquals(titles[i], main.t(R.id.txtTitleMenu))
        }
        // Clears queued intents so that started() sees only the video screen.
        drain(main)
        pick(main, 4)
        assertEquals(VideoActivity::class.java.name, started(main).component!!.className)
        pick(main, 7)
        // Log out asks first. Its negative button keeps the session and the current screen, which
        // is still Profile from the loop.
        val dialog = ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog
        assertTrue(dialog.isShowing && texts(dialog.window!!.decorView).contains("Log out from Teleperformance"))
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals("Profile", main.t(R.id.txtTitleMenu))
        // Back from any other section returns to Events without closing. Back from Events finishes
        // the activity.
        main.onBackPressed()
        shown(FragmentEvents::class.java)
        assertEquals("Events", main.t(R.id.txtTitleMenu))
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun eventsAreStoredListedOpenedAndEmptyViewShownWhenNone() {
        // The first event loses ciudad_id and fecha_fin, yet it must still be listed and stored.
        backend.state().getJSONArray("eventos").getJSONObject(0).apply { remove("ciudad_id"); remove("fecha_fin") }
        main = signIn()
        val list = main.v<RecyclerView>(R.id.recyclerEvents)
        assertEquals(listOf("Leaders Summit", "Customer Experience Day", "Tech Forum"), cells(list, R.id.txtTitleEvent))
        // All three events are also saved to Realm.
        assertEquals(3, RealmManager.m.getItems(Event::class.java).size)
        drain(main)
        rows(list)[2].performClick()
        // The third row opens details with its event id in the "data" bundle, here 3.
        assertEquals(3, next(main, EventDetailsActivity::class.java).intent.getBundleExtra("data")!!.getInt("id"))

        // An empty array on refresh hides the list and shows emptyView instead.
        backend.state().put("eventos", JSONArray())
        pull(main.v(R.id.refreshEvents))
        waitUntil("empty view") { list.visibility == GONE }
        assertEquals(VISIBLE, main.v<View>(R.id.emptyView).visibility)
    }

    @Test
    fun myEventsListsOnlyEnrolledEvents() {
        main = signIn()
        // Waits for the events list to load before switching sections.
        rows(main.v(R.id.recyclerEvents))
        pick(main, 1)
        // The user starts enrolled in event 1 only (the check after enrolling sees [1,2]), so one
        // title shows.
        assertEquals(listOf("Leaders Summit"), cells(main.v(R.id.recyclerMyEvents), R.id.txtTitleEvent))
    }

    @Test
    fun detailsShowEventAndEnrolmentReachesBackendAndMyEvents() {
        val d = details(1)
        assertEquals("Customer Experience Day", d.t(R.id.txtTitleEventDet))
        // Start and end each go through getEventDate, joined by newline, dash, newline.
        assertEquals("Apr 22 nd 10:00 AM \n-\n Apr 22 nd 05:00 PM", d.t(R.id.txtHorario))
        assertEquals("Workshops on service quality.", d.t(R.id.txtEventDetails))
        // Enrolling appends the event id to the user's eventos on the backend and shows a success
        // toast.
        d.tap(R.id.btnInscribir)
        waitUntil("enrol toast") { ShadowToast.getTextOfLatestToast() == "You are now enrolled to this event!" }
        assertEquals("[1,2]", backend.state().getJSONArray("usuarios").getJSONObject(0).getJSONArray("eventos").toString())
        // main is still alive under the details screen, so its menu shows the new enrolment
        // straight away.
        pick(main, 1)
        assertEquals(listOf("Leaders Summit", "Customer Experience Day"), cells(main.v(R.id.recyclerMyEvents), R.id.txtTitleEvent))
    }

    @Test
    fun rateSendsEachFaceAndCommentAndToastsFailure() {
        val d = details(0)
        // The five faces are sent in turn, each with its own comment, and the backend keeps the
        // rates in send order.
        listOf(R.id.caritaA, R.id.caritaB, R.id.caritaC, R.id.caritaD, R.id.caritaE).forEachIndexed { i, face ->
            d.tap(R.id.rate)
            val pop = next(d, PopRateEvent::class.java)
            // Runs pending main-looper tasks before the pop is touched.
            shadowOf(Looper.getMainLooper()).idle()
            pop.tap(face)
            pop.v<EditText>(R.id.etComments).setText("note $i")
            pop.tap(R.id.btnSendRate)
            // A successful send finishes the pop.
            waitUntil("pop closes") { pop.isFinishing }
        }
        val rates = backend.state().getJSONArray("calificaciones")
        // Faces A to E map to these labels in order.
        assertEquals(listOf("Excellent", "Good", "Regular", "Bad", "Really bad"), (0 until 5).map { rates.getJSONObject(it).getString("calificacion") })
        // The third send (caritaC) carries event 1, the signed-in email and "note 2".
        assertEquals("1 $USER note 2", rates.getJSONObject(2).let { "${it["event_id"]} ${it["email"]} ${it["comentarios"]}" })

        // With event 1 removed from the backend, the send fails. The backend's error text is
        // toasted and the pop stays open.
        backend.state().getJSONArray("eventos").remove(0)
        d.tap(R.id.rate)
        val pop = next(d, PopRateEvent::class.java)
        shadowOf(Looper.getMainLooper()).idle()
        pop.tap(R.id.btnSendRate)
        waitUntil("failure toast") { ShadowToast.getTextOfLatestToast() == "Event not found: 1" }
        assertFalse(pop.isFinishing)
    }

    @Test
    fun schedulesShowOnlyThisEventsOrderedByDateAndOpenDetail() {
        // A schedule of event 2 (expos 2) is stored locally first, so the list must filter by
        // event rather than show all stored rows.
        RealmManager.m.addItem(ScheduleEvent.ini(seed("expos", 2))) {}
        val expos = backend.state().getJSONArray("expos")
        // The first two are swapped in the backend, so the expected order can only come from their
        // dates.
        backend.state().put("expos", JSONArray().put(expos[1]).put(expos[0]).put(expos[2]))
        val d = details(0)
        d.tap(R.id.itemCronograma)
        val s = next(d, ScheduleEventActivity::class.java)
        val list = s.v<RecyclerView>(R.id.recyclerSchedules)
        // Only event 1's two schedules show, earliest first.
        assertEquals(listOf("Opening keynote", "Closing panel"), cells(list, R.id.txtTitleSchedule))
        rows(list)[1].performClick()
        assertEquals("Closing panel", next(s, ScheduleDetailActivity::class.java).t(R.id.txtTitleSchedule))
    }

    @Test
    fun scheduleDetailShowsInfoSpeakersMapAndCalendar() {
        val d = details(0)
        d.tap(R.id.itemCronograma)
        val s = next(d, ScheduleEventActivity::class.java)
        rows(s.v(R.id.recyclerSchedules))[0].performClick()
        val sd = next(s, ScheduleDetailActivity::class.java)
        assertEquals("Opening keynote", sd.t(R.id.txtTitleSchedule))
        // Schedule dates use getEventDate, joined by " - " on one line.
        assertEquals("Mar 10 th 09:00 AM - Mar 10 th 01:00 PM", sd.t(R.id.txtDateSchedule))
        val grid = sd.v<RecyclerView>(R.id.recyclerPonentes)
        assertEquals(listOf("Laura Méndez", "Pedro Ruiz"), cells(grid, R.id.txtNameSpeaker))
        rows(grid)[0].performClick()
        val sp = next(sd, SpeakerActivity::class.java)
        // Only the buttons for links the first speaker has are visible.
        assertEquals(listOf(VISIBLE, GONE, VISIBLE, GONE), listOf(R.id.btnLinked, R.id.btnFacebook, R.id.btnTw, R.id.btnInsta).map { sp.v<View>(it).visibility })
        sp.tap(R.id.btnTw)
        started(sp).let { assertEquals(Intent.ACTION_VIEW to "https://twitter.com/laura", it.action to it.dataString) }

        // With no app that handles geo: URIs, the tap starts nothing. Once an activity with a geo
        // VIEW filter is registered, the same tap starts it with the venue coordinates.
        sd.tap(R.id.txtLocationSchedule)
        assertNull(shadowOf(sd).nextStartedActivity)
        val maps = ComponentName("com.google.android.apps.maps", "Maps")
        shadowOf(sd.packageManager).apply {
            addActivityIfNotPresent(maps)
            addIntentFilterForActivity(maps, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("geo") })
        }
        sd.tap(R.id.txtLocationSchedule)
        // Only the part before '?' is compared, so any query on the geo URI is ignored.
        started(sd).let { assertEquals("com.google.android.apps.maps geo:19.4326,-99.1332", "${it.`package`} ${it.dataString!!.substringBefore('?')}") }

        // Write access alone still asks, as the duplicate check reads the calendar.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_CALENDAR)
        sd.tap(R.id.btnCalendar)
        // Both calendar permissions are requested together, READ first.
        assertEquals(listOf(READ_CALENDAR, WRITE_CALENDAR), shadowOf(sd).lastRequestedPermission.requestedPermissions.toList())
        // Robolectric records the request as a started ACTION_REQUEST_PERMISSIONS intent. No
        // calendar intent follows until a result arrives.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started(sd).action)
        assertNull(shadowOf(sd).nextStartedActivity)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_CALENDAR)
        // Delivers the grant result as the system would after the dialog. The insert intent with
        // the schedule's title then starts.
        sd.onRequestPermissionsResult(1217, arrayOf(READ_CALENDAR, WRITE_CALENDAR), intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        started(sd).let { assertEquals(Intent.ACTION_INSERT to "Opening keynote", it.action to it.getStringExtra(CalendarContract.Events.TITLE)) }
    }

    @Test
    fun memoriesShowGalleryViewerAndDocuments() {
        val d = details(0)
        d.tap(R.id.itemMemorias)
        val m = next(d, MemoriesEventActivity::class.java)
        val gallery = rows(m.v(R.id.recyclerGallery))
        assertEquals(3, gallery.size)
        // Tapping the second photo opens a dialog whose content is a ViewPager placed on that
        // photo, among all three.
        gallery[1].performClick()
        val pager = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewPager
        assertEquals(1 to 3, pager.currentItem to pager.adapter!!.count)

        // The second tab holds the document list.
        m.v<android.support.design.widget.TabLayout>(R.id.tabMemories).getTabAt(1)!!.select()
        val docs = m.v<RecyclerView>(R.id.recyclerDocs)
        assertEquals(listOf("agenda-day-one.pdf", "venue-map.pdf"), cells(docs, R.id.itemTitleDoc))
        drain(m)
        rows(docs)[0].performClick()
        // Documents open as VIEW intents on backend URLs. The row titles drop the "12-" prefix
        // that the URL keeps.
        started(m).let { assertEquals(Intent.ACTION_VIEW to "http://127.0.0.1:${backend.port()}/docs/12-agenda-day-one.pdf", it.action to it.dataString) }
    }

    @Test
    fun extrasListCityInfoFirstAndOpenExtraDetails() {
        val d = details(0)
        d.tap(R.id.itemExtras)
        val e = next(d, ExtraEventActivity::class.java)
        val list = e.v<RecyclerView>(R.id.recyclerMenuExtra)
        // City information comes first, then the backend's extras in order.
        assertEquals(listOf("City information", "Transport", "Tourism"), cells(list, R.id.txtMenuExtra))
        rows(list)[1].performClick()
        val o = next(e, OthersExtraActivity::class.java)
        // The title fills in asynchronously, so it is awaited.
        waitUntil("extra title") { o.t(R.id.txtTitleOther) == "Transport" }
        // The description HTML goes to the WebView as data, unchanged.
        assertEquals("<p>Metro line <b>2</b> stops at the venue.</p>", shadowOf(o.v<WebView>(R.id.txtDescriptExtra)).lastLoadData.data)
        // Two images give two pager pages and two indicator dots.
        assertEquals(2, o.v<ViewPager>(R.id.pagerInfo).adapter!!.count)
        assertEquals(2, o.v<ViewGroup>(R.id.pagerIndicator).childCount)
    }

    @Test
    fun cityInfoShowsWeatherAndTogglesUnits() {
        val d = details(0)
        d.tap(R.id.itemExtras)
        val e = next(d, ExtraEventActivity::class.java)
        rows(e.v(R.id.recyclerMenuExtra))[0].performClick()
        val c = next(e, InfoCityActivity::class.java)
        waitUntil("city info") { c.t(R.id.txtCityName) == "Ciudad de México" }
        // The screen starts in Fahrenheit, so the toggle offers °C.
        assertEquals(listOf("Sunny", "75 °F", "MXN", "1 USD = 17.10 MXN", "°C"),
            listOf(R.id.txtClimaActual, R.id.txtTempActual, R.id.txtCurrency, R.id.txtConversion, R.id.btnWeather).map { c.t(it) })
        val hours = c.v<RecyclerView>(R.id.recyclerPerHour)
        // Hourly rows show the same unit as the current temperature.
        assertEquals(listOf("64 °F", "75 °F", "79 °F"), cells(hours, R.id.txtTempHour))
        assertEquals(listOf("09:00", "12:00", "15:00"), cells(hours, R.id.txtHour))
        // Toggling switches the current temperature and the hourly rows to Celsius, and the button
        // then offers °F. AdapterTemp fixes its unit at construction, so the rows come from a new
        // adapter.
        c.tap(R.id.btnWeather)
        assertEquals("24 °C" to "°F", c.t(R.id.txtTempActual) to c.t(R.id.btnWeather))
        assertEquals(listOf("18 °C", "24 °C", "26 °C"), cells(hours, R.id.txtTempHour))
    }

    @Test
    fun pollsAnswerByOtherTextThenOpenReadOnly() {
        val d = details(0)
        d.tap(R.id.itemEPolls)
        val p = next(d, PollsActivity::class.java)
        val list = p.v<RecyclerView>(R.id.recyclerPolls)
        assertEquals(listOf("How did you hear about us?", "Venue"), cells(list, R.id.txtPolls))
        rows(list)[0].performClick()
        var a = next(p, AnswerPollsActivity::class.java)
        var box = a.v<LinearLayout>(R.id.contentAnswers)
        // The last option, Others, becomes an empty EditText at child 2 rather than a radio, so
        // only the question and two radios carry text.
        assertEquals(listOf("Where did you hear about the summit?", "E-mail", "Social media"), texts(box))
        a.tap(R.id.btnSend)
        // Sending with nothing chosen shows a toast and keeps the screen open.
        assertEquals("Please choose an answer.", ShadowToast.getTextOfLatestToast())
        (box.getChildAt(2) as EditText).setText("A friend")
        a.tap(R.id.btnSend)
        waitUntil("answer sent") { a.isFinishing }
        // Free text is stored as the answer to question 1.
        assertEquals(listOf("1:A friend"), answers())

        // A refresh installs a new adapter, which is how the reload is detected.
        val old = list.adapter
        pull(p.v(R.id.refreshPolls))
        waitUntil("reloaded polls") { list.adapter !== old }
        rows(list)[0].performClick()
        a = next(p, AnswerPollsActivity::class.java)
        box = a.v(R.id.contentAnswers)
        // The answered poll now opens read-only: no send button, nothing checked, every input
        // disabled, and the free-text answer shown in the Others box.
        val group = box.getChildAt(1) as RadioGroup
        val other = box.getChildAt(2) as EditText
        assertEquals(GONE, a.v<View>(R.id.btnSend).visibility)
        assertEquals(-1, group.checkedRadioButtonId)
        assertFalse((0 until group.childCount).any { group.getChildAt(it).isEnabled } || other.isEnabled)
        assertEquals("A friend", other.text.toString())
    }

    @Test
    fun modelsParseBackendAnswers() {
        val sch = ScheduleEvent.ini(seed("expos", 0))
        // Speakers parse with empty strings for links they lack.
        assertEquals(listOf("Laura Méndez/https://linkedin.com/in/laura/", "Pedro Ruiz//https://instagram.com/pedro"),
            sch.speakers.map { "${it.nombre}/${it.linkedin}/${it.instagram}" })
        // A null ponentes gives an empty speaker list.
        assertTrue(ScheduleEvent.ini(seed("expos", 2).put("ponentes", JSONObject.NULL)).speakers.isEmpty())

        val poll = Poll.init(seed("encuestas", 0).put("contestada", true).apply {
            getJSONArray("preguntas").getJSONObject(0).put("respuesta", "E-mail")
        })
        val q = poll.answers.single()
        // respuestas stays the raw '#'-joined string. With contestada true, the saved respuesta is
        // read too.
        assertEquals("1 true 1 E-mail#Social media#Others E-mail", "${poll.id} ${poll.contestada} ${q.id} ${q.respuestas} ${q.respuesta}")

        // Hourly entries keep both units as given, for example 12 °C beside 54 °F.
        assertEquals(listOf("09:00 12 54", "12:00 14 57", "15:00 15 59"), InfoCity.ini(seed("info", 1)).perHour.map { "${it.hora} ${it.temp_c} ${it.temp_f}" })

        // The event id passed as the string "1" becomes idEvent 1.
        val extra = ExtraEvent.ini(seed("extras", 0), "1")
        assertEquals(1 to 1, extra.id to extra.idEvent)
        // Image paths keep their order.
        assertEquals(listOf("metro.png", "bus-stop.png"), extra.images.map { it.substringAfterLast('/') })
        // An empty imagenes array yields no images.
        assertTrue(ExtraEvent.ini(seed("extras", 1).put("imagenes", JSONArray()), "1").images.isEmpty())
    }

    @Test
    fun eventDateFormatting() {
        // Output is a 12-hour clock with AM/PM and an ordinal after the day ("01 st", "02 nd", "03
        // rd", "10 th"). Midnight reads 12 AM, noon 12 PM, and a date without a time comes back as
        // given.
        assertEquals("Mar 10 th 09:00 AM", "2030-03-10 09:00:00".getEventDate())
        assertEquals("Jan 01 st 03:30 PM", "2030-01-01 15:30:00".getEventDate())
        assertEquals("Nov 02 nd 12:05 AM", "2030-11-02 00:05:00".getEventDate())
        assertEquals("Dec 03 rd 12:00 PM", "2030-12-03 12:00:00".getEventDate())
        assertEquals("2030-03-10", "2030-03-10".getEventDate())
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun pixelsToDpDivideByDensity() = assertEquals(10, 20.pxToDp(RuntimeEnvironment.getApplication()))

    @Test
    fun scheduleFilterKeepsOnlyTheEventsRows() {
        RealmManager.m.addItems(ArrayList((0..2).map { ScheduleEvent.ini(seed("expos", it)) })) {}
        // Filtering on evento_id keeps ids 1 and 2 for event 1 and id 3 for event 2.
        assertEquals(listOf(1, 2), RealmManager.m.getItems(ScheduleEvent::class.java, arrayListOf("evento_id" to 1)).map { it.id })
        assertEquals(listOf(3), RealmManager.m.getItems(ScheduleEvent::class.java, arrayListOf("evento_id" to 2)).map { it.id })
        // What is added through filter does not show on the next read.
        RealmManager.filter.add("id" to 1)
        assertTrue(RealmManager.filter.isEmpty())
    }

    /**
     * Opens the answer screen directly with seed poll 0, whose first question gets options
     * respuestas and saved answer saved; an empty saved means unanswered. No sign-in runs here, so
     * the user email is set directly.
     */
    private fun answer(respuestas: String, saved: String): AnswerPollsActivity {
        AppConfig(RuntimeEnvironment.getApplication()).userEmail = USER
        val poll = Poll.init(seed("encuestas", 0).put("contestada", saved.isNotEmpty()).apply {
            getJSONArray("preguntas").getJSONObject(0).put("respuestas", respuestas).put("respuesta", saved)
        })
        return start(AnswerPollsActivity::class.java, Intent().putExtra("data", Bundle().apply { putSerializable("poll", poll) }))
    }

    @Test
    fun pollAnswerRules() {
        var a = answer("E-mail#Social media#Others", "")
        var box = a.v<LinearLayout>(R.id.contentAnswers)
        val radios = box.getChildAt(1) as RadioGroup
        val other = box.getChildAt(2) as EditText
        val first = radios.getChildAt(0) as RadioButton
        // Typing in the Others box unchecks any chosen radio.
        first.performClick()
        other.setText("Blog")
        assertFalse((0..1).any { (radios.getChildAt(it) as RadioButton).isChecked })
        // The radio that typing unchecked can be checked again.
        first.performClick()
        assertTrue(first.isChecked)
        // Checking a radio clears the Others text.
        assertEquals("", other.text.toString())
        (radios.getChildAt(1) as RadioButton).isChecked = true
        // A check set in code counts as well: "Social media" is what gets sent.
        a.tap(R.id.btnSend)
        waitUntil("answer sent") { a.isFinishing }
        assertEquals(listOf("1:Social media"), answers())

        // A saved answer that matches an option comes back checked, with the Others box empty.
        a = answer("E-mail#Social media#Others", "Social media")
        box = a.v(R.id.contentAnswers)
        assertEquals("Social media", (box.getChildAt(1) as RadioGroup).let { it.findViewById<RadioButton>(it.checkedRadioButtonId).text })
        assertEquals("", (box.getChildAt(2) as EditText).text.toString())

        // Without an Others option there is no text box, only the question and the radio group.
        box = answer("Yes#No", "").v(R.id.contentAnswers)
        assertEquals(2, box.childCount)
    }
}
