/*
 * Shows one poll question taken from the Poll passed in the intent's "data" bundle and sends one
 * chosen answer through ApiClient. onCreate reads the poll, configureUI builds the title, a
 * RadioGroup of the "#"-separated options and, when an option contains "Others", a free-text field
 * inside contentAnswers, and validatePollSuccess then locks those views if the poll is already
 * answered. The radios and the text field clear each other: checking a radio empties the text, and
 * typing text clears the radio groups. radioGroups, otherEt and existOther are the state
 * validatePoll reads when Send is tapped.
 */
package com.welderix.teleperformance.views.main.eventdetails.pollsAnswers

import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.app.AppCompatActivity
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.welderix.teleperformance.R
import com.welderix.teleperformance.api.ApiClient
import com.welderix.teleperformance.extensions.Colors
import com.welderix.teleperformance.extensions.addTextChangeListener
import com.welderix.teleperformance.extensions.getCorrectText
import com.welderix.teleperformance.extensions.goBack
import com.welderix.teleperformance.extensions.isNotEmpty
import com.welderix.teleperformance.models.Poll
import com.welderix.teleperformance.utils.AppConfig
import com.welderix.teleperformance.views.custom.OProgressDialog
import com.welderix.teleperformance.views.custom.OToast

import kotlinx.android.synthetic.main.activity_answer_polls.*

import org.json.JSONArray
import org.json.JSONObject

class AnswerPollsActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Set in onCreate from the bundle; stays null if reading it fails.
     */
    private var poll: Poll? = null
    /**
     * One LayoutParams instance serves as the layout params of the title, each RadioGroup and each
     * RadioButton, so every setMargins call on it changes the same object they all hold.
     */
    private val params by lazy { LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT) }
    /**
     * One list of buttons per built group; validatePoll, isSomeSelected and deselectRadios all
     * walk it.
     */
    private val radioGroups by lazy { ArrayList<ArrayList<RadioButton>>() }
    /**
     * Set once any option contains "Others"; it decides whether the free-text field is built and
     * whether its text counts as an answer.
     */
    private var existOther = false
    private var otherEt: EditText? = null
    private var pollId = ""
    /**
     * Id of the shown question, sent as "idPregunta".
     */
    private var pollAnserId = ""

    private val pd = OProgressDialog()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_answer_polls)
        // A missing bundle, a failed cast or an error while building the views all land in the
        // catch, which shows a toast and leaves the screen.
        intent.getBundleExtra("data").run {
            try {
                poll = getSerializable("poll") as Poll
                configureUI()
            }catch (e: Exception) {
                e.printStackTrace()
                OToast.makeText(this@AnswerPollsActivity, "Some went wrong").show()
                onBackPressed()
            }
        }
        btnBack.setOnClickListener(this)
        btnSend.setOnClickListener(this)
    }

    private fun configureUI() {
        poll?.run {
            this@AnswerPollsActivity.pollId = id
            txtTitlePoll.text = nombre
            // Only the first question is shown; with no questions only the poll title appears.
            if(answers.isNotEmpty()) {
                val question = answers.first()
                pollAnserId = question.id
                contentAnswers.addView(getTitleAnswer(question.pregunta))
                // For example "Yes#No#Others" gives three options: two radio buttons and the
                // free-text field.
                val options = question.respuestas.split("#")
                addResponses(options, question.id, question.respuesta)
            }
            // Runs after the views are added, because it disables them by walking contentAnswers.
            validatePollSuccess()
        }
    }

    private fun getTitleAnswer(text: String): TextView =
            TextView(this).apply {
                this.text = text
                layoutParams = params
                setPadding(10, 15, 10, 10)
                setTextColor(Colors.primary)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                gravity = Gravity.CENTER
                getFont(R.font.sancoale_medium)?.apply { typeface = this }
            }

    private fun addResponses(respuestas: List<String>, id: String, response: String) {

        if (respuestas.isNotEmpty()) {

            val radios = ArrayList<RadioButton>()
            val grupo = RadioGroup(this).apply {
                params.setMargins(10, 20, 10, 30)
                layoutParams = params

            }
            // Ids count from 0 within this group and skip the "Others" option, so "Yes#No#Others"
            // gives ids 0 and 1.
            var radioId = 0
            for (r in respuestas) {
                // Empty pieces, as from "##" or a trailing "#", add nothing.
                if (r.isNotEmpty()) {
                    // The "Others" option is answered in a free-text field instead of a radio button
                    if (!r.contains("Others")) {
                        RadioButton(this).apply {
                            text = r
                            params.setMargins(20, 5, 5, 15)
                            layoutParams = params
                            setTextColor(Colors.primary)
                            this.id = radioId++
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                            getFont(R.font.sancoale_r)?.apply { typeface = this }
                            // A stored answer is matched by substring: a previous answer "No"
                            // checks any option that contains "No", including one such as "Not
                            // sure".
                            if (response.isNotEmpty()) {
                                if (r.contains(response.trim())) {
                                    isChecked = true
                                }
                            }
                        }.also {
                            radios.add(it)
                            grupo.addView(it)
                        }
                    }else existOther = true
                }
            }
            // Checking a radio empties the text field; that empty text then fails the check in the
            // text listener, so the radio stays checked.
            grupo.setOnCheckedChangeListener { _, _ ->
                if(isSomeSelected()) otherEt?.setText("")
            }
            contentAnswers.addView(grupo)
            radioGroups.add(radios)
            if(existOther) {
                getEditText("caja_$id").apply {
                    // The stored answer goes into the text field only when no radio matched it,
                    // that is when it was free text.
                    if(grupo.checkedRadioButtonId == -1) setText(response)
                }.also {
                    contentAnswers.addView(it)
                }
            }
        }
    }

    /**
     * The given id is stored as the view's tag, not as its view id; the new field also becomes
     * otherEt.
     */
    private fun getEditText(id: String): EditText {
        val ed = EditText(this)
        val pas = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        ed.setPadding(20, 20, 20, 20)
        ed.setTextColor(Colors.black)
        ed.setSingleLine(true)
        ed.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        ed.setBackgroundResource(R.drawable.bg_rouded_withe)
        ed.setHint("Other")
        ed.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        pas.setMargins(20, 5, 20, 5)
        ed.setLayoutParams(pas)
        ed.setTag(id)
        // Radios are cleared only while the field holds text, so emptying it from the check
        // listener leaves the selection alone.
        ed.addTextChangeListener {
            otherEt?.apply {
                if(isNotEmpty() && it.isNotEmpty()) deselectRadios()
            }
        }
        otherEt = ed
        return ed
    }

    private fun deselectRadios() {
        for(group in radioGroups) {
           for(radio in group) {
               // Cleared through the group, which then forgets the checked id, so the same radio
               // can be checked again.
               (radio.parent as RadioGroup).clearCheck()
           }
        }
    }

    /**
     * Returns null when the font resource cannot be loaded, so callers keep the default typeface.
     */
    private fun getFont(font: Int): Typeface? {
        return try { ResourcesCompat.getFont(this@AnswerPollsActivity, font) } catch (e: Exception) { null }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.btnBack -> onBackPressed()
            R.id.btnSend -> { validatePoll() }
        }
    }

    /**
     * Checked radio texts are collected first and the free text last, and only selected[0] is
     * sent; with "Yes" checked and text typed, "Yes" is sent.
     */
    private fun validatePoll() {

        var selected = ArrayList<String>()
        radioGroups.forEach {
            it.forEach {
                if(it.isChecked) selected.add(it.text.toString())
            }
        }
        otherEt?.apply {
            if(existOther) {
                val ans = getCorrectText()
                if(ans.isNotEmpty()) selected.add(ans)
            }
        }
        // With no radio checked and an empty or absent text field, only the prompt toast is shown
        // and nothing is sent.
        if(selected.size > 0) enviarEncuesta(selected[0]) else OToast.makeText(this@AnswerPollsActivity, "Please choose an answer.").show()
    }

    private fun isSomeSelected(): Boolean {
        var existSelected = false
        radioGroups.forEach {
            it.forEach {
                if(it.isChecked) existSelected = true
            }
        }
        return existSelected
    }

    /**
     * The progress dialog is shown before the request; the callback closes it, shows the server's
     * message and leaves the screen only on success.
     */
    private fun enviarEncuesta(selected: String) {

        pd.show(supportFragmentManager, "send")

        println("AnswerPollsActivity.enviarEncuesta --> $selected")

        // The body is an array holding one object with the question id and the chosen text.
        val responses = JSONArray()
        val respo = JSONObject()
        respo.put("idPregunta", pollAnserId)
        respo.put("resPos", selected)
        responses.put(respo)

        ApiClient(this).apply {
            sendAnswersPolls(AppConfig(this@AnswerPollsActivity).userEmail, pollId, responses) { success, message  ->
                pd.exit()
                OToast.makeText(this@AnswerPollsActivity, message).show()
                if(success) onBackPressed()
            }
        }
    }

    private fun validatePollSuccess() {
        // For an answered poll, Send is hidden and every radio and text field is disabled, so the
        // stored answer is shown but cannot be changed.
        if(poll?.contestada!!) {
            btnSend.visibility = View.GONE
            for(i in 0 until contentAnswers.childCount) {
                val view = contentAnswers.getChildAt(i)
                when(view) {
                    is RadioGroup -> for(j in 0 until view.childCount) (view.getChildAt(j) as RadioButton).isEnabled = false
                    is EditText -> view.isEnabled = false
                }
            }
        }
    }

    override fun onBackPressed() {
        goBack()
    }
}
