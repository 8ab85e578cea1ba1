package com.shopify.pos.kmmshared.models

/**
 * Equality and hashing come from the wrapped java.util.UUID.
 */
actual data class UUID(val raw: java.util.UUID) {
    override fun toString(): String = raw.toString()
    actual companion object {
        actual fun randomUUID(): UUID = UUID(java.util.UUID.randomUUID())
        // Throws IllegalArgumentException on malformed input.
        actual fun fromString(raw: String): UUID = UUID(java.util.UUID.fromString(raw))
        // Deterministic: the same bytes always give the same name-based UUID.
        actual fun nameUUIDFromBytes(bytes: ByteArray): UUID = UUID(java.util.UUID.nameUUIDFromBytes(bytes))
    }
}
