/*
 * A final payload type with no fields; only its class carries meaning.
 */
package ru.telvolin.connect.backend.Data

import ru.zenbeno.lib_network.Api.ApiSystemMethod.ApiSystemMethodData

class ApiDataMsrpGroupchatCloseResponse: ApiSystemMethodData
