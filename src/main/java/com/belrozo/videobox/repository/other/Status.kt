/*
 * Three outcomes a screen tells apart: still loading, succeeded or failed.
 */
package com.belrozo.videobox.repository.other

/** The state of a request a screen waits on. */
enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
