// Stand-in for the BBPOS SDK's OTA exception: thrown when an update starts with no reader connected.
package com.bbpos.bbdevice.ota;

public class BBDeviceNotConnectedException extends RuntimeException {
    public BBDeviceNotConnectedException(String message) {
        super(message);
    }
}
