package ru.telvolin.connect.backend.Data.virt

/**
 * Declaration order fixes each ordinal, so reordering changes ordinal and compareTo results.
 */
enum class ErrorCode {
    NONE,
    STARTED,
    SIGNED,
    IN_PROGRESS,
    ERROR
}
