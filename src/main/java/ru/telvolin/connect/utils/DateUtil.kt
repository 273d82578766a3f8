/*
 * Converts between java.util.Date, epoch milliseconds and ThreeTen backport types, using the
 * system default time zone wherever a local date or time is involved. Results therefore shift if
 * the device zone changes.
 */
package ru.telvolin.connect.utils

import java.util.Date
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

internal fun Date.toInstantCompat(): Instant = DateTimeUtils.toInstant(this)

internal fun Date.toLocalDateTimeCompat(): LocalDateTime = toInstantCompat().atZone(ZoneId.systemDefault()).toLocalDateTime()

internal fun Date.toDateTimeCompat(): LocalDate = toLocalDateTimeCompat().toLocalDate()

/**
 * Inverse of Long.toLocalDateTime; when clocks go back and a local time occurs twice, atZone picks
 * the earlier offset.
 */
internal fun LocalDateTime.toEpochMilli() = atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

internal fun Long.toLocalDateTime() = Instant.ofEpochMilli(this).atZone(ZoneId.systemDefault()).toLocalDateTime()
