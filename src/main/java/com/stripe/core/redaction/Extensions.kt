package com.stripe.core.redaction

import com.google.protobuf.Message
import com.google.protobuf.util.JsonFormat
import com.stripe.proto.api.gator.GatorService
import com.stripe.proto.api.sdk.JackRabbitService
import com.stripe.proto.model.sdk.RabbitCart

/**
 * A log-safe, redacted representation of protocol buffer messages
 */
object Extensions {

    /**
     * Get a *redacted* and *logging safe* JSON representation of this protocol buffer message,
     * or null if this message cannot be printed to logs.
     */
    fun <T : Message> T.toLogJson(): String? {
        return toLogProto()?.let {
            JsonFormat.printer()
                .omittingInsignificantWhitespace()
                .print(it)
        }
    }

    /**
     * Get a *redacted* and *logging safe* representation of this protocol buffer message,
     * or null if this message cannot be printed to logs.
     */
    fun <T : Message> T.toLogProto(): T? = if (this is GatorService.ReportTraceRequest ||
        this is GatorService.ReportEventRequest ||
        this is GatorService.ReportAnalyticsRequest ||
        this is GatorService.ReportLogEventsRequest
    ) {
        // These messages are never printed to logs.
        null
    } else if (this is JackRabbitService.SetReaderDisplayRequest) {
        // Condense the cart so the entire cart isn't printed to logs.
        @Suppress("UNCHECKED_CAST")
        toLogSetReaderDisplayRequest(this) as T
    } else {
        this
    }?.let {
        // This runs after condensing, so the condensed request is what gets redacted. Skipped
        // request types are null here and are never redacted.
        ProtoRedactor.redact(it)
    }

    private fun toLogSetReaderDisplayRequest(
        proto: JackRabbitService.SetReaderDisplayRequest
    ): JackRabbitService.SetReaderDisplayRequest {
        // Without a cart there is nothing to condense, so the request passes through unchanged.
        if (!proto.hasCart()) {
            return proto
        }

        return proto.toBuilder().run {
            with(proto.cart) {
                // lineItemsCount reads proto.cart, the unmodified original, so a 12-item cart is
                // logged as one line item described "<condensed 12 for logs>".
                cartBuilder.clearLineItems().addLineItems(
                    RabbitCart.LineItem.newBuilder().setDescription("<condensed $lineItemsCount for logs>")
                )
            }
            build()
        }
    }
}
