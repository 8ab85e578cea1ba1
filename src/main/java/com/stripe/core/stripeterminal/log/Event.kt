/*
 * Records one timed event and turns it into a report proto. create stamps the start time, end
 * fills in the result, duration and outcome, and toProto copies whatever has been set so far.
 */
package com.stripe.core.stripeterminal.log

import com.google.protobuf.Int64Value
import com.stripe.proto.api.gator.GatorService

class Event private constructor(
    val event: String,
    val scope: String,
    val domain: String,
    val startTimeMs: Long
) {
    private lateinit var result: EventResult
    /**
     * Stays 0 until end runs, so a proto built before then reports a zero duration.
     */
    private var duration: Long = 0
    private lateinit var outcome: String

    fun end(endTimeMs: Long, errorCode: String? = null) {
        // Example: an event started at 1000 and ended at 1250 with no error code gets OK, duration
        // 250 and outcome success. Calling end again overwrites all three.
        this.result = if (errorCode != null) EventResult.ERROR else EventResult.OK
        this.duration = endTimeMs - startTimeMs
        this.outcome = errorCode ?: SUCCESS
    }

    fun toProto(): GatorService.EventResultPb {
        val builder = GatorService.EventResultPb.newBuilder()
            .setEvent(event)
            .setScope(scope)
            .setDomain(domain)
            .setDuration(Int64Value.of(duration))

        if (::outcome.isInitialized) {
            builder.outcome = outcome
        }

        if (::result.isInitialized) {
            builder.result = when (result) {
                EventResult.OK -> GatorService.EventResultPb.Result.OK
                EventResult.ERROR -> GatorService.EventResultPb.Result.ERROR
            }
        }

        return builder.build()
    }

    enum class EventResult {
        OK,
        ERROR
    }

    companion object {
        private const val SUCCESS = "success"

        fun create(event: String, scope: String, domain: String, startTimeMs: Long) =
            Event(event, scope, domain, startTimeMs)
    }
}
