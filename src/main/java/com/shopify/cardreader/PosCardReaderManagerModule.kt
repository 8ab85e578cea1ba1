package com.shopify.cardreader

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.shopify.cardreader.internal.serialization.AnalyticsEventCardReaderConnectedDescriptor
import com.shopify.cardreader.internal.serialization.AnalyticsEventCardReaderDisconnectedDescriptor
import com.shopify.cardreader.internal.serialization.AnalyticsEventCardReaderUpdateFailedDescriptor
import com.shopify.cardreader.internal.serialization.AnalyticsEventCardReaderUpdateProgressDescriptor
import com.shopify.cardreader.internal.serialization.AnalyticsEventCardReaderUpdateStartedDescriptor
import com.shopify.cardreader.internal.serialization.AnalyticsEventCardReaderUpdateSuccessDescriptor
import com.shopify.cardreader.internal.serialization.AnalyticsEventErrorDescriptor
import com.shopify.cardreader.internal.serialization.AnalyticsEventTransactionStatusDescriptor
import com.shopify.cardreader.internal.serialization.RNSerialization
import com.shopify.cardreader.internal.serialization.toDescriptor
import com.shopify.pos.kmmshared.models.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.serializer
import kotlin.time.Duration.Companion.seconds

@Suppress("unused")
class PosCardReaderManagerModule(
    reactContext: ReactApplicationContext,
    private val logger: Logger = EmptyLogger,
) : ReactContextBaseJavaModule(reactContext) {

    /**
     * Its message carries the requested UUID and becomes the rejection seen by JS when connect
     * finds no matching reader.
     */
    private class CardReaderNotFoundException(uuid: UUID) :
        RuntimeException("Failed to find card reader by provided UUID: `$uuid`")

    private class MissingLocationPermissionError :
        RuntimeException("Missing location permission")

    /**
     * SupervisorJob keeps one failed child from cancelling its siblings. A crash in one collector
     * or promise body leaves the other collectors running. Work runs on the main dispatcher.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * The JS emitter is looked up on first emit instead of at construction.
     */
    private val eventEmitter by lazy {
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
    }
    /**
     * The first access initializes the shared manager and starts the three state collectors. Lazy
     * keeps this to once per module instance, so later calls do not add duplicate collectors or
     * emit each event twice.
     */
    val cardReaderManager by lazy {
        initCardReaderManager()
    }
    /**
     * Analytics stay off until JS calls subscribeToAnalytics.
     */
    private var subscribedAnalytics = false

    private fun initCardReaderManager(): CardReaderManager {
        // CardReaderManager is one shared object. If it is already initialized, this instance's
        // logger and analytics listener are not installed, so analytics reach only the listener
        // that was registered first.
        if (!CardReaderManager.isInitialized()) {
            CardReaderManager.init(
                application = reactApplicationContext,
                logger = logger,
                analyticsEventListener = analyticsListener,
            )
        }
        // These collectors run until onCatalystInstanceDestroy cancels the scope. Each state event
        // goes to JS as a separately named event, with its payload encoded from the event's
        // descriptor.
        scope.launch {
            CardReader.state.collect { event ->
                when (event) {
                    is CardReaderStateEvent.ConnectionStateChanged -> {
                        eventEmitter.emit(
                            EVENT_STATE_CHANGED,
                            RNSerialization.encode(
                                item = event.toDescriptor(),
                                serializer = CardReaderServiceStateEventChangedDescriptor.serializer(),
                            ),
                        )
                    }
                    is CardReaderStateEvent.ConnectionStateReset -> {
                        eventEmitter.emit(
                            EVENT_STATE_RESET,
                            RNSerialization.encode(
                                item = event.toDescriptor(),
                                serializer = CardReaderServiceStateEventResetDescriptor.serializer(),
                            ),
                        )
                    }
                }
            }
        }
        scope.launch {
            CardReader.otaUpdateSessionState.collect { event ->
                when (event) {
                    is OtaUpdateSessionStateCompleted -> {
                        eventEmitter.emit(
                            EVENT_OTA_COMPLETE,
                            RNSerialization.encode(
                                item = event.toDescriptor(),
                                serializer = CardReaderServiceOtaSessionStateCompletedDescriptor.serializer(),
                            ),
                        )
                    }
                    is OtaUpdateSessionStateFailed -> {
                        eventEmitter.emit(
                            EVENT_OTA_FAILED,
                            RNSerialization.encode(
                                item = event.toDescriptor(),
                                serializer = CardReaderServiceOtaSessionStateFailedDescriptor.serializer(),
                            ),
                        )
                    }
                    is OtaUpdateSessionStateInProgress -> {
                        eventEmitter.emit(
                            EVENT_OTA_PROGRESS,
                            RNSerialization.encode(
                                item = event.toDescriptor(),
                                serializer = CardReaderServiceOtaSessionStateInProgressDescriptor.serializer(),
                            ),
                        )
                    }
                    is OtaUpdateSessionStateNotStarted -> {
                        eventEmitter.emit(
                            EVENT_OTA_NOT_STARTED,
                            RNSerialization.encode(
                                item = event.toDescriptor(),
                                serializer = CardReaderServiceOtaSessionStateNotStartedDescriptor.serializer(),
                            ),
                        )
                    }
                }
            }
        }
        scope.launch {
            CardReader.transactionState.collect { event ->
                when (event) {
                    is TransactionStateEvent.TransactionCompleted -> {
                        eventEmitter.emit(
                            EVENT_PAYMENT_COMPLETE,
                            RNSerialization.encode(
                                item = event.toDescriptor(),
                                serializer = CardReaderServiceTransactionStateEventCompletedDescriptor.serializer(),
                            ),
                        )
                    }
                    is TransactionStateEvent.TransactionFailed -> {
                        eventEmitter.emit(
                            EVENT_PAYMENT_FAILED,
                            RNSerialization.encode(
                                item = event.toDescriptor(),
                                serializer = CardReaderServiceTransactionStateEventFailedDescriptor.serializer(),
                            ),
                        )
                    }
                    is TransactionStateEvent.TransactionInProgress -> {
                        eventEmitter.emit(
                            EVENT_PAYMENT_PROGRESS,
                            RNSerialization.encode(
                                item = event.toDescriptor(),
                                serializer = CardReaderServiceTransactionStateEventInProgressDescriptor.serializer(),
                            ),
                        )
                    }
                    is TransactionStateEvent.TransactionNotStarted -> {
                        eventEmitter.emit(
                            EVENT_PAYMENT_NOT_STARTED,
                            RNSerialization.encode(
                                item = event.toDescriptor(),
                                serializer = CardReaderServiceTransactionStateEventNotStartedDescriptor.serializer(),
                            ),
                        )
                    }
                }
            }
        }
        // Returns the shared object itself, whether or not this call initialized it.
        return CardReaderManager
    }

    /**
     * This must stay declared below cardReaderManager and be read only through the lazy
     * initializer. Property initializers run in declaration order, so an eager call to
     * initCardReaderManager would pass this listener before it was assigned.
     */
    private val analyticsListener = object : AnalyticsEventListener {
        override fun onEvent(event: AnalyticsEvent) {
            handleAnalyticsEvent(event)
        }
    }

    /**
     * Analytics events that arrive while unsubscribed are dropped, not buffered. A later
     * subscribeToAnalytics does not replay them.
     */
    private fun handleAnalyticsEvent(event: AnalyticsEvent) {
        if (!subscribedAnalytics) {
            return
        }
        when (event) {
            is AnalyticsEvent.Error -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventError", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventErrorDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.Connected -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventCardReaderConnected", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventCardReaderConnectedDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.Disconnected -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventCardReaderDisconnected", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventCardReaderDisconnectedDescriptor.serializer(),
                ))
            }

            // Update events may have no descriptor; then null is emitted.
            is AnalyticsEvent.CardReaderUpdateStarted -> {
                // If the descriptor is null, let is skipped and null is emitted as the payload.
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventCardReaderUpdateStarted", event.toDescriptor()?.let {
                    RNSerialization.encode(
                        item = it,
                        serializer = AnalyticsEventCardReaderUpdateStartedDescriptor.serializer(),
                    )
                })
            }

            is AnalyticsEvent.CardReaderUpdateProgress -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventCardReaderUpdateProgress", event.toDescriptor()?.let {
                    RNSerialization.encode(
                        item = it,
                        serializer = AnalyticsEventCardReaderUpdateProgressDescriptor.serializer(),
                    )
                })
            }

            is AnalyticsEvent.CardReaderUpdateSuccess -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventCardReaderUpdateSuccess", event.toDescriptor()?.let {
                    RNSerialization.encode(
                        item = it,
                        serializer = AnalyticsEventCardReaderUpdateSuccessDescriptor.serializer(),
                    )
                })
            }

            is AnalyticsEvent.CardReaderUpdateFailed -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventCardReaderUpdateFailed", event.toDescriptor()?.let {
                    RNSerialization.encode(
                        item = it,
                        serializer = AnalyticsEventCardReaderUpdateFailedDescriptor.serializer(),
                    )
                })
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.ApplicationSelectionStarted -> {
                // Every transaction-status subtype is emitted under this one event name with the
                // same descriptor serializer. JS must tell the subtypes apart from the encoded
                // payload.
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.ApplicationSelected -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.CardBlocked -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.CardInserted -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.CardRemovedAfterPayment -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.CardRemovedEarly -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.CardSwiped -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.CardSwipeFailed -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.CardTapped -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.CardTapFailed -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.RemoveCardRequested -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.FallbackUnableToReadChip -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.FallbackUnsupportedChip -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.GeneratedAC1 -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.GeneratedAC2 -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.MultipleCardsDetected -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.PinEntryFailed -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.PinEntryRequested -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.PinEntrySuccess -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.ReceivedARPC -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.ReferToMobileDevice -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.Started -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.SwipedCardNeedsInsert -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.WaitingForCard -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.TapAttemptsExceeded -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.Finished -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.SwipeCardHasChip -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.TimedoutWaitingForCard -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.CardReaderGeneratedArqc -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.CardReaderGeneratedTC -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.ContactlessCardReadSuccess -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.CardReaderSwipeSuccess -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    item = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }
        }
    }

    // Runs the action on the module scope with the promise as receiver.
    private operator fun Promise.invoke(action: suspend Promise.() -> Unit) {
        // launch returns at once, so every @ReactMethod returns before its work is done. Results
        // reach JS only through resolve or reject on this promise.
        scope.launch { action() }
    }

    /**
     * Cancelling the scope stops the state collectors and any promise body still suspended. The
     * shared CardReaderManager stays initialized after this.
     */
    override fun onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy()
        scope.cancel()
    }

    @ReactMethod
    fun startScan(timeoutInSeconds: String, promise: Promise) = promise {
        try {
            // An empty string means no timeout, and null is passed. Any other value is parsed as
            // whole seconds, so "30" becomes 30 seconds. A non-numeric value throws
            // NumberFormatException and rejects the promise.
            if (timeoutInSeconds.isEmpty()) {
                cardReaderManager.startScan(null)
                resolve(SUCCESS_RESULT)
                // Returning here skips the second startScan and resolve below.
                return@promise
            }
            cardReaderManager.startScan(timeoutInSeconds.toLong().seconds)
            resolve(SUCCESS_RESULT)
        } catch (throwable: Throwable) {
            reject(throwable)
        }
    }

    @ReactMethod
    fun currentState(promise: Promise) = promise {
        try {
            // Reading cardReaderManager here may be the first access, which also initializes the
            // manager and starts the collectors.
            val result = RNSerialization.encode(
                item = cardReaderManager.getState().toDescriptor(),
                serializer = CardReaderManagerStateDescriptor.serializer(),
            )
            resolve(result)
        } catch (throwable: Throwable) {
            reject(throwable)
        }
    }

    @ReactMethod
    fun stopScan(promise: Promise) = promise {
        try {
            cardReaderManager.stopScan()
            resolve(SUCCESS_RESULT)
        } catch (throwable: Throwable) {
            reject(throwable)
        }
    }

    @ReactMethod
    fun retryScan(promise: Promise) = promise {
        try {
            cardReaderManager.retryScan()
            resolve(SUCCESS_RESULT)
        } catch (throwable: Throwable) {
            reject(throwable)
        }
    }

    @ReactMethod
    fun getCardReaders(promise: Promise) = promise {
        try {
            val readers = cardReaderManager.getReaderList()
            // The reader list is wrapped in an adapter so the collection encodes with the
            // per-reader descriptor serializer.
            val result = RNSerialization.encode(
                item = CardReaderEncodeMapAdapter(readers),
                serializer = CardReaderEncodeMapAdapter.serializer(CardReaderDescriptor.serializer()),
            )
            resolve(result)
        } catch (throwable: Throwable) {
            reject(throwable)
        }
    }

    @ReactMethod
    fun connect(uuid: String, promise: Promise) = promise {
        try {
            val readerUuid = UUID(uuid)
            // A reader that is not in the manager's list fails here before connect is attempted.
            val cardReader = cardReaderManager.findCardReader(readerUuid)
                ?: throw CardReaderNotFoundException(readerUuid)
            cardReaderManager.connect(cardReader)
            resolve(SUCCESS_RESULT)
        } catch (throwable: Throwable) {
            reject(throwable)
        }
    }

    @ReactMethod
    fun startPayment(readableMap: ReadableMap, entryModes: ReadableArray, promise: Promise) {
        promise {
            try {
                // Decoding the map and entry modes happens inside the try block, so malformed
                // input rejects the promise instead of escaping the coroutine.
                cardReaderManager.startPayment(
                    params = RNDeserialization.decodePaymentParamsCardReader(
                        readableMap = readableMap,
                        entryModes = RNMapAdapterForNativeReadableArray(entryModes),
                    ),
                )
                resolve(SUCCESS_RESULT)
            } catch (throwable: Throwable) {
                reject(throwable)
            }
        }
    }

    @ReactMethod
    fun cancel(promise: Promise) {
        promise {
            try {
                // Waits until the cancel completes before resolving. Methods without await, such
                // as stopScan and disconnect, resolve as soon as the call returns. Because
                // Throwable is caught, a CancellationException from scope teardown rejects the
                // promise instead of leaving it pending.
                cardReaderManager.cancel().await()
                resolve(SUCCESS_RESULT)
            } catch (throwable: Throwable) {
                reject(throwable)
            }
        }
    }

    @ReactMethod
    fun startOtaUpdates(versions: ReadableArray, promise: Promise) {
        promise {
            try {
                // The JS array is wrapped in an adapter rather than copied element by element. The
                // promise resolves only once the OTA start completes.
                cardReaderManager.startOtaUpdates(RNMapAdapterForNativeReadableArray(versions)).await()
                resolve(SUCCESS_RESULT)
            } catch (throwable: Throwable) {
                reject(throwable)
            }
        }
    }

    @ReactMethod
    fun disconnect(promise: Promise) {
        promise {
            try {
                cardReaderManager.disconnect()
                resolve(SUCCESS_RESULT)
            } catch (throwable: Throwable) {
                reject(throwable)
            }
        }
    }

    @ReactMethod
    fun forgetReader(uuid: String, promise: Promise) {
        promise {
            try {
                // The raw string is passed on unparsed. This differs from connect, which builds a
                // UUID first.
                cardReaderManager.forgetReader(uuid)
                resolve(SUCCESS_RESULT)
            } catch (throwable: Throwable) {
                reject(throwable)
            }
        }
    }

    @ReactMethod
    fun awaitCardRemoved(promise: Promise) {
        promise {
            try {
                val result = cardReaderManager.awaitCardRemoved().await()
                // Resolves with the encoded Unit value rather than SUCCESS_RESULT, so JS gets
                // whatever RNSerialization produces for Unit.
                resolve(RNSerialization.encode(item = result, serializer = kotlin.Unit.serializer()))
            } catch (throwable: Throwable) {
                reject(throwable)
            }
        }
    }

    @ReactMethod
    fun completePayment(promise: Promise) {
        promise {
            try {
                cardReaderManager.completePayment().await()
                resolve(SUCCESS_RESULT)
            } catch (throwable: Throwable) {
                reject(throwable)
            }
        }
    }

    @ReactMethod
    fun selectApplication(name: String, promise: Promise) {
        promise {
            try {
                val result = cardReaderManager.selectApplication(name).await()
                // Like awaitCardRemoved, this resolves with an encoded Unit, and only after the
                // selection completes.
                resolve(RNSerialization.encode(item = result, serializer = kotlin.Unit.serializer()))
            } catch (throwable: Throwable) {
                reject(throwable)
            }
        }
    }

    @ReactMethod
    fun subscribeToAnalytics(promise: Promise) {
        promise {
            try {
                // Takes effect for the next analytics event. Only events from a listener this
                // module registered during init reach handleAnalyticsEvent.
                subscribedAnalytics = true
                resolve(SUCCESS_RESULT)
            } catch (throwable: Throwable) {
                reject(throwable)
            }
        }
    }

    @ReactMethod
    fun unsubscribeFromAnalytics(promise: Promise) {
        promise {
            try {
                subscribedAnalytics = false
                resolve(SUCCESS_RESULT)
            } catch (throwable: Throwable) {
                reject(throwable)
            }
        }
    }

    /**
     * JS looks the module up by this name. Analytics event names use the same
     * "PosCardReaderManager." prefix.
     */
    override fun getName(): String {
        return "PosCardReaderManager"
    }
}
