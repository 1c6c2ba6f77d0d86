/*
 * Drives the app's sign-in paths under Robolectric and checks their effects. The checks cover
 * toasts, the activities that get started, notifications, the shared preferences written through
 * AppConfig, and the records in the backend's live JSON state. A typical test opens the session
 * screen by going through Splash, fills fields or clicks a button, then waits for the asynchronous
 * answer before asserting. Preferences are often set through AppConfig before an action, because
 * the screens and services read them when deciding what to do. Some tests also edit the backend
 * state directly, so a later step must restore the record they clear.
 */
package com.welderix.teleperformance

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import com.android.volley.NetworkDispatcher
import com.facebook.FacebookActivity
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInApi
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import android.widget.EditText
import com.welderix.teleperformance.api.ApiResponse
import com.welderix.teleperformance.extensions.validEmail
import com.welderix.teleperformance.firebase.FirebaseIDService
import com.welderix.teleperformance.firebase.MyFirebaseMessagingService
import com.welderix.teleperformance.models.City
import com.welderix.teleperformance.utils.AppConfig
import com.welderix.teleperformance.utils.RealmManager
import com.welderix.teleperformance.utils.Validator
import com.welderix.teleperformance.views.session.SessionType
import com.welderix.teleperformance.views.Splash
import com.welderix.teleperformance.views.main.MainActivity
import com.welderix.teleperformance.views.pops.PopRecoverPass
import com.welderix.teleperformance.views.session.SessionActivity
import kotlinx.android.synthetic.main.activity_pop_recover_pass.btnRecover
import kotlinx.android.synthetic.main.activity_pop_recover_pass.etEmail as etRecoverEmail
import kotlinx.android.synthetic.main.activity_session.*
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.PrintStream

class SignInJobsTest : AppTest() {

    private val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Scans the backend's "usuarios" array and returns the first record whose email is exactly
     * equal, or null when there is none. The tests use null to show that no record was created,
     * and a record to show that registration reached the backend.
     */
    private fun user(email: String): JSONObject? {
        val users = backend.state().getJSONArray("usuarios")
        return (0 until users.length()).map { users.getJSONObject(it) }.firstOrNull { it.getString("email") == email }
    }

    /**
     * Serializes the push-token array of the USER record, so a test can check whether a token
     * string appears in it; it throws when USER is not in the state.
     */
    private fun tokens(): String = user(USER)!!.getJSONArray("tokens").toString()

    /**
     * With no stored session, Splash moves on to SessionActivity, so this returns a fresh session
     * screen reached the same way a user would reach it.
     */
    private fun session(): SessionActivity = next(start(Splash::class.java), SessionActivity::class.java)

    @Test
    fun startStoresCitiesAndOpensSessionWithoutSession() {
        val splash = start(Splash::class.java)
        next(splash, SessionActivity::class.java)
        // Once Splash has handed off, its logo's alpha is expected to be exactly 0.
        assertEquals(0f, splash.findViewById<View>(R.id.imgLogo).alpha, 0f)
        // Splash must have written the cities to Realm before it opened the session screen; three
        // is the count this test expects.
        assertEquals(3, RealmManager.m.getItems(City::class.java).size)
    }

    @Test
    fun startOpensMainWithStoredSession() {
        // Both values are written before Splash starts, so that Splash finds a stored session and
        // goes to MainActivity instead of the session screen.
        AppConfig(context).userSession = true
        AppConfig(context).userEmail = USER
        next(start(Splash::class.java), MainActivity::class.java)
    }

    @Test
    fun logInRefusesBadFieldsWithoutRequest() {
        val s = session()
        val prompt = s.getString(R.string.ingresa_datos_necesarios)
        // Each pair must be refused before any request: both fields empty, an e-mail whose domain
        // has no dot, and a five-character password, one short of the six that
        // emailAndPasswordRules shows are needed.
        for ((email, pass) in listOf("" to "", "ana@example" to "secret12", USER to "12345")) {
            s.etEmail.setText(email)
            s.etPassword.setText(pass)
            s.btnInitSession.performClick()
            assertEquals(prompt, ShadowToast.getTextOfLatestToast())
            // Clearing the toast each round keeps an earlier toast from satisfying the next check.
            ShadowToast.reset()
        }
        // Runs 500 ms of looper time, so an activity started late would still show up in the check
        // below.
        idle(500)
        assertNull(shadowOf(s).nextStartedActivity)
    }

    @Test
    fun logInShowsRefusalThenStoresUser() {
        val s = session()
        s.etEmail.setText(USER)
        s.etPassword.setText("wrongpass")
        s.btnInitSession.performClick()
        // The backend answers a wrong password with a 401 and the text "Wrong user or password.",
        // which the app shows as a toast; it must not mark a session.
        waitUntil("refusal toast") { ShadowToast.getTextOfLatestToast() == "Wrong user or password." }
        assertFalse(AppConfig(s).userSession)
        // This is a lambda so that the count of Volley dispatcher threads is taken again after the
        // second request.
        val dispatchers = { Thread.getAllStackTraces().keys.count { it is NetworkDispatcher } }
        val threads = dispatchers()
        s.etPassword.setText(PASS)
        s.btnInitSession.performClick()
        next(s, MainActivity::class.java)
        // Every request shares one queue, so no dispatcher threads are added.
        assertEquals(threads, dispatchers())
        val config = AppConfig(s)
        assertTrue(config.userSession)
        assertEquals(USER, config.userEmail)
        // "1" is the id of the seeded USER, so this shows the id from the log-in answer was
        // stored.
        assertEquals("1", config.userId)
        // No stored preference value may equal the password.
        assertFalse(s.getSharedPreferences("com.welderix.teleperformance.prefs", Context.MODE_PRIVATE).all.values.contains(PASS))
    }

    @Test
    fun registerNewAccountAndKnownMailFallsBackToLogIn() {
        var s = session()
        register(s, "Bea", "bea@example.com", "bea12345")
        // After a successful registration the sign-in button shows the registry_session text.
        assertEquals(s.getString(R.string.registry_session), s.btnInitSession.text.toString())
        assertNotNull(user("bea@example.com"))
        assertEquals("bea@example.com", AppConfig(s).userEmail)

        s = start(SessionActivity::class.java)
        // Empties the queue of activities this new screen started, so that only starts caused by
        // the next step are seen.
        while (shadowOf(s).nextStartedActivity != null) continue
        // USER already exists, so the backend answers 409; the stored id "1" below shows the app
        // then logged in with the same credentials.
        register(s, "Ana", USER, PASS)
        assertEquals("1", AppConfig(s).userId)
    }

    @Test
    fun recoverPasswordPromptsThenShowsAnswer() {
        val s = session()
        s.btnForgetPass.performClick()
        val pop = next(s, PopRecoverPass::class.java)
        pop.btnRecover.performClick()
        assertEquals(pop.getString(R.string.ingresa_datos_necesarios), ShadowToast.getTextOfLatestToast())
        pop.etRecoverEmail.setText(USER)
        pop.btnRecover.performClick()
        // The app's own text replaces the backend's message when it shows the answer.
        waitUntil("answer") { ShadowToast.getTextOfLatestToast() == "Please check your email." }
        assertEquals(View.VISIBLE, pop.btnRecover.visibility)
    }

    /**
     * Clicks the Google button, takes the for-result request it started, checks the sign-in
     * action, then returns RESULT_OK with an account for Gus, as if that account had been picked.
     */
    private fun playGoogle(s: SessionActivity) {
        s.containerGoogle.performClick()
        val request = shadowOf(s).nextStartedActivityForResult
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, shadowOf(s).nextStartedActivity.action)
        val result = Intent().putExtra(GoogleSignInApi.EXTRA_ACCOUNT, GoogleSignInAccount("id-token", "gus@example.com", "Gus"))
        shadowOf(s).receiveResult(request.intent, Activity.RESULT_OK, result)
    }

    @Test
    fun googleSignInIsRefusedUnlessTheAuthServiceKnowsTheUser() {
        val s = session()
        playGoogle(s)
        // With no user reported by FirebaseAuth, the Google result ends in the error_obtener_datos
        // toast and no new screen.
        waitUntil("refusal") { ShadowToast.getTextOfLatestToast() == s.getString(R.string.error_obtener_datos) }

        // From here on the auth service reports Gus, so the same Google result now signs in,
        // registers Gus with the backend and stores the GOOGLE type.
        FirebaseAuth.setTestUser(FirebaseUser("uid-1", "gus@example.com", "Gus", null))
        playGoogle(s)
        next(s, MainActivity::class.java)
        assertNotNull(user("gus@example.com"))
        assertEquals("GOOGLE", AppConfig(s).userType.name)

        // An account with no display name registers under its e-mail.
        FirebaseAuth.setTestUser(FirebaseUser("uid-2", "hal@example.com", null, null))
        // A new session screen is used because the first one has already moved on to MainActivity.
        val again = start(SessionActivity::class.java).also { drain(it) }
        playGoogle(again)
        next(again, MainActivity::class.java)
        // With no display name, the backend record's "nombre" is the e-mail.
        assertEquals("hal@example.com", user("hal@example.com")!!.getString("nombre"))
    }

    @Test
    fun facebookButtonStartsFacebookLogin() {
        val s = session()
        s.containerFb.performClick()
        val request = shadowOf(s).nextStartedActivityForResult
        // The Facebook button must start FacebookActivity for a result.
        assertEquals(FacebookActivity::class.java.name, shadowOf(s).nextStartedActivity.component!!.className)
        // A cancelled Facebook result must start nothing and show no toast, which the next lines
        // check after 500 ms of looper time.
        shadowOf(s).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        idle(500)
        assertNull(shadowOf(s).nextStartedActivity)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pushTokenIsSentAtMainStartAndOnRefreshOnlyWithSession() {
        val token = FirebaseInstanceId.getInstance().token
        // An e-mail is stored but userSession is not set, so a token refresh must not reach the
        // backend; the one-second wait gives a stray request time to land.
        AppConfig(context).userEmail = USER
        Robolectric.buildService(FirebaseIDService::class.java).create().get().onTokenRefresh()
        idle(1000)
        assertFalse(tokens().contains(token))

        // Signing in and reaching MainActivity sends the token through regToken.
        signIn()
        waitUntil("regToken") { tokens().contains(token) }
        // Empties USER's tokens in the backend state, so the next check can only pass if the
        // refresh sends the token again while a session is stored.
        user(USER)!!.put("tokens", org.json.JSONArray())
        Robolectric.buildService(FirebaseIDService::class.java).create().get().onTokenRefresh()
        waitUntil("refreshed token") { tokens().contains(token) }
    }

    @Test
    fun pushMessageIsPostedOnlyWithSessionAndBothFields() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val notifications = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val manager = shadowOf(notifications)
        val message = RemoteMessage.Builder("app").addData("titulo", "Doors open").addData("mensaje", "Welcome!").build()
        // With no session stored, even a message that has both fields posts nothing.
        service.onMessageReceived(message)
        assertEquals(0, manager.size())

        AppConfig(context).userSession = true
        // A message with "titulo" but no "mensaje" is dropped even with a session.
        service.onMessageReceived(RemoteMessage.Builder("app").addData("titulo", "Only a title").build())
        assertEquals(0, manager.size())
        service.onMessageReceived(message)
        assertEquals(1, manager.size())
        val posted = manager.allNotifications[0]
        assertEquals("Doors open", posted.extras.getString("android.title"))
        // The channel named by the posted notification must exist in the NotificationManager.
        assertNotNull(notifications.getNotificationChannel(posted.channelId))
    }

    @Test
    fun apiResponseIsSuccessOnlyForObjectsWithStatus200() {
        assertTrue(ApiResponse("""{"status":200,"user":{}}""").success)
        val refused = ApiResponse("""{"status":409,"mensaje":"Taken"}""")
        assertFalse(refused.success)
        assertEquals("Taken", refused.message)
        // A missing status, a JSON array, HTML and an empty string must all give success false
        // rather than throw.
        for (bad in listOf("""{"mensaje":"no status"}""", "[1]", "<html>", "")) assertFalse(bad, ApiResponse(bad).success)
        // A body that is not a JSON object gets this fixed message.
        assertEquals("Error while prosessing the response.", ApiResponse("[1]").message)
        val out = System.out
        val log = ByteArrayOutputStream()
        // System.out is captured while a response that contains a password is parsed, and restored
        // in finally so a failure does not leave it redirected; the password must not be printed.
        System.setOut(PrintStream(log))
        try { ApiResponse("""{"status":200,"user":{"email":"$USER","pass":"$PASS"}}""") } finally { System.setOut(out) }
        assertFalse(log.toString().contains(PASS))
    }

    @Test
    fun emailAndPasswordRules() {
        for (ok in listOf("ana@example.com", "a.b@c-d.org", "x+y@mail.example.mx")) assertTrue(ok, ok.validEmail())
        // Refused: a domain without a dot, a space, an empty local part, a domain that starts with
        // a dot, and a top-level part that contains a digit.
        for (bad in listOf("ana@example", "ana example@x.com", "@example.com", "ana@.com", "ana@example.c0m")) assertFalse(bad, bad.validEmail())
        val field = EditText(context)
        field.setText("12345")
        // "12345" fails and "123456" passes, so validatePassword needs at least six characters.
        assertFalse(Validator.validatePassword(field))
        field.setText("123456")
        assertTrue(Validator.validatePassword(field))
        // isSomeEmpty is true when any one of the given fields is empty.
        assertTrue(Validator.isSomeEmpty(EditText(context).apply { setText("x") }, EditText(context)))
    }

    @Test
    fun appConfigKeepsSessionUntilCleared() {
        val config = AppConfig(context)
        config.userType = SessionType.FACEBOOK
        config.userSession = true
        // A new AppConfig reads the same stored values, so the type set through another instance
        // is kept.
        assertEquals(SessionType.FACEBOOK, AppConfig(context).userType)
        config.clear()
        assertFalse(config.userSession)
        // After clear the session flag is false and the type falls back to NORMAL.
        assertEquals(SessionType.NORMAL, config.userType)
    }
}
