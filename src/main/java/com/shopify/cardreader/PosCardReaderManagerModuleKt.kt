/*
 * Defines the event name strings for the card reader manager, each built as the module name, a dot
 * and a suffix, so the scan result constant reads PosCardReaderManager.ScanResult. The file-level
 * JvmName fixes the Java class name that holds these top-level constants.
 */
@file:JvmName("PosCardReaderManagerModuleKt")

package com.shopify.cardreader

/**
 * Private to this file, so only the constants below build on it; changing it renames every event
 * at once.
 */
private const val MODULE_NAME = "PosCardReaderManager"
internal const val RCT_EVENT_SCAN_RESULT = "$MODULE_NAME.ScanResult"
internal const val RCT_EVENT_CARD_READER_LIST_UPDATE = "$MODULE_NAME.CardReaderListUpdate"
internal const val RCT_EVENT_OTA_UPDATE = "$MODULE_NAME.OtaUpdate"
internal const val RCT_EVENT_CARD_SLOT_STATUS_CHANGE = "$MODULE_NAME.CardSlotStatusChange"
internal const val RCT_EVENT_STATE_TRANSITION = "$MODULE_NAME.StateTransition"
/**
 * The analytics events put AnalyticsEvent after the dot, as in
 * PosCardReaderManager.AnalyticsEventError.
 */
internal const val RCT_EVENT_ANALYTICS_TRANSACTION_STATUS_EVENT = "$MODULE_NAME.AnalyticsEventTransactionStatusEvent"
internal const val RCT_EVENT_ANALYTICS_CARD_READER_CONNECTED_EVENT = "$MODULE_NAME.AnalyticsEventCardReaderConnected"
internal const val RCT_EVENT_ANALYTICS_CARD_READER_DISCONNECTED_EVENT = "$MODULE_NAME.AnalyticsEventCardReaderDisconnected"
internal const val RCT_EVENT_ANALYTICS_CARD_READER_UPDATE_STARTED_EVENT = "$MODULE_NAME.AnalyticsEventCardReaderUpdateStarted"
internal const val RCT_EVENT_ANALYTICS_CARD_READER_UPDATE_SUCCESS_EVENT = "$MODULE_NAME.AnalyticsEventCardReaderUpdateSuccess"
internal const val RCT_EVENT_ANALYTICS_CARD_READER_UPDATE_PROGRESS_EVENT =
    "$MODULE_NAME.AnalyticsEventCardReaderUpdateProgress"
internal const val RCT_EVENT_ANALYTICS_CARD_READER_UPDATE_FAILED_EVENT = "$MODULE_NAME.AnalyticsEventCardReaderUpdateFailed"
internal const val RCT_EVENT_ANALYTICS_ERROR_EVENT = "$MODULE_NAME.AnalyticsEventError"
