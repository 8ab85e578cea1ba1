/*
 * Describes a connected reader: name, battery level and charging state are required, and every
 * other field defaults to null.
 */
package com.shopify.pos.bbposwrapper

public data class BbposDeviceInfo(
    public val deviceName: String,
    public val serialNumber: String? = null,
    public val batteryLevel: Int,
    public val firmwareVersion: String? = null,
    public val configVersion: String? = null,
    public val nfcSupported: Boolean? = null,
    public val magstripeSupported: Boolean? = null,
    public val productId: String? = null,
    public val isCharging: Boolean
) {
    /**
     * An empty companion lets extensions be declared on BbposDeviceInfo.Companion.
     */
    public companion object
}
