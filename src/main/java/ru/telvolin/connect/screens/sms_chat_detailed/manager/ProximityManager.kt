/*
 * Turns proximity-sensor readings into near/far callbacks for a single listener. registerListener
 * gets the SensorManager from the current activity, subscribes this object to the default
 * proximity sensor, and stores the listener. Each reading then goes through onSensorChanged, which
 * passes a boolean to that listener. unregisterListener clears all state, so the next
 * registerListener call fetches the service and subscribes again.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.manager

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import ru.tormevex.utils.logger.Log
import ru.zenbeno.lib_utils.logs.UtilsLog
import ru.telvolin.connect.application.App

object ProximityManager : SensorEventListener {

    private var sensorManager: SensorManager? = null
    private var proximity: Sensor? = null
    var proximityListener: ProximityChangedListener? = null

    fun registerListener(listener: ProximityChangedListener?) {
        if (sensorManager == null) {
            sensorManager = App.getActivity().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        }
        // The sensor is looked up and subscribed only while proximity is null, so repeated calls
        // swap the listener without adding subscriptions. On a device with no proximity sensor
        // nothing is registered and no callbacks arrive.
        if (proximity == null) {
            proximity = sensorManager?.getDefaultSensor(Sensor.TYPE_PROXIMITY)
            if (proximity != null) {
                sensorManager?.registerListener(this, proximity, SensorManager.SENSOR_DELAY_FASTEST)
            }
        }
        this.proximityListener = listener
        Log.i(
            ProximityManager::class.java.simpleName,
            "registerListener prox: $proximity man: $sensorManager lis: $proximityListener",
        )
    }

    /**
     * Nulling proximity is what lets a later registerListener subscribe again instead of only
     * replacing the listener.
     */
    fun unregisterListener() {
        sensorManager?.unregisterListener(this)
        sensorManager = null
        proximity = null
        proximityListener = null
    }

    override fun onSensorChanged(event: SensorEvent?) {
        try {
            UtilsLog.d(
                ProximityManager::class.java.simpleName,
                "event values: ${event?.values?.get(0)}, maxRange: ${proximity?.maximumRange}",
            )

            // Readings are dropped if they arrive after unregisterListener or before a listener is
            // set.
            if (event == null || proximity == null || proximityListener == null) {
                return
            }

            // Near means the reading is 0 or below the sensor's maximum range. With a maximum
            // range of 5f, readings of 0f and 3f give true and 5f gives false.
            proximityListener?.onProximityChanged(
                isDeviceNearToEar = event.values[0] == 0f || event.values[0] < proximity!!.maximumRange,
            )
        } catch (e: Exception) {
            UtilsLog.d(VoiceManager::class.java.simpleName, "ERROR: e: ${e.localizedMessage}")
            e.printStackTrace()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit

    fun interface ProximityChangedListener {
        fun onProximityChanged(isDeviceNearToEar: Boolean)
    }
}
