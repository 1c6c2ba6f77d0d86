/*
 * Covers the signed-in user's own screens under Robolectric: agenda, chat, notes, about,
 * notifications, profile, welcome video and log-out. It also checks RealmManager, UtilsDate and
 * AdapterDocuments directly. Most tests sign in with main(), reach a screen through the drawer
 * with show() or through an event's schedule with schedule(). They then compare the screen with
 * the backend's JSON state, Realm contents or Firebase data. main() drains intents queued at
 * sign-in, so each next() sees only the activity its own step starts.
 */
package com.welderix.teleperformance

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import com.google.firebase.database.FirebaseDatabase
import com.welderix.teleperformance.api.ApiManager
import com.welderix.teleperformance.api.ApiResponse
import com.welderix.teleperformance.models.City
import com.welderix.teleperformance.models.Event
import com.welderix.teleperformance.models.MessageChat
import com.welderix.teleperformance.models.NoteEvent
import com.welderix.teleperformance.utils.AppConfig
import com.welderix.teleperformance.utils.RealmManager
import com.welderix.teleperformance.utils.UtilsDate
import com.welderix.teleperformance.views.adapters.AdapterDocuments
import com.welderix.teleperformance.views.main.MainActivity
import com.welderix.teleperformance.views.main.eventdetails.EventDetailsActivity
import com.welderix.teleperformance.views.main.eventdetails.ScheduleEventActivity
import com.welderix.teleperformance.views.main.eventdetails.agenda.AgendaActivity
import com.welderix.teleperformance.views.main.eventdetails.agenda.AgendaDetailsActivity
import com.welderix.teleperformance.views.main.eventdetails.chat.ChatActivity
import com.welderix.teleperformance.views.main.eventdetails.descriptions.ScheduleDetailActivity
import com.welderix.teleperformance.views.main.notes.AddNoteActivity
import com.welderix.teleperformance.views.main.notes.CrudNoteActivity
import com.welderix.teleperformance.views.main.notificationdetails.NotificationDetailActivity
import com.welderix.teleperformance.views.main.video.VideoActivity
import com.welderix.teleperformance.views.session.SessionActivity
import kotlinx.android.synthetic.main.activity_add_note.*
import kotlinx.android.synthetic.main.activity_agenda.recyclerAgenda
import kotlinx.android.synthetic.main.activity_agenda_details.txtDesScheduleAgenda
import kotlinx.android.synthetic.main.activity_agenda_details.txtTitleScheduleAgenda
import kotlinx.android.synthetic.main.activity_chat.btnSend
import kotlinx.android.synthetic.main.activity_chat.etChat
import kotlinx.android.synthetic.main.activity_chat.recyclerChat
import kotlinx.android.synthetic.main.activity_crud_note.btnDeleteNote
import kotlinx.android.synthetic.main.activity_crud_note.etNote as crudNote
import kotlinx.android.synthetic.main.activity_crud_note.txtTitleNote as crudTitle
import kotlinx.android.synthetic.main.activity_event_details.itemCronograma
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_schedule_detail.*
import kotlinx.android.synthetic.main.activity_schedule_event.recyclerSchedules
import kotlinx.android.synthetic.main.activity_video.video
import kotlinx.android.synthetic.main.fragment_about.*
import kotlinx.android.synthetic.main.fragment_events.recyclerEvents
import kotlinx.android.synthetic.main.fragment_notes.emptyView
import kotlinx.android.synthetic.main.fragment_notes.recyclerNotes
import kotlinx.android.synthetic.main.fragment_notes.refreshNotes
import kotlinx.android.synthetic.main.fragment_notifications.recyclerNotifications
import kotlinx.android.synthetic.main.fragment_profile.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import java.util.GregorianCalendar

class PersonalJobsTest : AppTest() {
    /**
     * Drawer labels in order; pick by title looks up the entry's index here.
     */
    private val menu = listOf("Events", "My events", "About", "My notes", "Welcome video", "Notifications", "Profile", "Log out")

    private fun t(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * The first user in the backend, the one signIn uses.
     */
    private fun user() = backend.state().getJSONArray("usuarios").getJSONObject(0)

    /**
     * Text of id in rows 0 until n, each scrolled into view first.
     */
    private fun rows(r: RecyclerView, id: Int, n: Int) = (0 until n).map { t(row(r, it), id) }

    /**
     * Signs in and drops intents queued on the way, such as the welcome video.
     */
    private fun main() = signIn().also { drain(it) }

    private fun pick(m: MainActivity, title: String) = pick(m, menu.indexOf(title))

    /**
     * Picks the drawer entry, waits until the section's view exists and checks the header shows
     * title.
     */
    private fun show(m: MainActivity, title: String, view: Int) {
        pick(m, title)
        waitUntil(title) { m.findViewById<View>(view) != null }
        assertEquals(title, m.txtTitleMenu.text.toString())
    }

    /** Events list -> Leaders Summit -> schedule -> its first entry (Opening keynote, id 1). */
    private fun schedule(): ScheduleDetailActivity {
        val m = main()
        // The click goes to cardContainer, the clickable card inside the row.
        row(m.recyclerEvents, 0).findViewById<View>(R.id.cardContainer).performClick()
        val d = next(m, EventDetailsActivity::class.java)
        d.itemCronograma.performClick()
        val s = next(d, ScheduleEventActivity::class.java)
        row(s.recyclerSchedules, 0).findViewById<View>(R.id.cardSchedule).performClick()
        return next(s, ScheduleDetailActivity::class.java)
    }

    @Test
    fun agendaListsEntriesByStartTimeAndOpensTheTappedOne() {
        val d = schedule()
        d.btnSchedule.performClick()
        val a = next(d, AgendaActivity::class.java)
        // Entries are listed by start time.
        assertEquals(listOf("Welcome", "Keynote", "Networking break"), rows(a.recyclerAgenda, R.id.txtTitleItemAgenda, 3))
        row(a.recyclerAgenda, 1).findViewById<View>(R.id.itemAgenda).performClick()
        val ad = next(a, AgendaDetailsActivity::class.java)
        // The tapped second entry opens with its own title and description.
        assertEquals("Keynote", ad.txtTitleScheduleAgenda.text.toString())
        assertEquals("Leading in 2030.", ad.txtDesScheduleAgenda.text.toString())
    }

    @Test
    fun chatSendsOwnMessagesAndShowsOthersWithTheirName() {
        val c = next(schedule().apply { btnChat.performClick() }, ChatActivity::class.java)
        // Send stays disabled while the input is empty and enables once it has text.
        assertFalse(c.btnSend.isEnabled)
        // A unique text, so rows left on the same Firebase node cannot match.
        val mine = "Hello ${System.nanoTime()}"
        c.etChat.setText(mine)
        assertTrue(c.btnSend.isEnabled)
        c.btnSend.performClick()
        // Sending clears the input, which disables the button again.
        assertEquals("", c.etChat.text.toString())
        assertFalse(c.btnSend.isEnabled)
        val r = c.recyclerChat
        // View of the last row, or null while it is not laid out.
        fun last() = r.findViewHolderForAdapterPosition(r.adapter!!.itemCount - 1)?.itemView
        waitUntil("sent row") { last()?.findViewById<TextView>(R.id.txtChatMessageSent)?.text?.toString() == mine }

        val theirs = "Hi from Bea ${System.nanoTime()}"
        // A message written straight to chats/1 under another user id shows as a received row with
        // the sender's name.
        FirebaseDatabase.getInstance().reference.child("chats").child("1").push()
                .setValue(MessageChat().apply { message = theirs; user_id = "2"; user_name = "Bea"; timestamp = UtilsDate.timestamp })
        waitUntil("received row") { last()?.findViewById<TextView>(R.id.txtChatMessage)?.text?.toString() == theirs }
        assertEquals("Bea", t(last()!!, R.id.txtChatUser))

        // A closed chat screen no longer follows the node.
        val closed = Robolectric.buildActivity(ChatActivity::class.java, c.intent).setup()
        // Lets the first load arrive before the row count is taken.
        idle(100)
        val rows = closed.get().recyclerChat.adapter!!
        val seen = rows.itemCount
        closed.pause().stop().destroy()
        FirebaseDatabase.getInstance().reference.child("chats").child("1").push()
                .setValue(MessageChat().apply { message = "Later"; user_id = "2"; user_name = "Bea"; timestamp = UtilsDate.timestamp })
        idle(100)
        // After destroy, the later push leaves this adapter's count unchanged.
        assertEquals(seen, rows.itemCount)
    }

    @Test
    fun addNoteRefusesEmptyAndStoresNotesWithNextIdAndTitles() {
        val p = next(schedule().apply { btnNotes.performClick() }, AddNoteActivity::class.java)
        // The screen is titled with the event and the schedule it was opened from.
        assertEquals("Leaders Summit", p.txtTitleEvent.text.toString())
        assertEquals("Opening keynote", p.txtScheduleTitle.text.toString())
        // Saving an empty note toasts ingresa_nota_a_guardar and stores nothing.
        p.btnSaveNote.performClick()
        assertEquals(p.getString(R.string.ingresa_nota_a_guardar), ShadowToast.getTextOfLatestToast())
        assertTrue(RealmManager.m.getItems(NoteEvent::class.java).isEmpty())
        // Each save clears the field and stores the note under the next id, starting at 1.
        for (n in listOf("First", "Second")) {
            p.etNote.setText(n)
            p.btnSaveNote.performClick()
            assertEquals("", p.etNote.text.toString())
        }
        val notes = RealmManager.m.getItems(NoteEvent::class.java).sort("id")
        assertEquals(listOf(1 to "First", 2 to "Second"), notes.map { it.id to it.note })
        // Every note keeps the event and schedule titles of the screen.
        assertTrue(notes.all { it.titleEvent == "Leaders Summit" && it.titleSchedule == "Opening keynote" })
    }

    /**
     * titleSchedule is "S" plus the id, e.g. "S2", so the edit screen's title can be checked.
     */
    private fun note(id: Int, event: String, text: String) = NoteEvent().apply { this.id = id; titleEvent = event; titleSchedule = "S$id"; note = text }

    @Test
    fun myNotesGroupUnderSortedEventTitlesAndAreEditedAndDeleted() {
        val m = main()
        show(m, "My notes", R.id.recyclerNotes)
        // With no notes, emptyView shows.
        assertEquals(View.VISIBLE, m.emptyView.visibility)
        // Notes added after the section opened appear only after a pull to refresh.
        RealmManager.m.addItems(arrayListOf(note(1, "Tech Forum", "n1"), note(2, "Leaders Summit", "n2"), note(3, "Tech Forum", "n3"))) {}
        pull(m.refreshNotes)
        val r = m.recyclerNotes
        // Rows are one header per event title, sorted, each followed by its notes. Header rows
        // have txtTitleNote and note rows txtNote, so the lookup tries the header first.
        assertEquals(listOf("Leaders Summit", "n2", "Tech Forum", "n1", "n3"),
                (0..4).map { row(r, it).let { v -> v.findViewById<TextView>(R.id.txtTitleNote) ?: v.findViewById(R.id.txtNote) }.text.toString() })
        assertEquals(View.GONE, m.emptyView.visibility)

        row(r, 1).findViewById<View>(R.id.itemNote).performClick()
        val e = next(m, CrudNoteActivity::class.java)
        assertEquals("S2" to "n2", e.crudTitle.text.toString() to e.crudNote.text.toString())
        // Changing the text and going back saves the edit and closes the screen.
        e.crudNote.setText("edited")
        e.onBackPressed()
        assertTrue(e.isFinishing)
        // Row 4 is n3. Deleting it closes the screen and leaves n1 and the edited n2.
        row(r, 4).findViewById<View>(R.id.itemNote).performClick()
        val d = next(m, CrudNoteActivity::class.java)
        d.btnDeleteNote.performClick()
        assertTrue(d.isFinishing)
        assertEquals(listOf(1 to "n1", 2 to "edited"), RealmManager.m.getItems(NoteEvent::class.java).sort("id").map { it.id to it.note })
    }

    @Test
    fun aboutLoadsItsPageAndOpensTheSocialLinks() {
        val m = main()
        assertEquals(menu, rows(m.recyclerMenu, R.id.txt_menu, 8))
        show(m, "About", R.id.webAbout)
        assertTrue(m.pagerInfo.adapter != null && m.pagerIndicator.isShown)
        // Opening the asset first fails early if aboutus.html is missing from assets.
        m.assets.open("aboutus.html").close()
        waitUntil("page") { shadowOf(m.webAbout).lastLoadedUrl == "file:///android_asset/aboutus.html" }
        drain(m)
        // Each social button starts a VIEW intent whose URL contains that site's domain.
        for ((b, site) in listOf(m.btnLinked to "linkedin", m.btnFacebook to "facebook", m.btnTw to "twitter", m.btnInsta to "instagram")) {
            b.performClick()
            val i = shadowOf(m).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, i.action)
            assertTrue(i.dataString!!.contains("$site.com"))
        }
    }

    @Test
    fun notificationsListAndOpenTheDetail() {
        val m = main()
        show(m, "Notifications", R.id.recyclerNotifications)
        val r = m.recyclerNotifications
        // Notifications list in backend order; the detail screen opens from the row's
        // itemNotification view.
        assertEquals(listOf("Welcome", "Reminder"), rows(r, R.id.txtTitleItemNotif, 2))
        assertEquals("The opening keynote starts at 09:00.", t(row(r, 1), R.id.txtDesctemNotif))
        row(r, 1).findViewById<View>(R.id.itemNotification).performClick()
        next(m, NotificationDetailActivity::class.java)
    }

    @Test
    fun profileShowsPicksCityRefusesShortPasswordAndSavesChanges() {
        val m = main()
        show(m, "Profile", R.id.etUserName)
        // Profile data arrives from the backend, so the name is awaited.
        waitUntil("profile") { m.etUserName.text.toString() == "Ana" }
        assertEquals(listOf(USER, "5550100", "Ciudad de México"), listOf(m.etUserEmail, m.etUserPhone, m.etUserCity).map { it.text.toString() })
        m.btnCity.performClick()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // The city picker lists the cities stored in Realm, in stored order.
        assertEquals(RealmManager.m.getItems(City::class.java).map { it.nombre }, (0 until list.adapter.count).map { list.adapter.getItem(it) })
        // Choosing item 1 fills the city field.
        list.performItemClick(null, 1, 1)
        assertEquals("Bogotá", m.etUserCity.text.toString())

        m.etUserName.setText("Ana María")
        m.etUserPhone.setText("5550199")
        // A 5-character password is refused with a toast. idle(500) gives any request time to
        // land, and the backend name stays unchanged.
        m.etUserPass.setText("12345")
        m.btnSaveChanges.performClick()
        assertEquals("The password must have at least 6 characters\nIf you don´t want to change your password leave it blank", ShadowToast.getTextOfLatestToast())
        idle(500)
        assertEquals("Ana", user().getString("nombre"))

        // A valid password saves name, phone, password and city id 2 on the backend. The screen
        // then reloads, stores city "2" in AppConfig and clears the password field.
        m.etUserPass.setText("newpass1")
        m.btnSaveChanges.performClick()
        waitUntil("reload") { AppConfig(m).userCity == "2" && m.etUserPass.text.isEmpty() }
        assertEquals(listOf("Ana María", "5550199", "newpass1", 2), listOf("nombre", "tel", "pass", "ciudad_id").map { user().get(it) })
        assertEquals(listOf("Ana María", "5550199", "Bogotá"), listOf(m.etUserName, m.etUserPhone, m.etUserCity).map { it.text.toString() })

        // A user who just registered has no city yet.
        val n = register(start(SessionActivity::class.java).also { drain(it) }, "Nina Ortiz", "nina@example.com", "nina2031").also { drain(it) }
        // The profile of a user who has just registered is opened from a fresh session screen.
        show(n, "Profile", R.id.etUserName)
        waitUntil("new profile") { n.etUserEmail.text.toString() == "nina@example.com" }
        assertEquals(listOf("Nina Ortiz", ""), listOf(n.etUserName, n.etUserCity).map { it.text.toString() })
        assertEquals(View.VISIBLE, n.cardPass.visibility)
        n.etUserPass.setText("ninaXY")
        n.btnSaveChanges.performClick()
        // The new user is the second entry in usuarios.
        waitUntil("new password") { backend.state().getJSONArray("usuarios").getJSONObject(1).getString("pass") == "ninaXY" }

        // An answer with no usable profile still ends the call, as a failure.
        for (bad in listOf("""{"status":200}""", """{"status":200,"perfil":[]}""")) {
            var done: Boolean? = null
            // done is read right after the call, so the callback must run before saveUserProfile
            // returns.
            ApiManager.saveUserProfile(n, ApiResponse(bad)) { ok, _ -> done = ok }
            assertEquals(false, done)
        }
    }

    @Test
    fun welcomeVideoPlaysOnFirstStartOnlyAndFromTheMenu() {
        val m = signIn()
        // The first sign-in starts VideoActivity straight away.
        val i = shadowOf(m).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, i.component!!.className)
        val v = Robolectric.buildActivity(VideoActivity::class.java, i).setup().get()
        assertEquals(0x7f090000, R.raw.video)
        // The video plays from the raw resource through an android.resource URI.
        assertEquals("android.resource://${v.packageName}/${R.raw.video}", shadowOf(v.video).videoURIString)

        // A later start of MainActivity starts nothing within 300 ms, so the video opens by itself
        // only on the first start.
        val again = start(MainActivity::class.java)
        idle(300)
        assertNull(shadowOf(again).nextStartedActivity)
        pick(again, "Welcome video")
        next(again, VideoActivity::class.java)
    }

    @Test
    fun logOutCancelKeepsSessionAndOkClearsEverything() {
        val m = main()
        // Sign-in adds one entry to the user's tokens; log-out must remove it.
        val tokens = user().getJSONArray("tokens")
        waitUntil("token") { tokens.length() == 1 }
        pick(m, "Log out")
        var d = ShadowDialog.getLatestDialog() as AlertDialog
        // Cancel keeps the session flag, the stored events and the screen.
        d.getButton(BUTTON_NEGATIVE).performClick()
        idle(300)
        assertFalse(d.isShowing || m.isFinishing)
        assertNull(shadowOf(m).nextStartedActivity)
        assertTrue(AppConfig(m).userSession && RealmManager.m.getItems(Event::class.java).isNotEmpty())

        pick(m, "Log out")
        d = ShadowDialog.getLatestDialog() as AlertDialog
        // OK opens the session screen, finishes main, empties stored events and cities, clears the
        // session flag and removes the token from the backend.
        d.getButton(BUTTON_POSITIVE).performClick()
        next(m, SessionActivity::class.java)
        assertTrue(m.isFinishing)
        assertTrue(RealmManager.m.getItems(Event::class.java).isEmpty() && RealmManager.m.getItems(City::class.java).isEmpty())
        assertFalse(AppConfig(m).userSession)
        waitUntil("token removed") { tokens.length() == 0 }
    }

    @Test
    fun realmFiltersAreAndedSkipOtherTypesAndNextIdFollowsMax() {
        val r = RealmManager.m
        fun ids(vararg f: Pair<String, Any?>) = r.getItems(NoteEvent::class.java, arrayListOf(*f)).map { it.id }
        // nextId on an empty table is 1.
        assertEquals(1, r.nextId(NoteEvent::class.java))
        assertEquals(emptyList<Int>(), ids("id" to 1))
        r.addItems(arrayListOf(note(3, "A", "x"), note(7, "A", "y"), note(5, "B", "x"))) {}
        // Filters are ANDed: A with x matches id 3 only.
        assertEquals(listOf(3), ids("titleEvent" to "A", "note" to "x"))
        // A null value and a Long for an Int field are skipped, not matched, so only titleEvent
        // applies.
        assertEquals(listOf(3, 7), ids("titleEvent" to "A", "note" to null, "id" to 3L))
        // nextId is the highest id plus one (7 + 1 = 8), not the row count.
        assertEquals(8, r.nextId(NoteEvent::class.java))
    }

    @Test
    fun tsToStringShowsTheDateOnlyForAnotherDay() {
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 9); set(Calendar.MINUTE, 7) }
        // A time on the current day shows only hh:mm with AM/PM.
        assertEquals("09:07 AM", UtilsDate.tsToString(today.timeInMillis))
        // Another day adds MM-dd-yyyy in front. Month 2 in GregorianCalendar is March.
        assertEquals("03-10-2030 02:05 PM", UtilsDate.tsToString(GregorianCalendar(2030, 2, 10, 14, 5).timeInMillis))
    }

    @Test
    fun documentNameDropsThePrefixBeforeTheFirstDash() {
        // The themed context lets the row layout inflate with the app's styles.
        val ctx = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        // Only the part up to the first dash is dropped: "12-my-file.pdf" gives "my-file.pdf", and
        // a name without a dash stays whole.
        val a = AdapterDocuments(arrayListOf("http://h/docs/12-my-file.pdf", "http://h/docs/plain.pdf")) {}
        val parent = RecyclerView(ctx).apply { layoutManager = LinearLayoutManager(ctx) }
        // Each URL is bound into a fresh holder created against a RecyclerView parent.
        assertEquals(listOf("my-file.pdf", "plain.pdf"), (0..1).map { i -> t(a.createViewHolder(parent, 0).also { a.bindViewHolder(it, i) }.itemView, R.id.itemTitleDoc) })
    }
}
