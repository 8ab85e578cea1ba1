// Stand-in for the BBPOS SDK's OTA exception: the given device controller cannot run OTA updates.
package com.bbpos.bbdevice.ota;

public class BBDeviceControllerNotSupportOTAException extends Exception {
    public BBDeviceControllerNotSupportOTAException(String message) {
        super(message);
    }
}
