package ru.telvolin.connect.backend.Data.virt

/**
 * Declaration order fixes each ordinal, so reordering changes ordinal and compareTo results.
 */
enum class ErrorCode {
    NONE,
    STARTED,
    SIGNED,
    IN_PROGRESS,
    ERROR;

    companion object {
        /**
         * The constant the orders list's state names; a state the enum lacks, or none, counts as
         * ERROR.
         */
        @JvmStatic
        fun fromState(state: String?) = values().firstOrNull { it.name == state } ?: ERROR
    }
}
