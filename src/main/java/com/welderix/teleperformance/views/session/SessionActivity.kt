/*
 * Runs the sign-in and sign-up screen. It switches between Login and Registry modes through
 * SessionTypeManager, checks the form fields, and calls ApiClient to log in or register, opening
 * MainActivity on success. Google and Facebook sign-in each produce a Firebase AuthCredential.
 * getCredential signs in to Firebase with it, reads the profile, and sends it on to loadRegistry.
 * The mode and the measured view heights live in sessionManager, and the single progress dialog pd
 * is opened by showProgress and closed in each result callback.
 */
package com.welderix.teleperformance.views.session

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.welderix.teleperformance.R
import com.welderix.teleperformance.api.ApiClient
import com.welderix.teleperformance.extensions.collapse
import com.welderix.teleperformance.extensions.configureKeyboard
import com.welderix.teleperformance.extensions.lanch
import com.welderix.teleperformance.extensions.scaleToDown
import com.welderix.teleperformance.extensions.setUnderLine
import com.welderix.teleperformance.extensions.showPop
import com.welderix.teleperformance.utils.AppConfig
import com.welderix.teleperformance.utils.Validator
import com.welderix.teleperformance.views.custom.OProgressDialog
import com.welderix.teleperformance.views.custom.OToast
import com.welderix.teleperformance.views.main.MainActivity
import com.welderix.teleperformance.views.pops.PopRecoverPass
import kotlinx.android.synthetic.main.activity_session.*

class SessionActivity : AppCompatActivity(), View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    // Request code passed with the Google sign-in intent; onActivityResult hands results with any
    // other code to the Facebook callbackManager.
    private val requestGoogle = 1217
    // Stays null until the first tap on containerFb; loadCallBackFacebook creates it only once, so
    // the Facebook callback is registered a single time.
    private var callbackManager: CallbackManager? = null
    private var mGoogleSignInClient: GoogleApiClient? = null
    private var gso: GoogleSignInOptions? = null
    // Starts as a Login built with no arguments; configureUI replaces it with one holding the
    // measured view heights once layout is done.
    private var sessionManager: SessionTypeManager = SessionTypeManager.Login()
    private val animDuration = 300L
    private val tagPd = "sessionPd"
    // One dialog instance is reused for every request, shown by showProgress and dismissed with
    // pd.exit in the callbacks.
    private val pd = OProgressDialog()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_session)
        configureKeyboard()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs each time this screen is created, before the Google client and the UI are set up.
        AppConfig(this).clear()
        // The Google client must exist before a tap on containerGoogle, which passes it on with a
        // non-null assertion.
        loadClientGoogle()
        configureUI()
    }


    private fun configureUI() {
        btnForgetPass.setUnderLine()
        btnToggleSession.setOnClickListener(this)
        btnInitSession.setOnClickListener(this)
        containerGoogle.setOnClickListener(this)
        containerFb.setOnClickListener(this)
        btnForgetPass.setOnClickListener(this)
        // Sizes are only known after layout, so measure them once the views are drawn
        btnToggleSession.post {
            val btnForgetSize = btnForgetPass.measuredHeight
            val containerCitySize = containerCity.measuredHeight
            val etNameSize = etName.measuredHeight
            // The heights are stored in the manager so updateUI can resize each view to its full
            // height later; updateUI is called here once to lay out the starting Login mode.
            sessionManager = SessionTypeManager.Login(
                    btnForgetSize, containerCitySize, etNameSize)
            updateUI()
        }
    }

    // Sets both button labels from the current manager, then resizes the views by mode: Registry
    // collapses btnForgetPass and uses the stored etName height, and Login reverses both.
    private fun updateUI() {
        btnInitSession.text = sessionManager.getTextForInitSessionButton(this)
        btnToggleSession.text = sessionManager.getTextForToggleSessionButton(this)
        when (sessionManager) {
            is SessionTypeManager.Registry -> {
                // sessionManager is a mutable property, so Kotlin cannot smart-cast it inside the
                // when branch, and an explicit cast is needed to reach the stored heights.
                val manager = sessionManager as SessionTypeManager.Registry
                btnForgetPass.collapse(manager.btnForgetSize)
                containerCity.scaleToDown(animDuration, 0, 0L)
                etName.scaleToDown(animDuration, manager.etNameSize, 0L)
            }
            is SessionTypeManager.Login -> {
                val manager = sessionManager as SessionTypeManager.Login
                btnForgetPass.scaleToDown(animDuration, manager.btnForgetSize, 0L)
                containerCity.collapse(0)
                etName.collapse(manager.etNameSize)
            }
        }
    }

    // A null view gives a null id, which matches no branch, so nothing happens.
    override fun onClick(p0: View?) {
        when (p0?.id) {

            R.id.btnInitSession -> {
                if (validData()) {
                    initSession()
                } else {
                    OToast.makeText(this,
                            getString(R.string.ingresa_datos_necesarios)).show()
                }
            }
            R.id.btnToggleSession -> {
                // conmute returns the manager for the other mode; it must replace sessionManager
                // before updateUI reads it again.
                sessionManager = sessionManager.conmute()
                updateUI()
            }
            R.id.btnForgetPass -> {
                showPop(PopRecoverPass::class.java)
            }
            R.id.containerGoogle -> {
                // Signing out first makes the sign-in intent ask for an account again instead of
                // reusing the last one.
                Auth.GoogleSignInApi.signOut(mGoogleSignInClient)
                val signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleSignInClient!!)
                startActivityForResult(signInIntent, requestGoogle)
            }
            R.id.containerFb -> {
                // The callback must be registered before performClick starts the Facebook login,
                // or the result would have nowhere to go.
                loadCallBackFacebook()
                btnFacebook.performClick()
            }
        }
    }

    // The fields required depend on the mode: Registry also needs etName. If any field is empty,
    // the result is false and the format checks are skipped; otherwise both the email check and
    // the password check run.
    private fun validData(): Boolean {
        var isValid = true
        when (sessionManager) {
            is SessionTypeManager.Login -> {
                val views: Array<View> = arrayOf(etEmail, etPassword)
                if (Validator.isSomeEmpty(*views)) {
                    isValid = false
                } else {
                    if (!Validator.validateEmail(etEmail)) {
                        isValid = false
                    }
                    if (!Validator.validatePassword(etPassword)) {
                        isValid = false
                    }
                }
            }
            is SessionTypeManager.Registry -> {
                val views: Array<View> = arrayOf(etName, etEmail, etPassword)
                if (Validator.isSomeEmpty(*views)) {
                    isValid = false
                } else {
                    if (!Validator.validateEmail(etEmail)) {
                        isValid = false
                    }
                    if (!Validator.validatePassword(etPassword)) {
                        isValid = false
                    }
                }
            }
        }

        return isValid
    }

    // Both modes read the form fields and send them with SessionType.NORMAL; only Registry also
    // sends the name.
    private fun initSession() {

        when (sessionManager) {
            is SessionTypeManager.Login -> {
                val user = etEmail.text.toString()
                val pass = etPassword.text.toString()
                loadLogin(user, pass, SessionType.NORMAL)
            }
            is SessionTypeManager.Registry -> {
                val user = etEmail.text.toString()
                val pass = etPassword.text.toString()
                val name = etName.text.toString()
                loadRegistry(user, pass, name, SessionType.NORMAL)
            }
        }
    }


    // Opens the progress dialog, and the ApiClient callback closes it. On success MainActivity is
    // launched with the flag true; on failure the error text from ApiClient is shown.
    private fun loadLogin(email: String, pass: String, type: SessionType) {
        showProgress()
        ApiClient(this).loginUser(email, pass, type) { isOk, error ->
            pd.exit()
            if (isOk) {
                lanch(MainActivity::class.java, true)
            } else {
                OToast.makeText(this, error).show()
            }
        }
    }

    // Also the last step of Google and Facebook sign-in, which reach it through getCredential with
    // their own SessionType.
    private fun loadRegistry(email: String, pass: String, name: String, type: SessionType) {
        pd.exit()
        showProgress()
        ApiClient(this).registryUser(name, email, pass, type) { isOk, error ->
            pd.exit()
            if (isOk) {
                lanch(MainActivity::class.java, true)
            } else {
                OToast.makeText(this, error).show()
            }
        }
    }

    private fun loadCallBackFacebook() {
        if (callbackManager == null) {
            // Requests the public_profile and email permissions so that Firebase can later read
            // the account's email.
            btnFacebook.setReadPermissions("public_profile", "email")
            callbackManager = CallbackManager.Factory.create()
            btnFacebook.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    println("RegistroActivity.onSuccess --> ${loginResult.accessToken}")
                    val token = loginResult.accessToken
                    // Turns the Facebook access token into a Firebase credential, which
                    // getCredential processes the same way as a Google one.
                    val credential = FacebookAuthProvider.getCredential(token.token)
                    getCredential(credential, SessionType.FACEBOOK)
                }

                override fun onCancel() {
                    println("RegistroActivity.onCancel")
                }

                override fun onError(p0: FacebookException) {
                    p0.printStackTrace()
                    OToast.makeText(this@SessionActivity,
                            getString(R.string.error_data_facebook)).show()
                }
            })
        }
    }

    private fun loadClientGoogle() {
        if (mGoogleSignInClient == null || gso == null) {
            // Requesting the ID token for the web client id is what lets handleSignInResult build
            // a Firebase credential from the account.
            gso = GoogleSignInOptions.Builder(GoogleSignInOptions
                    .DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.default_web_client_id))
                    .requestEmail()
                    .requestId()
                    .requestProfile()
                    .build()
            // enableAutoManage ties the client's connection to this activity's lifecycle and sends
            // connection failures to onConnectionFailed.
            mGoogleSignInClient = GoogleApiClient.Builder(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso!!)
                    .build()
        }
    }


    override fun onConnectionFailed(p0: ConnectionResult) {
        println("RegistroActivity.onConnectionFailed")
        // The toast is wrapped in try so a failure while showing it is only printed.
        try {
            OToast.makeText(this, getString(R.string.error_data_googl)).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // On success, the account's ID token becomes a Firebase credential. On an unsuccessful result,
    // or any exception such as a null account, an error toast is shown and Firebase is signed out.
    private fun handleSignInResult(result: GoogleSignInResult) {
        try {
            if (result.isSuccess) {
                val acct = result.signInAccount
                val credential = GoogleAuthProvider.getCredential(acct!!.idToken, null)
                getCredential(credential, SessionType.GOOGLE)
            } else {
                OToast.makeText(this,
                        getString(R.string.error_data_googl)).show()
                println("RegistroActivity.handleSignInResult --> no se pudo acceder a los datos de google")
                FirebaseAuth.getInstance().signOut()
            }
        } catch (e: Exception) {
            OToast.makeText(this,
                    getString(R.string.error_data_googl)).show()
            FirebaseAuth.getInstance().signOut()
            e.printStackTrace()
        }
    }


    // Signs in to Firebase only to read the user's profile. After the profile is read, the app
    // signs out of Firebase and Facebook right away and registers the user through loadRegistry.
    private fun getCredential(credential: AuthCredential, type: SessionType) {
        showProgress()
        //Firebase authentication of the user
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(this) { task ->
                    if (task.isSuccessful) {
                        val user = task.result!!.user
                        println("SessionActivity.getCredential --> ${user.email}")
                        println("SessionActivity.getCredential --> ${user.displayName}")
                        println("SessionActivity.getCredential --> ${user.photoUrl}")
                        FirebaseAuth.getInstance().signOut()
                        LoginManager.getInstance().logOut()
                        val email = user.email ?: "${user.uid}@contactcenter.example"
                        pd.exit()
                        // Social accounts are registered with an empty password and the provider's
                        // SessionType.
                        loadRegistry(email, "", user.displayName ?: email, type)
                    } else {
                        pd.exit()
                        OToast.makeText(this,
                                getString(R.string.error_obtener_datos)).show()
                        LoginManager.getInstance().logOut()
                    }
                }
    }


    // Google results are read from the intent; all other request codes go to Facebook. If no
    // Facebook callback was created, the non-null assertion throws, and the exception is caught
    // and printed.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (requestCode == requestGoogle) {
                val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
                handleSignInResult(result!!)
            } else {
                callbackManager!!.onActivityResult(requestCode, resultCode, data)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Shows the dialog unless it is already added and visible. Any exception from show is dropped,
    // so the request that follows still goes ahead.
    private fun showProgress() {
        try {
            if (!pd.isAdded || !pd.isVisible) {
                pd.show(supportFragmentManager, tagPd)
            }
        } catch (e: Exception) {
        }
    }

}
