/*
 * Upload status codes keyed by ordinal position; a null or out-of-range number yields null rather
 * than an exception.
 */
package ru.telvolin.connect.backend.http

enum class HttpCodesEnum {
    OUT_OF_FREE_SPACE_ERROR_CODE,
    CHUCK_ACCEPTED,
    CHUNK_FAILED,
    CHUNK_SERVER_INTERNAL_ERROR,
    SERVICE_UNAVAILABLE;

    companion object {
        // Looks the value up by its ordinal
        fun valueOf(id: Int?): HttpCodesEnum? {
            for (value in HttpCodesEnum.values()) {
                if (id != null && value.ordinal == id) return value
            }
            return null
        }
    }
}
