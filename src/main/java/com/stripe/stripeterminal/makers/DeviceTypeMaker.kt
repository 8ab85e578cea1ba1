/*
 * Maps a reader serial number to a DeviceType by prefix, scanning device types in enum declaration
 * order and returning the first whose prefix starts the serial.
 */
package com.stripe.stripeterminal.makers

import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.TerminalException

internal class DeviceTypeMaker {
    companion object {
        internal fun fromSerial(serialNumber: String): DeviceType {
            for (deviceType in DeviceType.values()) {
                for (serialPrefix in deviceType.serialPrefixes) {
                    if (serialNumber.startsWith(serialPrefix)) return deviceType
                }
            }
            // Reached only when no prefix of any device type matches the serial.
            throw TerminalException(
                TerminalException.TerminalErrorCode.UNEXPECTED_SDK_ERROR,
                "Serial number doesn't match any known device type"
            )
        }
    }
}
