/*
 * Defines the closed set of events a card-reader wrapper can report: scan results, Bluetooth, USB
 * and serial connection changes, session setup, card and PIN prompts, transaction outcomes and
 * battery warnings. Payload-free events are singleton objects, and events that carry data are
 * classes holding devices, strings, device info, card data or enums from BBDeviceController.
 * Related failures and outcomes are grouped under nested sealed classes, so a handler can match
 * one category with a single `is` check or match each case.
 */
package com.shopify.pos.bbposwrapper

import android.bluetooth.BluetoothDevice
import com.bbpos.bbdevice.BBDeviceController

/**
 * Because the hierarchy is sealed, a `when` used as an expression over BbposEvent must cover every
 * subtype or have an else branch, so adding an event breaks such matches until they handle it.
 */
sealed class BbposEvent {

    /**
     * A plain class, not a data class, so two ScanResult instances with equal device lists still
     * compare unequal; compare the lists, not the events.
     */
    class ScanResult(
        val devices: List<BluetoothDevice>
    ) : BbposEvent()

    object DeviceScanTimeout : BbposEvent()

    class BluetoothDeviceConnected(
        val device: BluetoothDevice
    ) : BbposEvent()
    object BluetoothDeviceDisconnected : BbposEvent()
    object UsbDeviceConnected : BbposEvent()
    object UsbDeviceDisconnected : BbposEvent()
    object SerialDeviceConnected : BbposEvent()
    object SerialDeviceDisconnected : BbposEvent()

    object SessionInitialized : BbposEvent()

    object TerminalSettingsApplied : BbposEvent()

    class TerminalSettingResult(
        val setting: String
    ) : BbposEvent()

    /**
     * Only these five subtypes are data classes, so two errors of the same kind with the same
     * message are equal and deduplicate in sets.
     */
    sealed class SessionError : BbposEvent() {
        data class NotInitialized(val message: String) : SessionError()
        data class FirmwareNotSupported(val message: String) : SessionError()
        data class InvalidSession(val message: String) : SessionError()
        data class InvalidVendorToken(val message: String) : SessionError()
        data class UnknownError(val message: String): SessionError()
    }

    /**
     * These errors carry no detail, so each is a single shared instance and can be matched by
     * identity.
     */
    sealed class BluetoothConnectivityError : BbposEvent() {
        object BatteryCriticallyLow : BluetoothConnectivityError()
        object ReaderPairedWithAnotherDevice : BluetoothConnectivityError()
        object LocationPermissionDenied : BluetoothConnectivityError()
    }

    sealed class UsbConnectivityError : BbposEvent() {
        object UsbDevicePermissionDenied : UsbConnectivityError()
        object UsbDeviceNotFound : UsbConnectivityError()
        object UsbNotSupported : UsbConnectivityError()
    }

    sealed class SerialConnectivityError : BbposEvent() {
        object SerialDevicePermissionDenied : SerialConnectivityError()
        object SerialDeviceFailedToStart : SerialConnectivityError()
    }

    object RequestFinalConfirm : BbposEvent()

    /**
     * `is Transaction` matches all six outcomes at once, including Approved.
     */
    sealed class Transaction : BbposEvent() {
        object CardDeclined : Transaction()
        object Terminated : Transaction()
        object Timeout : Transaction()
        object NoIccError : Transaction()
        object DeviceError : Transaction()
        object Approved : Transaction()
    }

    class DeviceInfoResult(
        val deviceInfo: BbposDeviceInfo
    ) : BbposEvent()

    object DeviceInfoResultError : BbposEvent()

    object PaymentProcessing : BbposEvent()

    object PaymentDeclined: BbposEvent()

    object InsertCard : BbposEvent()
    object RemoveCard : BbposEvent()
    object CardInserted : BbposEvent()
    object CardRemoved : BbposEvent()

    object WaitingForCard: BbposEvent()
    object MultipleCardsDetected: BbposEvent()
    object NotIccCard: BbposEvent()

    object NoIccEmvApps: BbposEvent()

    object InsertOrSwipeCard: BbposEvent()

    object InsertSwipeOrTryAnotherCard: BbposEvent()

    object ReferToYourPaymentDevice: BbposEvent()

    /**
     * isSuccess is the only payload, so a handler must read it to tell the two outcomes apart.
     */
    class CheckCardCancelled(val isSuccess: Boolean): BbposEvent()

    /**
     * A data class, so equality and copy follow the PIN entry source.
     */
    data class RequestPinEntry(
        val pinEntrySource: BBDeviceController.PinEntrySource
    ) : BbposEvent()

    object PinPadButtonsSet: BbposEvent()

    class RequestDisplayAsterisks(
        val asteriskCount: Int
    ) : BbposEvent()

    class PinEntryResult(
        val pinEntryResult: BBDeviceController.PinEntryResult
    ) : BbposEvent()

    object TryAgain: BbposEvent()
    object LastPinTry: BbposEvent()
    object IncorrectPin: BbposEvent()

    object SwipeFailed: BbposEvent()
    object SwipeAttemptsExceeded: BbposEvent()

    object CommunicationError: BbposEvent()
    object UnknownError: BbposEvent()

    class CardSwiped(
        val swipeData: BbposCardData.SwipeData
    ) : BbposEvent()

    /**
     * Any BbposCardData is accepted here, while the three events below accept only the EmvData
     * subtype, so swipe data can never reach them.
     */
    class RequestSale(
        val cardData: BbposCardData
    ) : BbposEvent()

    class RequestAuth(
        val emvData: BbposCardData.EmvData
    ) : BbposEvent()

    class RequestCapture(
        val emvData: BbposCardData.EmvData
    ) : BbposEvent()

    class RequestVoid(
        val emvData: BbposCardData.EmvData
    ) : BbposEvent()

    class SelectApplication(
        val apps: List<String>
    ) : BbposEvent()

    /**
     * Only Low and CriticallyLow are modelled.
     */
    sealed class CardReaderBatteryStatus : BbposEvent() {
        object Low : CardReaderBatteryStatus()
        object CriticallyLow : CardReaderBatteryStatus()
    }
}
