/*
 * Maps each backend service to its endpoint URL by joining a base address with a per-constant
 * service name, so LOGIN yields the base followed by loginUser.
 */
package com.welderix.teleperformance.api

enum class ApiRoute {
    LOGIN,
    REGISTRY,
    RECOVERPASS,
    ADDTOKEN,
    REMOVETOKEN,
    ALLEVENTS,
    USEREVENTS,
    REGINEVENT,
    USERPROFILE,
    UPDATEPROFILE,
    CITIES,
    SCHEDULESVENT,
    MEMORIES,
    DOCUMENTS,
    EXTRAS,
    CITYINFO,
    SCHEDULEAGENDA,
    NOTIFICATIONS,
    RATE,
    POLLS,
    SENDPOLLS;


    // The system property api.baseUrl, when set, points the app at another backend.
    private val baseUrl get() = System.getProperty("api.baseUrl") ?: "https://backend.example/events/services/"

    /**
     * Each constant is a single shared instance holding its own mutable timeout, 3000 by default;
     * a change made anywhere persists for the process and leaves the other constants unchanged.
     */
    var timeOut : Int = 3000

    /**
     * Computed on every read, so a change to api.baseUrl applies at the next access; the when is
     * exhaustive, so adding a constant requires a service name here.
     */
    val url : String get() {
        val service =
            when(this){
                LOGIN -> "loginUser"
                REGISTRY -> "regUser"
                RECOVERPASS -> "recoverPassword"
                ADDTOKEN -> "regToken"
                REMOVETOKEN -> "desactivaToken"
                ALLEVENTS -> "getAllEventos"
                USEREVENTS -> "getEventsFromUser"
                REGINEVENT -> "regUserInEvent"
                USERPROFILE -> "getUserPerfil"
                UPDATEPROFILE -> "updatePerfil"
                CITIES -> "getCiudades"
                SCHEDULESVENT -> "getAllExposFromEvento"
                MEMORIES -> "getEventMemories"
                DOCUMENTS -> "getEventDocuments"
                EXTRAS -> "extrasDeEventos"
                CITYINFO -> "CiudadInfo"
                SCHEDULEAGENDA -> "getAgendaFromExpo"
                NOTIFICATIONS -> "getUserNotification"
                RATE -> "calificar"
                POLLS -> "encuestasDeEventos"
                SENDPOLLS -> "setRespuestasEnEncuesta"

            }
        return "$baseUrl$service"
    }

}
