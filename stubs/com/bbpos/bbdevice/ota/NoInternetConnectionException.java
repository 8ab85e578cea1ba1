// Stand-in for the BBPOS SDK's OTA exception: the OTA server cannot be reached.
package com.bbpos.bbdevice.ota;

public class NoInternetConnectionException extends RuntimeException {
    public NoInternetConnectionException(String message) {
        super(message);
    }
}
