/*
 * Describes a device in one of three variants that all expose a name and a nullable serial number.
 * The Bbpos and Stripe variants also carry battery, firmware, config and product fields, all
 * nullable except isCharging.
 */
package com.shopify.cardreader

sealed class DeviceInfo {
    /**
     * Outside this module the name and serial number are read-only, because their setters are
     * internal.
     */
    abstract var deviceName: String
        internal set
    abstract var serialNumber: String?
        internal set

    data class RoamDeviceInfo(override var deviceName: String) : DeviceInfo() {
        /**
         * This is not a constructor parameter, so it is left out of equals, hashCode, toString and
         * copy.
         */
        override var serialNumber: String? = null
    }

    data class BbposDeviceInfo(
        override var deviceName: String,
        override var serialNumber: String? = null,
        var batteryLevel: Int? = null,
        var firmwareVersion: String? = null,
        var configVersion: String? = null,
        var nfcSupported: Boolean? = null,
        var magstripeSupported: Boolean? = null,
        var productId: String? = null,
        var isCharging: Boolean = false,
        var batteryStatus: BatteryStatus? = null
    ) : DeviceInfo()

    data class StripeDeviceInfo(
        override var deviceName: String,
        override var serialNumber: String? = null,
        var batteryLevel: Int? = null,
        var firmwareVersion: String? = null,
        var configVersion: String? = null,
        var productId: String? = null,
        var batteryStatus: BatteryStatus? = null
    ) : DeviceInfo()
}
