/*
 * Runs a live chat for one schedule on the Firebase Realtime Database node chats/<scheduleId>.
 * onCreate reads the id, shows the schedule name from Realm, sets up the input field and the list,
 * and then attaches a child listener ordered by timestamp. Each added child is parsed into a
 * MessageChat and appended to messages, the list the adapter also holds. A sent message is only
 * pushed to the node and is added to the list when it comes back through onChildAdded. The query
 * and listener are kept as a pair so that onDestroy can detach them.
 */
package com.welderix.teleperformance.views.main.eventdetails.chat

import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.welderix.teleperformance.R
import com.welderix.teleperformance.extensions.Colors
import com.welderix.teleperformance.extensions.addTextChangeListener
import com.welderix.teleperformance.extensions.goBack
import com.welderix.teleperformance.models.MessageChat
import com.welderix.teleperformance.models.ScheduleEvent
import com.welderix.teleperformance.utils.AppConfig
import com.welderix.teleperformance.utils.RealmManager
import com.welderix.teleperformance.utils.UtilsDate
import com.welderix.teleperformance.views.adapters.AdapterChat
import kotlinx.android.synthetic.main.activity_chat.*

class ChatActivity : AppCompatActivity(), View.OnClickListener {

    private var scheduleId = -1
    private val realm = RealmManager.m
    private var messages = ArrayList<MessageChat>()
    // The node's query and its listener, removed when the screen is destroyed.
    private var chatListener: Pair<Query, ChildEventListener>? = null

    // Created on first use; each schedule's messages sit under a child of this node keyed by the
    // id as text.
    private val query: DatabaseReference by lazy({
        val mDatabase = FirebaseDatabase.getInstance().reference
        mDatabase.child("chats")
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)

        scheduleId = intent.getBundleExtra("data").getInt("id")

        showInfoChat()
        configureUI()
        configureDatabase()
        // Hide the progress indicator even if no message arrives
        Handler().postDelayed({
            progressChat.visibility = View.GONE
        }, (1000 * 1).toLong())
    }

    private fun configureDatabase() {
        progressChat.visibility = View.VISIBLE
        // "" + scheduleId turns an id such as 42 into the key "42"; orderByChild makes children
        // arrive sorted by their timestamp field.
        val ref = query.child("" + scheduleId).orderByChild("timestamp")
        // addChildEventListener returns the listener it was given, so the pair holds exactly what
        // onDestroy must remove.
        chatListener = Pair(ref, ref.addChildEventListener(object : ChildEventListener {
            override fun onCancelled(p0: DatabaseError) {
                progressChat.visibility = View.GONE
            }

            override fun onChildMoved(p0: DataSnapshot, p1: String?) {
                progressChat.visibility = View.GONE
            }

            override fun onChildChanged(p0: DataSnapshot, p1: String?) {
                progressChat.visibility = View.GONE
            }

            // Called once for each existing message when the listener is attached, then once for
            // each new one.
            override fun onChildAdded(p0: DataSnapshot, p1: String?) {
                progressChat.visibility = View.GONE
                try {
                    // A snapshot that cannot be mapped to MessageChat throws, and the catch below
                    // skips just that message.
                    val message = p0.getValue(MessageChat::class.java)

                    if (message != null) {
                        messages.add(message)

                        // The adapter shares messages, so with 5 messages the new one is announced
                        // at position 4.
                        recyclerChat.adapter?.notifyItemInserted(messages.size - 1)
                        recyclerChat.scrollToPosition(messages.size - 1)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            // Removed messages stay in the local list.
            override fun onChildRemoved(p0: DataSnapshot) {
            }
        }))
    }

    private fun showInfoChat() {
        // The lookup matches the ScheduleEvent whose id equals scheduleId; if none is found, the
        // title is left unchanged.
        val filter = RealmManager.filter
        filter.add(Pair("id", scheduleId))

        val sch = realm.getItem(ScheduleEvent::class.java, filter)
        if (sch != null) {
            txtScheduleTitle.text = sch.nombre
        }
    }

    private fun configureUI() {
        btnSend.setColorFilter(Colors.black)
        etChat.addTextChangeListener({ text ->
            btnSend.isEnabled = text.isNotEmpty()
            btnSend.setColorFilter(if (text.isNotEmpty()) Colors.black else Colors.unselect)
        })
        etChat.setText("")
        btnSend.setOnClickListener(this)
        btnBack.setOnClickListener(this)

        recyclerChat.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The adapter gets this same messages list and the current user's id.
        recyclerChat.adapter = AdapterChat(messages, AppConfig(this).userId)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnSend -> {
                sendMessage()
            }

            R.id.btnBack -> onBackPressed()
        }
    }

    // The message is not added to messages here; it appears once the database reports the new
    // child.
    private fun sendMessage() {
        val config = AppConfig(this)
        val message = MessageChat()
        message.message = etChat.text.toString()
        message.user_id = config.userId
        message.user_name = config.userName
        message.timestamp = UtilsDate.timestamp

        // push() creates a new child under the schedule's node, with a key generated by Firebase.
        query.child("" + scheduleId).push().setValue(message)
        etChat.setText("")
    }

    override fun onBackPressed() {
        goBack()
    }

    override fun onDestroy() {
        // Detaching here stops callbacks from touching this screen's views after it is destroyed.
        chatListener?.run { first.removeEventListener(second) }
        super.onDestroy()
    }
}
