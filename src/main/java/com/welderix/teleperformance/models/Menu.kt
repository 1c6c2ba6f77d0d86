/*
 * Defines the entries of a navigation menu as an enum. Three computed properties map each entry to
 * its display label, an icon resource id and the fragment to show. Every property is recomputed on
 * each read through a when on the entry.
 */
package com.welderix.teleperformance.models

import android.support.v4.app.Fragment

import com.welderix.teleperformance.R
import com.welderix.teleperformance.views.main.fragments.FragmentAbout
import com.welderix.teleperformance.views.main.fragments.FragmentEvents
import com.welderix.teleperformance.views.main.fragments.FragmentMemories
import com.welderix.teleperformance.views.main.fragments.FragmentMyEvents
import com.welderix.teleperformance.views.main.fragments.FragmentNotes
import com.welderix.teleperformance.views.main.fragments.FragmentNotifications
import com.welderix.teleperformance.views.main.fragments.FragmentProfile

/**
 * Declaration order is the ordinal order, so callers that iterate values() see the entries in this
 * sequence.
 */
enum class Menu {
    EVENTS,
    MYEVENTS,
    ABOUT,
    NOTES,
    RA,
    MEMORIES,
    NOTIFICATIONS,
    PROFILE,
    LOGOUT;

    val title: String
        get() = when(this) {
            EVENTS -> "Events"
            MYEVENTS -> "My events"
            ABOUT -> "About"
            NOTES -> "My notes"
            RA -> "Welcome video"
            MEMORIES -> "Memories"
            NOTIFICATIONS -> "Notifications"
            PROFILE -> "Profile"
            LOGOUT -> "Log out"
        }

    val image: Int
        get() = when(this) {
            EVENTS -> R.drawable.icn_menu_events
            MYEVENTS -> R.drawable.icn_menu_my_events
            ABOUT -> R.drawable.icn_menu_about
            NOTES -> R.drawable.icn_menu_my_notes
            RA -> R.drawable.icn_menu_welcome_video
            MEMORIES -> R.drawable.icn_memories_gallery
            NOTIFICATIONS -> R.drawable.icn_menu_notifications
            PROFILE -> R.drawable.icn_menu_profile
            // LOGOUT's icon is a mipmap resource, unlike the drawable icons of the other entries.
            LOGOUT -> R.mipmap.icn_cerrar_sesion
        }

    /**
     * Each read constructs a new fragment instance, so reading it twice yields two distinct
     * fragments. RA and LOGOUT fall to the else branch and give null, so callers must handle
     * entries that have no fragment.
     */
    val fragment: Fragment?
        get() = when(this) {
            EVENTS -> FragmentEvents()
            MYEVENTS -> FragmentMyEvents()
            ABOUT -> FragmentAbout()
            NOTES -> FragmentNotes()
            MEMORIES -> FragmentMemories()
            NOTIFICATIONS -> FragmentNotifications()
            PROFILE -> FragmentProfile()
            else -> null
        }

}
