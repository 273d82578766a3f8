/*
 * Bundles a code, nullable push token and ApiResponseListener; implements no interface.
 */
package ru.telvolin.connect.backend.Data

import ru.telvolin.connect.backend.ApiResponseListener

class ApiTempDataActivate(val code: String, val pushToken: String?, val listener: ApiResponseListener)
