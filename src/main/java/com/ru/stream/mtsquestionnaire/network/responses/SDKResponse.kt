/*
 * Common shape of parsed responses: a typed result plus resultCode.
 */
package com.ru.stream.mtsquestionnaire.network.responses

internal abstract class SDKResponse<T>{
    abstract var result: T?
    var resultCode: Int = 0
}
