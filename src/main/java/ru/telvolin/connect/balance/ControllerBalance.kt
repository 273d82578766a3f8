/*
 * Keeps one balance per instance id in memory, saves it as JSON in shared preferences and pushes
 * changes to per-instance subscriber lambdas. update(instanceId) asks the server: on success the
 * internal update stores, saves and notifies, and on error subscribers get the cached value again.
 * Subscribing delivers the cached balance at once, and that value may be null. State lives in
 * plain mutable maps with no locking.
 */
package ru.telvolin.connect.balance

import com.google.gson.reflect.TypeToken
import ru.zenbeno.lib_datatype.json.UtilsJson
import ru.telvolin.connect.application.App
import ru.telvolin.connect.logic.controllers.ControllerApi
import ru.telvolin.connect.utils.SpController

object ControllerBalance {

    private val SP_BALANCE_KEY = "BALANCE"

    private var balance: MutableMap<String, Balance> = mutableMapOf()
    private val subscribers: MutableMap<String, MutableList<(instanceId: String, balance: Balance?) -> Unit>> = mutableMapOf()
    private val sharedPreferences = SpController(App.getContext())

    /**
     * Replaces the empty map with the saved one; this block must stay below sharedPreferences
     * because Kotlin runs initializers in declaration order.
     */
    init {
        val balanceJson = sharedPreferences.getString(SP_BALANCE_KEY)
        balance = if (balanceJson.isNullOrEmpty()) mutableMapOf() else UtilsJson.fromJson(balanceJson, object : TypeToken<LinkedHashMap<String, Balance>>(){}.type)
    }

    private val callbackOk = { instanceId: String, value: Double, timestamp: Long -> update(instanceId, value, timestamp) }

    fun getBalance(instanceId: String): Balance? {
        return balance[instanceId]
    }

    /**
     * Rewrites the whole map to preferences on every change before notifying, so saved and
     * in-memory state match when subscribers run.
     */
    internal fun update(instanceId: String, value: Double, timestamp: Long) {

        balance[instanceId] = Balance(value, timestamp)
        sharedPreferences.put(SP_BALANCE_KEY, UtilsJson.toJson(balance))

        notifySubscribers(instanceId)
    }

    fun update(instanceId: String) {
        ControllerApi.userGetBalance(instanceId,
            callbackOk,
            { _, _ ->
                // W razie błędu powiadamiamy subskrybentów o bieżącym balansie.
                notifySubscribers(instanceId)
            })
    }

    fun subscribe(instanceId: String, subscriber: (instanceId: String, balance: Balance?) -> Unit) {

        if (subscribers[instanceId] == null)
            subscribers[instanceId] = mutableListOf()

        subscribers[instanceId]?.add(subscriber)
        subscriber(instanceId, balance[instanceId])
    }

    /**
     * Removal matches by equality, so the same lambda instance that was passed to subscribe must
     * be given here.
     */
    fun unsubscribe(instanceId: String, subscriber: (instanceId: String, balance: Balance?) -> Unit) {
        subscribers[instanceId]?.remove(subscriber)
    }

    internal fun notifySubscribers(instanceId: String){
        subscribers[instanceId]?.forEach {
            it(instanceId, balance[instanceId])
        }
    }

    fun getBalanceLink(instanceId: String, function: ((status: String, code: String, response: String) -> Unit)?, callbackError: ((code:String?, errorMessage: String?)-> Unit)?) {
        return ControllerApi.userGetBalanceLink(instanceId, function, callbackError)
    }

}
