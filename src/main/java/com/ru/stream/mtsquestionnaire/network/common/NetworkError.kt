/*
 * Turns network failures into negative error codes, looked up either by code or by known phrases
 * in an exception message.
 */
package com.ru.stream.mtsquestionnaire.network.common

internal enum class NetworkError(val code: Int) {
    UNKNOWN(-999),
    NOTCONNECTED(-1),
    UNKNOWNHOST(-2),
    TIMEOUT(-3);

    companion object {
        /**
         * Linear search over all values; a code no constant carries gives null rather than
         * UNKNOWN.
         */
        fun getErrorBy(code: Int): NetworkError? {
            for (error in NetworkError.values()) {
                if (error.code == code)
                    return error
            }
            return null
        }

        fun getErrorBy(description: String?): NetworkError {
            if (description.isNullOrBlank())
                return UNKNOWN
            // Phrases are checked in order and the first match wins, so text with both "Failed to
            // connect" and "connect timed out" gives NOTCONNECTED.
            with(description) {
                if (contains("Failed to connect"))
                    return NOTCONNECTED
                if (contains("Unable to resolve host"))
                    return UNKNOWNHOST
                if (contains("connect timed out"))
                    return TIMEOUT
                return UNKNOWN
            }
        }
    }
}
