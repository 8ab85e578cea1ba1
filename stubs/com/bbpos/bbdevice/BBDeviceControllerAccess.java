// Part of the simulated BBPOS reader (stand-in for the BBPOS SDK): lets the simulated OTA
// controller reach the simulated reader's state and callback thread. Not an SDK class.
package com.bbpos.bbdevice;

public final class BBDeviceControllerAccess {
    private BBDeviceControllerAccess() {
    }

    public static void post(Runnable action) {
        BBDeviceController.runOnReaderThread(action);
    }

    public static boolean isConnected() {
        return BBDeviceController.isConnected();
    }

    public static int batteryLevel() {
        return BBDeviceController.batteryLevel();
    }

    public static String firmwareVersion() {
        return BBDeviceController.firmwareVersion;
    }

    public static String configVersion() {
        return BBDeviceController.configVersion;
    }

    public static void install(boolean firmware, String version) {
        if (firmware) BBDeviceController.firmwareVersion = version;
        else BBDeviceController.configVersion = version;
    }
}
