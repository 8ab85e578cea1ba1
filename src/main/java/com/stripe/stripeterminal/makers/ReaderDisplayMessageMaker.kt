/*
 * Converts a core hardware display message to the public enum constant with the same name, or
 * returns null when no such constant exists.
 */
package com.stripe.stripeterminal.makers

import com.stripe.stripeterminal.external.models.ReaderDisplayMessage

class ReaderDisplayMessageMaker {
    companion object {
        fun fromCoreObject(message: com.stripe.core.hardware.status.ReaderDisplayMessage): ReaderDisplayMessage? {
            return try {
                ReaderDisplayMessage.valueOf(message.name)
            } catch (e: IllegalArgumentException) {
                null
            }
        }
    }
}
