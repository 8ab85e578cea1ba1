/*
 * Bridges a card reader manager to React Native JavaScript. Each @ReactMethod hands its Promise to
 * a coroutine on a main-thread scope, where a helper or action does the work and settles the
 * promise. The first read of cardReaderManager makes this module the process-wide activeModule and
 * initializes the shared CardReaderManager if no earlier module has. That first read also starts
 * long-running coroutines for reader state, the reader list and an init action. Analytics events
 * come back through one listener that forwards each to the active module, which emits it on the
 * device event emitter only while subscribedAnalytics is true. onCatalystInstanceDestroy cancels
 * the scope and gives up the active slot.
 */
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
import com.shopify.cardreader.awaitCardRemoved as awaitCardRemovedAction
import com.shopify.cardreader.cancel as cancelAction
import com.shopify.cardreader.completePayment as completePaymentAction
import com.shopify.cardreader.currentState as currentStateAction
import com.shopify.cardreader.disconnect as disconnectAction
import com.shopify.cardreader.stopScan as stopScanAction

/**
 * The logger is handed to CardReaderManager.init only when this instance is the one that performs
 * initialization. Every other instance keeps it as an internal property but does not install it in
 * the shared manager.
 */
@Suppress("unused")
class PosCardReaderManagerModule(
    reactContext: ReactApplicationContext,
    internal val logger: Logger = EmptyLogger,
) : ReactContextBaseJavaModule(reactContext) {

    /**
     * The message embeds the UUID between backticks, so a failed lookup names the exact identifier
     * that was searched for.
     */
    internal class CardReaderNotFoundException(uuid: UUID) :
        RuntimeException("Failed to find card reader by provided UUID: `$uuid`")

    /**
     * Despite its name, it extends RuntimeException, not Error, so a catch of Exception or
     * RuntimeException will pick it up.
     */
    internal class MissingLocationPermissionError :
        RuntimeException("Missing location permission")

    /**
     * Dispatchers.Main runs every action and collector on the main thread, so they never run in
     * parallel with each other. SupervisorJob means a child that fails does not cancel the scope
     * or its siblings, so one failing promise action leaves the collectors running.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Resolved on the first emit rather than in the constructor, and then reused. It comes from
     * reactApplicationContext, so it targets the JS runtime this module belongs to.
     */
    internal val eventEmitter by lazy {
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
    }
    /**
     * The lazy delegate runs initCardReaderManager at most once per module instance, so the state,
     * list and init coroutines start once per instance, on first read. Nothing in the constructor
     * touches it, so no collectors run and no init happens until something reads this property.
     */
    val cardReaderManager by lazy {
        initCardReaderManager()
    }
    /**
     * Starts false, so handleAnalyticsEvent drops every event until something sets this to true.
     * The flag is read per event, so changing it takes effect for the next event.
     */
    internal var subscribedAnalytics = false

    private fun initCardReaderManager(): CardReaderManager {
        // CardReaderManager is one shared object. If it is already initialized, this instance's
        // logger and analytics listener are not installed; analytics reach the listener that was
        // registered first, which hands them to the module that most recently got here.
        activeModule = this
        // CardReaderManager is a single object, so init runs once per process. A second module
        // instance, for example after a JS reload, skips it entirely and reuses the existing
        // configuration.
        if (!CardReaderManager.isInitialized) {
            CardReaderManager.init(
                context = reactApplicationContext,
                logger = logger,
                analyticsEventListener = analyticsListener,
            )
        }
        // These collectors run until onCatalystInstanceDestroy cancels the scope. Each state goes
        // to JS as a PosCardReaderManager.StateTransition event, with the state encoded as its
        // payload.
        scope.launch { initCardReaderStateCollector(this@PosCardReaderManagerModule) }
        // The three coroutines are independent children of the scope. Because of SupervisorJob, an
        // exception in one does not stop the other two, and all three end only through
        // cancellation.
        scope.launch { initCardReaderListCollector(this@PosCardReaderManagerModule) }
        scope.launch { InitCardReaderManagerAction(this@PosCardReaderManagerModule).execute() }
        // Returns the singleton object itself, so every module's cardReaderManager refers to the
        // same instance regardless of which module ran init.
        return CardReaderManager
    }

    /**
     * Property initializers run in declaration order during construction. Because
     * cardReaderManager is lazy, initCardReaderManager can only run after construction, when this
     * listener is already assigned and never null.
     */
    private val analyticsListener = object : AnalyticsEventListener {
        // activeModule is read on every event, so delivery follows whichever module most recently
        // ran initCardReaderManager. When it is null, for example after that module was destroyed,
        // the event goes to the instance whose listener is registered.
        override fun onEvent(event: AnalyticsEvent) {
            (activeModule ?: this@PosCardReaderManagerModule).handleAnalyticsEvent(event)
        }
    }

    /**
     * Each branch smart-casts event to that branch's type, so toDescriptor() is resolved
     * statically against that type. Reordering or merging branches can therefore change which
     * toDescriptor overload, if several exist, is called. The serializer passed beside it must
     * match the descriptor type it produces.
     */
    private fun handleAnalyticsEvent(event: AnalyticsEvent) {
        // Events arriving while unsubscribed are neither encoded nor buffered. They are lost, and
        // subscribing later does not replay them.
        if (!subscribedAnalytics) {
            return
        }
        when (event) {
            is AnalyticsEvent.Error -> {
                // The emitted payload is whatever RNSerialization.encode builds from the
                // descriptor. JS receives it under this exact event name string, so renaming the
                // string breaks the listeners on the JS side.
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventError", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventErrorDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.Connected -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventCardReaderConnected", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventCardReaderConnectedDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.Disconnected -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventCardReaderDisconnected", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventCardReaderDisconnectedDescriptor.serializer(),
                ))
            }

            // Update events may have no descriptor; then null is emitted.
            is AnalyticsEvent.CardReaderUpdateStarted -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventCardReaderUpdateStarted", event.toDescriptor()?.let {
                    RNSerialization.encode(
                        value = it,
                        serializer = AnalyticsEventCardReaderUpdateStartedDescriptor.serializer(),
                    )
                })
            }

            is AnalyticsEvent.CardReaderUpdateProgress -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventCardReaderUpdateProgress", event.toDescriptor()?.let {
                    RNSerialization.encode(
                        value = it,
                        serializer = AnalyticsEventCardReaderUpdateProgressDescriptor.serializer(),
                    )
                })
            }

            is AnalyticsEvent.CardReaderUpdateSuccess -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventCardReaderUpdateSuccess", event.toDescriptor()?.let {
                    RNSerialization.encode(
                        value = it,
                        serializer = AnalyticsEventCardReaderUpdateSuccessDescriptor.serializer(),
                    )
                })
            }

            is AnalyticsEvent.CardReaderUpdateFailed -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventCardReaderUpdateFailed", event.toDescriptor()?.let {
                    RNSerialization.encode(
                        value = it,
                        serializer = AnalyticsEventCardReaderUpdateFailedDescriptor.serializer(),
                    )
                })
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.ApplicationSelectionStarted -> {
                // Every transaction-status branch from here down emits the same event name with
                // the same serializer. JS can tell, say, CardTapped from CardSwiped only by the
                // fields of the encoded descriptor, not by the event name.
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.ApplicationSelected -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.CardBlocked -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.CardInserted -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.CardRemovedAfterPayment -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.CardRemovedEarly -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.CardSwiped -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.CardSwipeFailed -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.CardTapped -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.CardTapFailed -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.RemoveCardRequested -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.FallbackUnableToReadChip -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.FallbackUnsupportedChip -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.GeneratedAC1 -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.GeneratedAC2 -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.MultipleCardsDetected -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.PinEntryFailed -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.PinEntryRequested -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.PinEntrySuccess -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.ReceivedARPC -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.ReferToMobileDevice -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.Started -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.SwipedCardNeedsInsert -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.WaitingForCard -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.TapAttemptsExceeded -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.Finished -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.SwipeCardHasChip -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.TimedoutWaitingForCard -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.CardReaderGeneratedArqc -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.CardReaderGeneratedTC -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.ContactlessCardReadSuccess -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            is AnalyticsEvent.AnalyticsTransactionStatusEvent.CardReaderSwipeSuccess -> {
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            // The transaction-status events without a branch of their own (chip read, AC1/AC2,
            // fallback tap limit) go out the same way.
            is AnalyticsEvent.AnalyticsTransactionStatusEvent -> {
                // The catch-all branch must stay after every AnalyticsTransactionStatusEvent
                // subtype branch. A when expression takes the first matching branch, so a subtype
                // branch placed below this one would never run.
                eventEmitter.emit("PosCardReaderManager.AnalyticsEventTransactionStatusEvent", RNSerialization.encode(
                    value = event.toDescriptor(),
                    serializer = AnalyticsEventTransactionStatusDescriptor.serializer(),
                ))
            }

            // Ready and the Bluetooth pairing events have no JS event.
            else -> Unit
        }
    }

    // Runs the action on the module scope with the promise as receiver.
    private operator fun Promise.invoke(action: suspend Promise.() -> Unit) {
        // launch returns at once, so each React method returns Unit right after scheduling and the
        // JS result arrives only through the promise. Inside action, this is the Promise, which is
        // why the methods pass this to helpers and this@PosCardReaderManagerModule when an action
        // also needs the module.
        scope.launch { action() }
    }

    /**
     * Called when the React instance is torn down. The shared CardReaderManager is left
     * initialized, so a replacement module reuses it and only restarts its own collectors.
     */
    override fun onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy()
        // Cancelling ends the collectors started in initCardReaderManager and every pending
        // promise action. It also cancels this scope's job, so coroutines launched on it
        // afterwards do not run.
        scope.cancel()
        // The identity check keeps a newer module that already took over activeModule from being
        // unset by an older module's teardown.
        if (activeModule === this) {
            activeModule = null
        }
    }

    // Each method runs its implementation in the extension or action of the same name, which
    // resolves the promise with the encoded transition result (or true) and rejects it only when
    // something throws.
    @ReactMethod
    fun startScan(timeoutInSeconds: String, promise: Promise) = promise {
        // This resolves to the top-level startScan and not to this member. The member takes
        // (String, Promise), while the call passes (Promise, String), so the member is not
        // applicable and resolution moves on. connect, startPayment and startOtaUpdates below rely
        // on the same argument-order difference.
        startScan(this, timeoutInSeconds)
    }

    @ReactMethod
    fun currentState(promise: Promise) = promise {
        // The import alias is required here. The helper and this member both take a single
        // Promise, so an unaliased currentState(this) would resolve to the member and relaunch
        // itself instead of reaching the helper. stopScan, cancel, disconnect, awaitCardRemoved
        // and completePayment are aliased for the same reason.
        currentStateAction(this)
    }

    @ReactMethod
    fun stopScan(promise: Promise) = promise {
        stopScanAction(this)
    }

    @ReactMethod
    fun retryScan(promise: Promise) = promise {
        // The action receives the module as well as the promise, so it can reach module state such
        // as cardReaderManager. The pure helpers like startScan receive only the promise.
        RetryScanAction(this, this@PosCardReaderManagerModule).execute()
    }

    @ReactMethod
    fun getCardReaders(promise: Promise) = promise {
        getCardReadersAction(this, this@PosCardReaderManagerModule)
    }

    @ReactMethod
    fun connect(uuid: String, promise: Promise) = promise {
        // The uuid arrives as the raw string from JS. Any parsing into a UUID, and any failure
        // from it, happens inside the helper.
        connect(this, uuid)
    }

    @ReactMethod
    fun startPayment(readableMap: ReadableMap, entryModes: ReadableArray, promise: Promise) {
        // The block-body form behaves the same as the expression-body methods above: both return
        // Unit and settle the promise from the launched coroutine.
        promise {
            startPayment(this, readableMap, entryModes)
        }
    }

    @ReactMethod
    fun cancel(promise: Promise) {
        promise {
            cancelAction(this)
        }
    }

    @ReactMethod
    fun startOtaUpdates(versions: ReadableArray, promise: Promise) {
        promise {
            startOtaUpdates(this, versions)
        }
    }

    @ReactMethod
    fun disconnect(promise: Promise) {
        promise {
            disconnectAction(this)
        }
    }

    @ReactMethod
    fun forgetReader(uuid: String, promise: Promise) {
        promise {
            // Like connect, this takes the identifier as a plain string. Unlike connect, it goes
            // through an action that also receives the module.
            forgetReaderAction(this, this@PosCardReaderManagerModule, uuid)
        }
    }

    @ReactMethod
    fun awaitCardRemoved(promise: Promise) {
        promise {
            awaitCardRemovedAction(this)
        }
    }

    @ReactMethod
    fun completePayment(promise: Promise) {
        promise {
            completePaymentAction(this)
        }
    }

    @ReactMethod
    fun selectApplication(name: String, promise: Promise) {
        promise {
            SelectApplicationAction(this, this@PosCardReaderManagerModule, name).execute()
        }
    }

    /**
     * The listener forwards each event to activeModule, so delivery depends on the active module's
     * subscribedAnalytics. If this call reaches an instance that is not active, the flag it
     * changes does not decide what JS receives.
     */
    @ReactMethod
    fun subscribeToAnalytics(promise: Promise) {
        promise {
            SubscribeToAnalyticsAction(this, this@PosCardReaderManagerModule).run()
        }
    }

    @ReactMethod
    fun unsubscribeFromAnalytics(promise: Promise) {
        promise {
            // The listener stays installed in CardReaderManager either way. Unsubscribing only
            // makes handleAnalyticsEvent return early, and events resume reaching JS only after
            // the flag is set again.
            UnsubscribeFromAnalyticsAction(this, this@PosCardReaderManagerModule).run()
        }
    }

    /**
     * React Native registers the module under this name, and JS looks it up by the same string.
     * The emitted event names above repeat it as a hard-coded prefix, so a rename must update
     * both.
     */
    override fun getName(): String {
        return "PosCardReaderManager"
    }

    /**
     * The companion is shared by every instance in the process, which lets a newly created module
     * take over analytics routing from an older one.
     */
    private companion object {
        @Volatile
        private var activeModule: PosCardReaderManagerModule? = null
    }
}
