/*
 * Describes one log line within a reported span. It pairs a time offset with an inner record, and
 * that record's proto is nested inside a span point proto.
 */
package com.stripe.core.stripeterminal.log

import com.stripe.proto.api.gator.GatorService

class LogPoint(
    val message: String?,
    val exception: String?,
    val logLevel: LogLevel,
    val offsetMs: Int
) {
    private val data: LogPointData = LogPointData(
        message,
        exception,
        logLevel.ordinal
    )

    private inner class LogPointData(
        private val message: String?,
        exception: String?,
        logLevel: Int
    ) {
        private val logLevel: Int
        private val exception: String?

        init {
            this.logLevel = logLevel
            // Escaping happens once, at construction, so toProto always sends the escaped text.
            this.exception = Log.escape(exception)
        }

        fun toProto(): GatorService.ReportedSpanPb.SpanPointPb.LogPoint {
            val builder = GatorService.ReportedSpanPb.SpanPointPb.LogPoint.newBuilder()
                .setLogLevel(logLevel)

            // A null message or exception is left unset on the builder, because protobuf setters
            // reject null.
            if (message != null) {
                builder.setMessage(message)
            }

            if (exception != null) {
                builder.setException(exception)
            }

            return builder.build()
        }
    }

    fun toProto(): GatorService.ReportedSpanPb.SpanPointPb = GatorService.ReportedSpanPb.SpanPointPb.newBuilder()
        .setTimeOffsetMs(offsetMs)
        .setLogPoint(data.toProto())
        .build()
}
