/*
 * Checks form fields and shakes each one that fails, returning whether the input passed so callers
 * can stop before using it.
 */
package com.welderix.teleperformance.utils

import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.welderix.teleperformance.extensions.shake
import com.welderix.teleperformance.extensions.validEmail
import com.welderix.teleperformance.extensions.validPassword

class Validator {

    companion object {

        /**
         * Loops over all fields without stopping at the first empty one, so every empty field
         * shakes; EditText is tested first because it extends TextView, views of other types are
         * ignored, and no fields gives false.
         */
        fun isSomeEmpty(vararg fields: View): Boolean {
            var empty = false
            for (f in fields) {
                when (f) {
                    is EditText -> {
                        if (f.text.isEmpty()) {
                            empty = true
                            f.shake()
                        }
                    }
                    is TextView -> {
                        if (f.text.isEmpty()) {
                            empty = true
                            f.shake()
                        }
                    }
                }
            }
            return empty
        }

        /**
         * The format rules live in the validEmail and validPassword extensions; these wrappers
         * only add the shake on failure.
         */
        fun validateEmail(et: EditText): Boolean = if(!et.validEmail()) {
            et.shake()
            false
        } else {
            true
        }

        fun validatePassword(et: EditText): Boolean = if (!et.validPassword()) {
            et.shake()
            false
        } else {
            true
        }

        /**
         * Exact, case-sensitive comparison of the shown text, so "abc" checked against "ABC" fails
         * and shakes et.
         */
        fun validateEquals(et: TextView, textToCompate: String): Boolean = if (et.text.toString() != textToCompate) {
            et.shake()
            false
        } else {
            true
        }
    }
}
