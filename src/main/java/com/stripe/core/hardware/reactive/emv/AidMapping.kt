/*
 * Looks up a fixed two-level table keyed by device type and device settings version, and returns a
 * map from string keys to four-digit code strings. Both listed versions currently hold identical
 * inner maps.
 */
package com.stripe.core.hardware.reactive.emv

class AidMapping {
    companion object {
        private val INTERNAL_MAPPING = mapOf(
            "bbpos_wisepos_e" to
                mapOf(
                    "SZZZ_SG_v2" to
                        mapOf(
                            "A0000000031010" to "0001",
                            "A00000002501" to "0002",
                            "A0000001523010" to "0003",
                            "A0000000041010" to "0004"
                        ),
                    "SZZZ_Generic_v4" to
                        mapOf(
                            "A0000000031010" to "0001",
                            "A00000002501" to "0002",
                            "A0000001523010" to "0003",
                            "A0000000041010" to "0004"
                        )
                )
        )

        fun FetchMapping(
            mainlandDeviceType: String,
            deviceSettingVersion: String
        ): Map<String, String>? {
            // Each level uses a safe-call lookup, so a missing key at either level returns null
            // rather than an empty map; for example, an unlisted version under bbpos_wisepos_e
            // returns null.
            return INTERNAL_MAPPING[mainlandDeviceType]?.get(deviceSettingVersion)
        }
    }
}
