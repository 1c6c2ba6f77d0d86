/*
 * Callback contract with one argument-free method, finish.
 */
package com.welderix.teleperformance.implementables

interface Completion {
    fun finish()
}
