/*
 * Formats dates with a SimpleDateFormat kept per thread, and gives the current time, optionally
 * shifted by whole days.
 */
package com.shopify.pos.kmmshared.models

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    // SimpleDateFormat is not thread safe, so each thread keeps its own instance
    private val dateTimeFormat = ThreadLocal<SimpleDateFormat>()

    fun format(date: Date, pattern: String): String {
        val formatter = dateTimeFormat.get()
            ?: SimpleDateFormat(pattern, Locale.US).also { dateTimeFormat.set(it) }
        // A cached formatter may still hold another pattern from an earlier call, so the pattern
        // is reapplied each time.
        formatter.applyPattern(pattern)
        return formatter.format(date)
    }

    fun currentTime(offsetDays: Int = 0): Date {
        return if (offsetDays == 0) {
            Date()
        } else {
            // Calendar rolls over month and year ends. offsetDays = -1 gives this same moment
            // yesterday, in the default time zone.
            Calendar.getInstance()
                .apply { add(Calendar.DAY_OF_YEAR, offsetDays) }
                .time
        }
    }

    fun currentTimeMillis(offsetDays: Int = 0): Long = currentTime(offsetDays).time
}
