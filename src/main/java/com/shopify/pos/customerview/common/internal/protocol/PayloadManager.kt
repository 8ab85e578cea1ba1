/*
 * Converts Messages to string payloads and back.
 */
package com.shopify.pos.customerview.common.internal.protocol

import com.shopify.pos.customerview.common.common.Message

internal interface PayloadManager {
    /**
     * Returns null when the payload yields no Message.
     */
    fun getContentFromPayload(payload: String): Message?
    fun getMessagePayload(message: Message): String
}
