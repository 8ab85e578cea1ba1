// Stand-in for the BBPOS SDK's OTA controller (com.bbpos.bbdevice.ota.BBDeviceOTAController), which
// no registry serves. It simulates the OTA server: the target version set with
// setTargetVersionWithData is installed on the simulated reader (BBDeviceController), with progress
// callbacks, on the reader's callback thread. Credentials are only required to be present.
package com.bbpos.bbdevice.ota;

import android.content.Context;
import com.bbpos.bbdevice.BBDeviceController;
import java.util.Hashtable;
import java.util.List;
import com.bbpos.bbdevice.BBDeviceControllerAccess;

public class BBDeviceOTAController {

    public enum OTAResult { SUCCESS, FAILED, SERVER_COMM_ERROR, BATTERY_LOW_ERROR, NO_UPDATE_REQUIRED }

    public interface BBDeviceOTAControllerListener {
        void onReturnRemoteFirmwareUpdateResult(OTAResult result, String message);
        void onReturnRemoteConfigUpdateResult(OTAResult result, String message);
        void onReturnLocalFirmwareUpdateResult(OTAResult result, String message);
        void onReturnLocalConfigUpdateResult(OTAResult result, String message);
        void onReturnRemoteKeyInjectionResult(OTAResult result, String message);
        void onReturnSetTargetVersionResult(OTAResult result, String message);
        void onReturnTargetVersionResult(OTAResult result, Hashtable<String, String> data);
        void onReturnTargetVersionListResult(OTAResult result, List<Hashtable<String, String>> data, String message);
        void onReturnOTAProgress(double percentage);
    }

    private static final String[] CREDENTIAL_KEYS = {"vendorID", "vendorSecret", "appID", "appSecret"};
    /** Below this battery level the reader refuses to update. */
    private static final int MIN_BATTERY_LEVEL = 20;
    private static BBDeviceOTAController instance;
    private static boolean debugLogEnabled;
    private static boolean serverReachable = true;

    private BBDeviceOTAControllerListener listener;
    private BBDeviceController deviceController;
    private String serverUrl;
    private String targetFirmwareVersion;
    private String targetConfigVersion;

    public static synchronized BBDeviceOTAController getInstance(Context context, BBDeviceOTAControllerListener listener) {
        if (instance == null) instance = new BBDeviceOTAController();
        instance.listener = listener;
        return instance;
    }

    /**
     * The flag is stored, but nothing in this stub reads it, so turning it on writes no debug log.
     * In the BBPOS SDK, this call turns on the SDK's own log output.
     */
    public static void setDebugLogEnabled(boolean enabled) {
        debugLogEnabled = enabled;
    }

    public static String getApiVersion() {
        return "1.0.0-simulated";
    }

    public void setBBDeviceController(BBDeviceController controller) throws BBDeviceControllerNotSupportOTAException {
        if (controller == null) throw new BBDeviceControllerNotSupportOTAException("No device controller");
        deviceController = controller;
    }

    public void setOTAServerURL(String url) {
        if (!serverReachable) throw new NoInternetConnectionException("OTA server unreachable: " + url);
        serverUrl = url;
    }

    public void setTargetVersionWithData(Hashtable<String, Object> data) {
        boolean valid = hasCredentials(data) && serverUrl != null;
        if (valid) {
            if (data.get("firmwareVersion") != null) targetFirmwareVersion = data.get("firmwareVersion").toString();
            if (data.get("deviceSettingVersion") != null) targetConfigVersion = data.get("deviceSettingVersion").toString();
        }
        BBDeviceControllerAccess.post(() -> listener.onReturnSetTargetVersionResult(
                valid ? OTAResult.SUCCESS : OTAResult.FAILED, valid ? "Target version set" : "Missing credentials or server"));
    }

    public void startRemoteFirmwareUpdate(Hashtable<String, Object> data) {
        update(data, true);
    }

    public void startRemoteConfigUpdate(Hashtable<String, Object> data) {
        update(data, false);
    }

    private void update(Hashtable<String, Object> data, boolean firmware) {
        if (deviceController == null || !BBDeviceControllerAccess.isConnected()) {
            throw new BBDeviceNotConnectedException("No reader connected");
        }
        BBDeviceControllerAccess.post(() -> {
            String target = firmware ? targetFirmwareVersion : targetConfigVersion;
            String current = firmware ? BBDeviceControllerAccess.firmwareVersion() : BBDeviceControllerAccess.configVersion();
            OTAResult result;
            if (!hasCredentials(data)) {
                result = OTAResult.FAILED;
            } else if (!serverReachable || serverUrl == null) {
                result = OTAResult.SERVER_COMM_ERROR;
            } else if (BBDeviceControllerAccess.batteryLevel() < MIN_BATTERY_LEVEL) {
                result = OTAResult.BATTERY_LOW_ERROR;
            } else if (target == null || target.equals(current)) {
                result = OTAResult.NO_UPDATE_REQUIRED;
            } else {
                for (int percent = 0; percent <= 100; percent += 25) listener.onReturnOTAProgress(percent);
                BBDeviceControllerAccess.install(firmware, target);
                result = OTAResult.SUCCESS;
            }
            String message = result + " " + (firmware ? "firmware " : "config ") + (target == null ? "" : target);
            if (firmware) listener.onReturnRemoteFirmwareUpdateResult(result, message);
            else listener.onReturnRemoteConfigUpdateResult(result, message);
        });
    }

    private static boolean hasCredentials(Hashtable<String, Object> data) {
        for (String key : CREDENTIAL_KEYS) {
            Object value = data.get(key);
            if (value == null || value.toString().isEmpty()) return false;
        }
        return true;
    }

    // region Simulation (not SDK API)

    /** Whether the simulated OTA server can be reached. */
    public static void setServerReachable(boolean reachable) {
        serverReachable = reachable;
    }

    // endregion
}
