package com.shopify.cardreader.internal.bbpos

import com.shopify.cardreader.BatteryStatus
import com.shopify.cardreader.DeviceInfo
import com.shopify.pos.bbposwrapper.BbposCredentials
import com.shopify.pos.bbposwrapper.BbposDeviceInfo

/**
 * The reader's device info in the card reader module's terms. Bounds are inclusive: 5 or below is
 * critically low, 6 to 10 is low.
 */
internal fun BbposDeviceInfo.toDomainDeviceInfo() = DeviceInfo.BbposDeviceInfo(
    deviceName = deviceName,
    serialNumber = serialNumber,
    batteryLevel = batteryLevel,
    firmwareVersion = firmwareVersion,
    configVersion = configVersion,
    nfcSupported = nfcSupported,
    magstripeSupported = magstripeSupported,
    productId = productId,
    isCharging = isCharging,
    batteryStatus = when {
        isCharging -> BatteryStatus.CHARGING
        batteryLevel <= 5 -> BatteryStatus.CRITICALLY_LOW
        batteryLevel <= 10 -> BatteryStatus.LOW
        else -> BatteryStatus.NORMAL
    },
)

/**
 * The vendor and app credentials for the BBPOS OTA server; placeholders to be replaced by the
 * issued ones.
 */
internal val shopifyBbposCredentials = BbposCredentials(
    vendorId = "<BBPOS_VENDOR_ID>",
    vendorSecret = "<BBPOS_VENDOR_SECRET>",
    appId = "<BBPOS_APP_ID>",
    appSecret = "<BBPOS_APP_SECRET>",
)
