// Stand-in for the BBPOS device SDK (com.bbpos.bbdevice.BBDeviceController), which no registry
// serves. It simulates one reader: every command the project sends is answered with the callbacks
// the project's listener waits for, computed from the command's input and from the reader and card
// that the run presents through the static "simulation" calls at the bottom (not SDK members).
// Callbacks run in order on the stand-in's own thread ("bbdevice-sim"); awaitIdle() waits for them.
package com.bbpos.bbdevice;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BBDeviceController {

    public enum ConnectionMode { NONE, BLUETOOTH, USB, SERIAL }
    public enum EmvOption { START }
    public enum TransactionType { GOODS }
    public enum CurrencyCharacter { DOLLAR }
    public enum CheckCardMode { SWIPE, INSERT, TAP, SWIPE_OR_INSERT, SWIPE_OR_TAP, INSERT_OR_TAP, SWIPE_OR_INSERT_OR_TAP }
    public enum CheckCardResult { NO_CARD, INSERTED_CARD, NOT_ICC, MSR, BAD_SWIPE, MAG_HEAD_FAIL }
    public enum PinEntryResult { ENTERED, CANCEL, TIMEOUT, BYPASS, WRONG_PIN_LENGTH, INCORRECT_PIN }
    public enum PinEntrySource { KEYPAD, PHONE, GLASS }
    public enum TransactionResult { APPROVED, DECLINED, TERMINATED, CANCEL, TIMEOUT, NOT_ICC, DEVICE_ERROR, CARD_BLOCKED, ICC_CARD_REMOVED }
    public enum BatteryStatus { LOW, CRITICALLY_LOW }
    public enum SessionError { NOT_INITIALIZED, FIRMWARE_NOT_SUPPORTED, INVALID_SESSION, INVALID_VENDOR_TOKEN, UNKNOWN }
    public enum Error {
        LOCATION_PERMISSION_DENIED, BT_PAIRED_WITH_ANOTHER_DEVICE, BATTERY_CRITICALLY_LOW,
        USB_DEVICE_PERMISSION_DENIED, USB_DEVICE_NOT_FOUND, USB_NOT_SUPPORTED,
        SERIAL_PERMISSION_DENIED, FAIL_TO_START_SERIAL, COMM_ERROR, DEVICE_NOT_CONNECTED, INVALID_INPUT, UNKNOWN
    }
    public enum DisplayText {
        PROCESSING, NOT_ICC_CARD, INSERT_CARD, REMOVE_CARD, CARD_REMOVED, INSERT_OR_SWIPE_CARD,
        INSERT_SWIPE_OR_TRY_ANOTHER_CARD, REFER_TO_YOUR_PAYMENT_DEVICE, TRY_AGAIN, LAST_PIN_TRY,
        INCORRECT_PIN, MULTIPLE_CARDS_DETECTED, TOO_MANY_TAPS, CARD_BLOCKED, NO_EMV_APPS,
        FALLBACK_UNSUPPORTED_CHIP, FALLBACK_UNREADABLE_CHIP, APPROVED, DECLINED
    }
    public enum TerminalSettingStatus { SUCCESS, TAG_NOT_FOUND, LENGTH_INCORRECT }
    public enum DeviceResetReason { X }
    public enum ContactlessStatusTone { X }
    public enum ContactlessStatus { X }
    public enum AccountSelectionResult { X }
    public enum DisplayPromptResult { X }
    public enum PrintResult { X }
    public enum PhoneEntryResult { X }
    public enum AudioAutoConfigError { X }
    public enum NfcDetectCardResult { X }
    public enum FunctionKey { X }
    public enum VASResult { X }
    public enum AmountInputType { X }

    public interface BBDeviceControllerListener {
        void onError(Error error, String message);
        void onSessionError(SessionError error, String message);
        void onRequestDisplayText(DisplayText displayText, String message);
        void onWaitingForCard(CheckCardMode checkCardMode);
        void onDeviceHere(boolean isHere);
        void onDeviceReset(boolean isSuccess, DeviceResetReason reason);
        void onRequestProduceAudioTone(ContactlessStatusTone tone);
        void onRequestDisplayLEDIndicator(ContactlessStatus status);
        void onReturnControlLEDResult(boolean isSuccess, String errorMessage);
        void onRequestClearDisplay();
        void onRequestPinEntry(PinEntrySource pinEntrySource);
        void onReturnEmvCardDataResult(boolean isSuccess, String tlv);
        void onReturnEmvCardNumber(boolean isSuccess, String cardNumber);
        void onRequestTerminalTime();
        void onRequestSelectAccountType();
        void onReturnAccountSelectionResult(AccountSelectionResult result, int selectedAccountType);
        void onReturnEnableInputAmountResult(boolean isSuccess);
        void onReturnDisableInputAmountResult(boolean isSuccess);
        void onRequestStartEmv();
        void onReturnSetPinPadButtonsResult(boolean isSuccess);
        void onReturnDisplayPromptResult(DisplayPromptResult result);
        void onBatteryLow(BatteryStatus batteryStatus);
        void onReturnBatchData(String tlv);
        void onRequestPrintData(int index, boolean isReprint);
        void onWaitingReprintOrPrintNext();
        void onReturnPrintResult(PrintResult result);
        void onRequestOnlineProcess(String tlv);
        void onReturnAmountConfirmResult(boolean isSuccess);
        void onReturnPhoneNumber(PhoneEntryResult result, String phoneNumber);
        void onReturnReversalData(String tlv);
        void onAudioAutoConfigProgressUpdate(double percentage);
        void onAudioAutoConfigError(AudioAutoConfigError error);
        void onUsbConnected();
        void onUsbDisconnected();
        void onNoAudioDeviceDetected();
        void onAudioDevicePlugged();
        void onAudioDeviceUnplugged();
        void onPowerDown();
        void onAudioAutoConfigCompleted(boolean isDefaultSettings, String autoConfigSettings);
        void onReturnBarcode(String barcode);
        void onBarcodeReaderConnected();
        void onBarcodeReaderDisconnected();
        void onBTReturnScanResults(List<BluetoothDevice> foundDevices);
        void onBTScanStopped();
        void onBTScanTimeout();
        void onBTConnected(BluetoothDevice bluetoothDevice);
        void onBTRequestPairing();
        void onBTDisconnected();
        void onSerialConnected();
        void onSerialDisconnected();
        void onPowerButtonPressed();
        void onReturnTransactionResult(TransactionResult transactionResult);
        void onRequestFinalConfirm();
        void onRequestDisplayAsterisk(int numOfAsterisk);
        void onRequestAmountConfirm(Hashtable<String, String> data);
        void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData);
        void onReturnAmount(Hashtable<String, String> data);
        void onReturnEncryptPinResult(boolean isSuccess, Hashtable<String, String> data);
        void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> data);
        void onReturnDebugLog(Hashtable<String, Object> data);
        void onReturnCheckCardResult(CheckCardResult checkCardResult, Hashtable<String, String> decodeData);
        void onReturnPinEntryResult(PinEntryResult pinEntryResult, Hashtable<String, String> data);
        void onReturnUpdateAIDResult(Hashtable<String, TerminalSettingStatus> data);
        void onReturnReadWiFiSettingsResult(boolean isSuccess, Hashtable<String, Object> data);
        void onReturnCAPKLocation(String location);
        void onReturnCAPKDetail(CAPK capk);
        void onReturnCAPKList(List<CAPK> capkList);
        void onReturnSetPinPadOrientationResult(boolean isSuccess);
        void onReturnEmvReport(String tlv);
        void onPrintDataEnd();
        void onReturnReadDisplaySettingsResult(boolean isSuccess, Hashtable<String, Object> data);
        void onEnterStandbyMode();
        void onRequestSetAmount();
        void onRequestSelectApplication(ArrayList<String> appList);
        void onReturnDisableAccountSelectionResult(boolean isSuccess);
        void onSessionInitialized();
        void onReturnUpdateDisplaySettingsResult(boolean isSuccess, String message);
        void onReturnUpdateDisplaySettingsProgress(double percentage);
        void onReturnUpdateGprsSettingsResult(boolean isSuccess, Hashtable<String, TerminalSettingStatus> data);
        void onReturnFunctionKey(FunctionKey functionKey);
        void onPrintDataCancelled();
        void onReturnEmvReportList(Hashtable<String, String> data);
        void onRequestKeypadResponse();
        void onDeviceDisplayingPrompt();
        void onReturnVasResult(VASResult result, Hashtable<String, Object> data);
        void onReturnReadDisplayStringResult(boolean isSuccess, Hashtable<String, String> data);
        void onReturnUpdateDisplayStringResult(boolean isSuccess, String message);
        void onReturnUpdateCAPKResult(boolean isSuccess);
        void onRequestOtherAmount(AmountInputType amountInputType);
        void onReturnEnableAccountSelectionResult(boolean isSuccess);
        void onReturnReadTerminalSettingResult(Hashtable<String, Object> data);
        void onReturnRemoveCAPKResult(boolean isSuccess);
        void onReturnNfcDetectCardResult(NfcDetectCardResult result, Hashtable<String, Object> data);
        void onReturnNfcDataExchangeResult(boolean isSuccess, Hashtable<String, String> data);
        void onReturnInjectSessionKeyResult(boolean isSuccess, Hashtable<String, String> data);
        void onReturnApduResult(boolean isSuccess, Hashtable<String, Object> data);
        void onReturnCancelCheckCardResult(boolean isSuccess);
        void onReturnReadAIDResult(Hashtable<String, Object> data);
        void onReturnUpdateWiFiSettingsResult(boolean isSuccess, Hashtable<String, TerminalSettingStatus> data);
        void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength);
        void onReturnPowerOffIccResult(boolean isSuccess);
        void onReturnUpdateTerminalSettingResult(TerminalSettingStatus status);
        void onReturnReadGprsSettingsResult(boolean isSuccess, Hashtable<String, Object> data);
        void onReturnUpdateTerminalSettingsResult(Hashtable<String, TerminalSettingStatus> data);
    }

    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "bbdevice-sim");
        thread.setDaemon(true);
        return thread;
    });
    private static BBDeviceController instance;
    private static boolean debugLogEnabled;

    // The simulated reader, its surroundings and the card in it; touched only on the executor.
    private static final List<BluetoothDevice> devicesInRange = new ArrayList<>();
    private static boolean usbAttached;
    private static boolean serialAvailable;
    private static int batteryLevel = 80;
    private static boolean charging;
    static String firmwareVersion = "1.0.0";
    static String configVersion = "1.0";
    private static final String serialNumber = "SIM0000001";
    private static final Hashtable<String, String> terminalSettings = new Hashtable<>();
    private static ConnectionMode connectionMode = ConnectionMode.NONE;
    private static BluetoothDevice connectedDevice;
    private static String[] scanPrefixes;
    private static ScheduledFuture<?> scanTimeout;
    private static SimulatedCard cardInSlot;
    private static Transaction transaction;

    private enum Phase { WAITING_FOR_CARD, SELECT_APPLICATION, PIN_ENTRY, ONLINE_PROCESS, FINAL_CONFIRM }

    private static final class Transaction {
        final CheckCardMode mode;
        final BigDecimal amount;
        final String currencyCode;
        Phase phase = Phase.WAITING_FOR_CARD;
        SimulatedCard card;
        int application;
        int pinTriesLeft = 3;
        int swipeCount;

        Transaction(CheckCardMode mode, BigDecimal amount, String currencyCode) {
            this.mode = mode;
            this.amount = amount;
            this.currencyCode = currencyCode;
        }

        boolean accepts(String entry) {
            return mode.name().contains(entry);
        }
    }

    private final Context context;
    private BBDeviceControllerListener listener;

    private BBDeviceController(Context context) {
        this.context = context;
    }

    /** One reader per process; each call installs the given listener. */
    public static synchronized BBDeviceController getInstance(Context context, BBDeviceControllerListener listener) {
        if (instance == null) instance = new BBDeviceController(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        instance.listener = listener;
        return instance;
    }

    public static void setDebugLogEnabled(boolean enabled) {
        // Only stores the flag in this stub, unlike the SDK, which switches its own debug logging
        // on or off.
        debugLogEnabled = enabled;
    }

    public static boolean isDebugLogEnabled() {
        return debugLogEnabled;
    }

    public static String getApiVersion() {
        // Returns a fixed string in this stub, whereas the SDK returns the version of the library
        // in use.
        return "3.0.0-simulated";
    }

    /** BER-TLV decoder: every primitive and constructed tag, keyed by lowercase hex tag. */
    public static Hashtable<String, String> decodeTlv(String tlv) {
        Hashtable<String, String> result = new Hashtable<>();
        decodeInto(tlv.toLowerCase(Locale.ROOT), result);
        return result;
    }

    private static void decodeInto(String tlv, Hashtable<String, String> result) {
        int i = 0;
        while (i + 4 <= tlv.length()) {
            int first = Integer.parseInt(tlv.substring(i, i + 2), 16);
            int tagEnd = i + 2;
            if ((first & 0x1F) == 0x1F) {
                while (Integer.parseInt(tlv.substring(tagEnd, tagEnd + 2), 16) >= 0x80) tagEnd += 2;
                tagEnd += 2;
            }
            String tag = tlv.substring(i, tagEnd);
            int length = Integer.parseInt(tlv.substring(tagEnd, tagEnd + 2), 16);
            int valueStart = tagEnd + 2;
            if (length > 0x80) {
                int count = length - 0x80;
                length = Integer.parseInt(tlv.substring(valueStart, valueStart + 2 * count), 16);
                valueStart += 2 * count;
            }
            int valueEnd = valueStart + 2 * length;
            if (valueEnd > tlv.length()) throw new IllegalArgumentException("TLV value of " + tag + " runs past the end");
            String value = tlv.substring(valueStart, valueEnd);
            result.put(tag, value);
            if ((first & 0x20) != 0) decodeInto(value, result);
            i = valueEnd;
        }
    }

    private static String tlv(String tag, String hexValue) {
        int length = hexValue.length() / 2;
        String len = length < 0x80 ? String.format("%02X", length) : String.format("81%02X", length);
        return tag.toUpperCase(Locale.ROOT) + len + hexValue;
    }

    private static String hex(String ascii) {
        StringBuilder sb = new StringBuilder();
        for (byte b : ascii.getBytes(StandardCharsets.US_ASCII)) sb.append(String.format("%02X", b));
        return sb.toString();
    }

    private static byte[] sha256(String input) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(input.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hexBytes(byte[] bytes, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) sb.append(String.format("%02X", bytes[i]));
        return sb.toString();
    }

    private void post(Runnable command) {
        executor.execute(command);
    }

    private boolean connected() {
        return connectionMode != ConnectionMode.NONE;
    }

    // region Commands

    public ConnectionMode getConnectionMode() {
        return connectionMode;
    }

    public void startBTScan(String[] deviceNames, int scanTimeoutSeconds) {
        post(() -> {
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                listener.onError(Error.LOCATION_PERMISSION_DENIED, "Location permission is required to scan");
                return;
            }
            scanPrefixes = deviceNames;
            if (scanTimeoutSeconds > 0) {
                scanTimeout = executor.schedule(() -> {
                    scanPrefixes = null;
                    listener.onBTScanTimeout();
                }, scanTimeoutSeconds, TimeUnit.SECONDS);
            }
            reportScanResults();
        });
    }

    private void reportScanResults() {
        if (scanPrefixes == null) return;
        List<BluetoothDevice> found = new ArrayList<>();
        for (BluetoothDevice device : devicesInRange) {
            String name = device.getName();
            for (String prefix : scanPrefixes) {
                if (name != null && name.toUpperCase(Locale.ROOT).startsWith(prefix.toUpperCase(Locale.ROOT))) {
                    found.add(device);
                    break;
                }
            }
        }
        listener.onBTReturnScanResults(found);
    }

    public void stopBTScan() {
        post(() -> {
            scanPrefixes = null;
            if (scanTimeout != null) scanTimeout.cancel(false);
            listener.onBTScanStopped();
        });
    }

    public void connectBT(BluetoothDevice device) {
        post(() -> {
            if (!devicesInRange.contains(device)) {
                listener.onBTDisconnected();
            } else if (batteryLevel <= 5 && !charging) {
                listener.onError(Error.BATTERY_CRITICALLY_LOW, "Battery critically low");
            } else {
                connectionMode = ConnectionMode.BLUETOOTH;
                connectedDevice = device;
                listener.onBTConnected(device);
            }
        });
    }

    public void disconnectBT() {
        post(() -> {
            if (connectionMode != ConnectionMode.BLUETOOTH) return;
            disconnected();
            listener.onBTDisconnected();
        });
    }

    private void disconnected() {
        connectionMode = ConnectionMode.NONE;
        connectedDevice = null;
        transaction = null;
    }

    public void initSession(String vendorToken) {
        post(() -> {
            if (!connected()) {
                listener.onSessionError(SessionError.NOT_INITIALIZED, "No reader connected");
            } else if (vendorToken == null || vendorToken.isEmpty()) {
                listener.onSessionError(SessionError.INVALID_VENDOR_TOKEN, "Empty vendor token");
            } else {
                listener.onSessionInitialized();
            }
        });
    }

    public void getDeviceInfo() {
        post(() -> {
            if (!connected()) {
                listener.onError(Error.DEVICE_NOT_CONNECTED, "No reader connected");
                return;
            }
            Hashtable<String, String> info = new Hashtable<>();
            info.put("deviceName", connectedDevice != null && connectedDevice.getName() != null ? connectedDevice.getName() : "BBPOS " + connectionMode.name());
            info.put("serialNumber", serialNumber);
            info.put("batteryLevel", String.valueOf(batteryLevel));
            info.put("isCharging", String.valueOf(charging));
            info.put("firmwareVersion", firmwareVersion);
            info.put("configVersion", configVersion);
            info.put("nfcSupported", "true");
            info.put("magstripeSupported", "true");
            info.put("productID", connectionMode.name());
            listener.onReturnDeviceInfo(info);
        });
    }

    public void startUsb() {
        post(() -> {
            if (!usbAttached) {
                listener.onError(Error.USB_DEVICE_NOT_FOUND, "No USB reader attached");
            } else {
                connectionMode = ConnectionMode.USB;
                listener.onUsbConnected();
            }
        });
    }

    public void stopUsb() {
        post(() -> {
            if (connectionMode == ConnectionMode.USB) disconnected();
            listener.onUsbDisconnected();
        });
    }

    public void startSerial() {
        post(() -> {
            if (!serialAvailable) {
                listener.onError(Error.FAIL_TO_START_SERIAL, "No serial reader");
            } else {
                connectionMode = ConnectionMode.SERIAL;
                listener.onSerialConnected();
            }
        });
    }

    public void stopSerial() {
        post(() -> {
            if (connectionMode == ConnectionMode.SERIAL) disconnected();
            listener.onSerialDisconnected();
        });
    }

    public void readTerminalSetting(String tag) {
        post(() -> {
            Hashtable<String, Object> data = new Hashtable<>();
            String key = tag.toUpperCase(Locale.ROOT);
            data.put(key, terminalSettings.containsKey(key) ? terminalSettings.get(key) : "00");
            listener.onReturnReadTerminalSettingResult(data);
        });
    }

    public void updateTerminalSetting(String tlv) {
        post(() -> {
            Hashtable<String, String> decoded;
            try {
                decoded = decodeTlv(tlv);
            } catch (RuntimeException e) {
                listener.onReturnUpdateTerminalSettingResult(TerminalSettingStatus.LENGTH_INCORRECT);
                return;
            }
            if (decoded.isEmpty()) {
                listener.onReturnUpdateTerminalSettingResult(TerminalSettingStatus.TAG_NOT_FOUND);
                return;
            }
            for (String tag : decoded.keySet()) terminalSettings.put(tag.toUpperCase(Locale.ROOT), decoded.get(tag));
            listener.onReturnUpdateTerminalSettingResult(TerminalSettingStatus.SUCCESS);
        });
    }

    public void startEmv(Hashtable<String, Object> data) {
        post(() -> {
            if (!connected()) {
                listener.onError(Error.COMM_ERROR, "No reader connected");
                return;
            }
            Object mode = data.get("checkCardMode");
            Object amount = data.get("amount");
            Object currency = data.get("currencyCode");
            if (!(mode instanceof CheckCardMode) || !(amount instanceof String) || !(currency instanceof String)
                    || !((String) currency).matches("\\d{3}") || data.get("transactionType") != TransactionType.GOODS) {
                listener.onReturnTransactionResult(TransactionResult.TERMINATED);
                return;
            }
            transaction = new Transaction((CheckCardMode) mode, new BigDecimal((String) amount), (String) currency);
            listener.onWaitingForCard((CheckCardMode) mode);
            if (cardInSlot != null) cardInserted(cardInSlot);
        });
    }

    public void sendFinalConfirmResult(boolean confirmed) {
        post(() -> {
            // Only a pending confirmation is answered; stray confirmations are ignored.
            if (transaction == null || transaction.phase != Phase.FINAL_CONFIRM) return;
            transaction = null;
            listener.onReturnTransactionResult(confirmed ? TransactionResult.CANCEL : TransactionResult.TERMINATED);
        });
    }

    public void cancelCheckCard() {
        post(() -> {
            boolean waiting = transaction != null && transaction.phase == Phase.WAITING_FOR_CARD;
            if (waiting) transaction = null;
            listener.onReturnCancelCheckCardResult(waiting);
        });
    }

    public void cancelSelectApplication() {
        post(() -> {
            if (transaction == null || transaction.phase != Phase.SELECT_APPLICATION) {
                listener.onError(Error.COMM_ERROR, "No application selection pending");
                return;
            }
            transaction.phase = Phase.FINAL_CONFIRM;
            listener.onRequestFinalConfirm();
        });
    }

    public void cancelPinEntry() {
        post(() -> {
            boolean pending = transaction != null && transaction.phase == Phase.PIN_ENTRY;
            listener.onReturnPinEntryResult(PinEntryResult.CANCEL, new Hashtable<>());
            if (pending) {
                transaction = null;
                listener.onReturnTransactionResult(TransactionResult.CANCEL);
            }
        });
    }

    public void setPinPadButtons(Hashtable<String, Rect> buttons) {
        post(() -> listener.onReturnSetPinPadButtonsResult(buttons != null && !buttons.isEmpty()));
    }

    public void selectApplication(int index) {
        post(() -> {
            Transaction t = transaction;
            if (t == null || t.phase != Phase.SELECT_APPLICATION || index < 0 || index >= t.card.applications.size()) {
                listener.onError(Error.INVALID_INPUT, "No application " + index);
                return;
            }
            t.application = index;
            verifyCardholder(t);
        });
    }

    public void sendOnlineProcessResult(String tlv) {
        post(() -> {
            Transaction t = transaction;
            if (t == null || t.phase != Phase.ONLINE_PROCESS) {
                listener.onError(Error.INVALID_INPUT, "No online process pending");
                return;
            }
            transaction = null;
            String authCode = decodeTlv(tlv).get("8a");
            boolean issuerApproved = "3030".equals(authCode);
            if (issuerApproved && !t.card.declines) {
                listener.onReturnBatchData(cardTlv(t, "40", "05") + tlv("8A", authCode));
                listener.onReturnTransactionResult(TransactionResult.APPROVED);
            } else {
                if (issuerApproved) listener.onReturnReversalData(cardTlv(t, "00", "05") + tlv("8A", authCode));
                listener.onReturnTransactionResult(TransactionResult.DECLINED);
            }
            if (cardInSlot != null) listener.onRequestDisplayText(DisplayText.REMOVE_CARD, "Remove card");
        });
    }

    // endregion

    // region The simulated card flow

    private void cardInserted(SimulatedCard card) {
        Transaction t = transaction;
        if (t == null || t.phase != Phase.WAITING_FOR_CARD || !t.accepts("INSERT")) {
            listener.onReturnCheckCardResult(CheckCardResult.INSERTED_CARD, new Hashtable<>());
            return;
        }
        t.card = card;
        if (!card.hasChip) {
            transaction = null;
            listener.onReturnCheckCardResult(CheckCardResult.NOT_ICC, new Hashtable<>());
            return;
        }
        listener.onReturnCheckCardResult(CheckCardResult.INSERTED_CARD, new Hashtable<>());
        if (!card.readable) {
            transaction = null;
            listener.onRequestDisplayText(DisplayText.FALLBACK_UNREADABLE_CHIP, "Chip unreadable");
            listener.onRequestDisplayText(DisplayText.INSERT_SWIPE_OR_TRY_ANOTHER_CARD, "Insert, swipe or try another card");
            return;
        }
        if (card.applications.isEmpty()) {
            transaction = null;
            listener.onRequestDisplayText(DisplayText.NO_EMV_APPS, "No EMV applications");
            return;
        }
        listener.onRequestDisplayText(DisplayText.PROCESSING, "Processing");
        if (card.applications.size() > 1) {
            t.phase = Phase.SELECT_APPLICATION;
            listener.onRequestSelectApplication(new ArrayList<>(card.applications));
        } else {
            verifyCardholder(t);
        }
    }

    private void verifyCardholder(Transaction t) {
        if (t.card.pin != null) {
            t.phase = Phase.PIN_ENTRY;
            listener.onRequestPinEntry(PinEntrySource.PHONE);
        } else {
            goOnline(t, "05");
        }
    }

    private void goOnline(Transaction t, String posEntryMode) {
        t.phase = Phase.ONLINE_PROCESS;
        listener.onRequestOnlineProcess(cardTlv(t, "80", posEntryMode));
    }

    /** The card's answer for this transaction, with the cryptogram type (9F27) asked for. */
    private static String cardTlv(Transaction t, String cryptogramType, String posEntryMode) {
        SimulatedCard card = t.card;
        String pan = card.maskedPan().length() % 2 == 0 ? card.maskedPan() : card.maskedPan() + "F";
        String label = card.applications.isEmpty() ? "CONTACTLESS" : card.applications.get(t.application);
        String amount = String.format("%012d", t.amount.movePointRight(2).longValueExact());
        String cvm = "07".equals(posEntryMode) ? "1F0302" : card.pin != null ? "420300" : "1E0300";
        String cryptogram = hexBytes(sha256(card.pan + amount + t.currencyCode + cryptogramType), 8);
        return tlv("5A", pan)
                + tlv("5F24", card.expiry + "31")
                + tlv("4F", String.format("A0000000%02X1010", t.application + 1))
                + tlv("50", hex(label))
                + tlv("9F02", amount)
                + tlv("5F2A", "0" + t.currencyCode)
                + tlv("9F27", cryptogramType)
                + tlv("9F26", cryptogram)
                + tlv("9F34", cvm)
                + tlv("9F39", posEntryMode)
                + tlv("9F1E", hex(serialNumber.substring(serialNumber.length() - 8)));
    }

    private void pinEntered(String pin) {
        Transaction t = transaction;
        if (t == null || t.phase != Phase.PIN_ENTRY) return;
        for (int i = 1; i <= pin.length(); i++) listener.onRequestDisplayAsterisk(i);
        if (pin.equals(t.card.pin)) {
            Hashtable<String, String> data = new Hashtable<>();
            data.put("epb", hexBytes(sha256(pin + t.card.pan), 8));
            data.put("ksn", hex(serialNumber));
            listener.onReturnPinEntryResult(PinEntryResult.ENTERED, data);
            goOnline(t, "05");
            return;
        }
        t.pinTriesLeft--;
        if (t.pinTriesLeft == 0) {
            transaction = null;
            listener.onReturnPinEntryResult(PinEntryResult.INCORRECT_PIN, new Hashtable<>());
            listener.onReturnTransactionResult(TransactionResult.DECLINED);
            return;
        }
        listener.onRequestDisplayText(t.pinTriesLeft == 1 ? DisplayText.LAST_PIN_TRY : DisplayText.INCORRECT_PIN, "Incorrect PIN");
        listener.onRequestPinEntry(PinEntrySource.PHONE);
    }

    private void cardSwiped(SimulatedCard card) {
        Transaction t = transaction;
        if (t == null || t.phase != Phase.WAITING_FOR_CARD || !t.accepts("SWIPE")) return;
        transaction = null;
        t.swipeCount++;
        if (!card.readable) {
            listener.onReturnCheckCardResult(CheckCardResult.BAD_SWIPE, new Hashtable<>());
            return;
        }
        String track2 = card.pan + "=" + card.expiry + card.serviceCode() + "00000000";
        byte[] key = sha256(serialNumber + t.swipeCount);
        byte[] plain = track2.getBytes(StandardCharsets.US_ASCII);
        StringBuilder cipher = new StringBuilder();
        for (int i = 0; i < plain.length; i++) cipher.append(String.format("%02X", plain[i] ^ key[i % key.length]));
        Hashtable<String, String> data = new Hashtable<>();
        data.put("maskedPAN", card.maskedPan());
        data.put("encTrack2", cipher.toString());
        data.put("serviceCode", card.serviceCode());
        data.put("serialNumber", serialNumber);
        data.put("swipeCount", String.valueOf(t.swipeCount));
        data.put("productID", connectionMode.name());
        listener.onReturnCheckCardResult(CheckCardResult.MSR, data);
    }

    private void cardTapped(SimulatedCard[] cards) {
        Transaction t = transaction;
        if (t == null || t.phase != Phase.WAITING_FOR_CARD || !t.accepts("TAP")) return;
        if (cards.length > 1) {
            listener.onRequestDisplayText(DisplayText.MULTIPLE_CARDS_DETECTED, "Present one card only");
            return;
        }
        t.card = cards[0];
        if (!t.card.readable) {
            transaction = null;
            listener.onRequestDisplayText(DisplayText.TRY_AGAIN, "Try again");
            return;
        }
        transaction = null;
        listener.onRequestDisplayText(DisplayText.PROCESSING, "Processing");
        listener.onRequestOnlineProcess(cardTlv(t, "80", "07"));
    }

    private void cardRemoved() {
        if (cardInSlot == null) return;
        cardInSlot = null;
        Transaction t = transaction;
        if (t != null && t.card != null) {
            transaction = null;
            listener.onReturnTransactionResult(TransactionResult.ICC_CARD_REMOVED);
        } else {
            listener.onRequestDisplayText(DisplayText.CARD_REMOVED, "Card removed");
        }
    }

    // endregion

    // region Simulation: how a run presents the reader, its surroundings and a card (not SDK API)

    private static void simulate(Runnable action) {
        executor.execute(action);
    }

    /** A reader that answers to Bluetooth; reported to a running scan. */
    public static void bringIntoRange(BluetoothDevice device) {
        simulate(() -> {
            if (!devicesInRange.contains(device)) devicesInRange.add(device);
            if (instance != null) instance.reportScanResults();
        });
    }

    public static void setUsbAttached(boolean attached) {
        simulate(() -> usbAttached = attached);
    }

    public static void setSerialAvailable(boolean available) {
        simulate(() -> serialAvailable = available);
    }

    /** Sets the battery; a level at or below 10 (5) is reported as low (critically low) to a connected host. */
    public static void setBattery(int level, boolean isCharging) {
        simulate(() -> {
            batteryLevel = level;
            charging = isCharging;
            if (instance != null && instance.connected() && !isCharging && level <= 10) {
                instance.listener.onBatteryLow(level <= 5 ? BatteryStatus.CRITICALLY_LOW : BatteryStatus.LOW);
            }
        });
    }

    /** The link to the reader breaks (out of range, cable pulled, reader off). */
    public static void dropConnection() {
        simulate(() -> {
            if (instance == null || !instance.connected()) return;
            ConnectionMode mode = connectionMode;
            instance.disconnected();
            if (mode == ConnectionMode.BLUETOOTH) instance.listener.onBTDisconnected();
            else if (mode == ConnectionMode.USB) instance.listener.onUsbDisconnected();
            else instance.listener.onSerialDisconnected();
        });
    }

    public static void insertCard(SimulatedCard card) {
        simulate(() -> {
            cardInSlot = card;
            if (instance != null && instance.connected()) instance.cardInserted(card);
        });
    }

    public static void removeCard() {
        simulate(() -> {
            if (instance != null && instance.connected()) instance.cardRemoved();
            else cardInSlot = null;
        });
    }

    public static void swipeCard(SimulatedCard card) {
        simulate(() -> {
            if (instance != null && instance.connected()) instance.cardSwiped(card);
        });
    }

    /** Taps one card, or several at once. */
    public static void tapCard(SimulatedCard... cards) {
        simulate(() -> {
            if (instance != null && instance.connected()) instance.cardTapped(cards);
        });
    }

    /** The cardholder keys this PIN on the PIN pad and presses enter. */
    public static void enterPin(String pin) {
        simulate(() -> {
            if (instance != null) instance.pinEntered(pin);
        });
    }

    /** Waits until every command and callback posted so far has run. */
    public static void awaitIdle() {
        try {
            executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Back to a fresh reader: nothing in range or attached, no card, default battery and versions. */
    public static void reset() {
        simulate(() -> {
            devicesInRange.clear();
            usbAttached = false;
            serialAvailable = false;
            batteryLevel = 80;
            charging = false;
            firmwareVersion = "1.0.0";
            configVersion = "1.0";
            terminalSettings.clear();
            connectionMode = ConnectionMode.NONE;
            connectedDevice = null;
            scanPrefixes = null;
            cardInSlot = null;
            transaction = null;
        });
        awaitIdle();
    }

    static void runOnReaderThread(Runnable action) {
        executor.execute(action);
    }

    static boolean isConnected() {
        return connectionMode != ConnectionMode.NONE;
    }

    static int batteryLevel() {
        return batteryLevel;
    }

    // endregion
}
