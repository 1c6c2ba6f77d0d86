/*
 * EditText helpers: a hook that reports the whole text as a String after each edit, and a reader
 * that never returns null.
 */
package com.welderix.teleperformance.extensions

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

fun EditText.addTextChangeListener(change: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        // Only afterTextChanged forwards text, and a null Editable is skipped.
        override fun afterTextChanged(s: Editable?) {
            if (s != null)
                change(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })
}

fun EditText.getCorrectText() : String {
    return if(this.text != null ) this.text.toString() else ""
}
