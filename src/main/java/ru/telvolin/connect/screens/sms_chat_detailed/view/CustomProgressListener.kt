/*
 * Gives every waveform progress callback an empty default body, so implementers override only what
 * they need.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.view

import ru.telvolin.waveform.OnProgressListener

interface CustomProgressListener : OnProgressListener {
    override fun onStartTracking(progress: Float) {}
    override fun onProgressChanged(progress: Float, byUser: Boolean) {}
    override fun onStopTracking(progress: Float) {}
}
