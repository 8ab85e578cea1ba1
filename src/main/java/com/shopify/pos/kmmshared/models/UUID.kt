/*
 * Wraps java.util.UUID, so equality, hashing and toString all come from the raw value. fromString
 * throws IllegalArgumentException on malformed text.
 */
package com.shopify.pos.kmmshared.models

data class UUID(val raw: java.util.UUID) {
    override fun toString(): String = raw.toString()
    companion object {
        fun randomUUID(): UUID = UUID(java.util.UUID.randomUUID())
        fun fromString(raw: String): UUID = UUID(java.util.UUID.fromString(raw))
        fun nameUUIDFromBytes(bytes: ByteArray): UUID = UUID(java.util.UUID.nameUUIDFromBytes(bytes))
    }
}
