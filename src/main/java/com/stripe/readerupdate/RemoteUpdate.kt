/*
 * Describes where an update comes from: Ota holds only a version, while Local also carries hex
 * content.
 */
package com.stripe.readerupdate

sealed class RemoteUpdate(
    open val version: String,
) {
    data class Ota(override val version: String): RemoteUpdate(version)

    data class Local(
        val hex: String,
        override val version: String,
    ): RemoteUpdate(version) {
        /**
         * Shows only the first ten hex characters plus an ellipsis, which keeps logged output
         * short.
         */
        override fun toString(): String {
            return "Local(version=$version, hex=${hex.take(HEX_PREVIEW_LEN)}...)"
        }

        companion object {
            // Number of hex characters shown in toString()
            private const val HEX_PREVIEW_LEN: Int = 10
        }
    }
}
