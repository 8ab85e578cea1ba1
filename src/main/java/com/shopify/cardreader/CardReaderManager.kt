/*
 * Creates every reader component once and then hands out the reader list and a stream of states.
 * `init` builds the wrappers and one shared reader factory. It adds a bonded-reader registry that
 * is stored in shared preferences and uses the Bluetooth adapter, then the audio, USB and serial
 * detectors and the two scanners. All of these feed a state factory that drives the state machine.
 * The lateinit fields are assigned only inside `init`, so `cardReaders`, `subscribe`,
 * `getCurrentState` and `forget` all need `init` to have run, and a second `init` call throws.
 */
package com.shopify.cardreader

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Build
import com.bbpos.swiper.SwiperController
import com.shopify.cardreader.internal.AudioCardReaderDetector
import com.shopify.cardreader.internal.BluetoothDeviceProvider
import com.shopify.cardreader.internal.BondedCardReaderRegistry
import com.shopify.cardreader.internal.CardReaderDetectorImpl
import com.shopify.cardreader.internal.CardReaderEntryStorage
import com.shopify.cardreader.internal.CardReaderFactory
import com.shopify.cardreader.internal.CardReaderProvider
import com.shopify.cardreader.internal.CardReaderScannerImpl
import com.shopify.cardreader.internal.openChildCoroutineScope
import com.shopify.cardreader.internal.loggerInternal
import com.shopify.cardreader.internal.SerialCardReaderDetector
import com.shopify.cardreader.internal.SharedPreferencesStorage
import com.shopify.cardreader.internal.UsbCardReaderDetector
import com.shopify.cardreader.internal.UsbDeviceManager
import com.shopify.cardreader.internal.bbpos.BbposCardReaderScanner
import com.shopify.cardreader.internal.bbpos.shopifyBbposCredentials
import com.shopify.cardreader.internal.roam.RoamWrapper
import com.shopify.cardreader.internal.state.StateFactory
import com.shopify.cardreader.internal.state.StateMachine
import com.shopify.cardreader.internal.state.StateMachineImpl
import com.shopify.cardreader.internal.stripe.StripeCardReaderScanner
import com.shopify.pos.bbposwrapper.BbposConfig
import com.shopify.pos.bbposwrapper.BlockingBbposOtaController
import com.shopify.pos.bbposwrapper.Logger as BbposWrapperLogger
import com.shopify.pos.bbposwrapper.MutexedBbposWrapper
import com.shopify.pos.bbposwrapper.init
import com.shopify.pos.bbposwrapper.sdkwrapper.BBDeviceOTAController
import com.shopify.pos.stripewrapper.stripeWrapperProvider
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

object CardReaderManager {

    /**
     * Assigned once in `init`; reading `analyticsListener` before then throws because this
     * lateinit field is still unassigned.
     */
    private lateinit var _analyticsListener: AnalyticsEventListener
    val analyticsListener: AnalyticsEventListener
        get() = _analyticsListener
    private lateinit var stateMachine: StateMachine
    private lateinit var stateFlow: Flow<State>
    private lateinit var cardReaderProvider: CardReaderProvider
    /**
     * `init` flips this with `compareAndSet` before any lateinit field is assigned, so it marks
     * that `init` was entered, not that it has finished.
     */
    private val initialized = AtomicBoolean(false)
    val isInitialized: Boolean
        get() = initialized.get()

    /**
     * Checks the flag first, so callers get an `IllegalStateException` with a clear message
     * instead of an uninitialized-property error from the lateinit field.
     */
    val cardReaders: Flow<List<CardReader>>
        get() {
            check(initialized.get()) { "CardReaderManager not initialized" }
            return cardReaderProvider.cardReaders
        }

    fun init(
        context: Context,
        logger: Logger = EmptyLogger,
        analyticsEventListener: AnalyticsEventListener = EmptyAnalyticsEventListener,
    ) {
        // `compareAndSet` makes the check and the set one atomic step, so if two threads race into
        // `init`, only one passes and the other gets the exception.
        if (!initialized.compareAndSet(false, true)) {
            throw IllegalStateException("CardReaderManager already initialized")
        }

        // The logger is installed before any wrapper is created, so the setup steps below can
        // already log through it.
        loggerInternal = logger
        _analyticsListener = analyticsEventListener
        // Forwards the log messages of the wrapper configuration to the caller's logger.
        BbposConfig.addLogger(object : BbposWrapperLogger {
            override fun log(msg: String) {
                logger.log(msg)
            }
        })
        val bbposWrapper = MutexedBbposWrapper.init(context)
        logger.log("BBPOS api version ${bbposWrapper.apiVersion}")
        // `RoamWrapper` decides when to call this lambda; each call builds a `SwiperController`
        // from the context and the lambda's argument, with device-change detection turned on.
        val roamWrapper = RoamWrapper {
            SwiperController.createInstance(context, it).apply {
                setDetectDeviceChange(true)
            }
        }
        logger.log("Roam swiper api version ${roamWrapper.apiVersion}")
        val stripeWrapper = stripeWrapperProvider(context)
        // The OTA controller shares the mutexed wrapper with the factory. It gets a lambda that
        // builds the SDK OTA controller from the context and its argument.
        val ota = BlockingBbposOtaController(
            { BBDeviceOTAController(context, it) },
            shopifyBbposCredentials,
            bbposWrapper
        )
        logger.log("OTA controller api version ${ota.apiVersion}")
        // The factory and the USB detector share this single USB device manager.
        val usbDeviceManager = UsbDeviceManager(context)
        // The registry, the USB and serial detectors and both scanners all use this single factory
        // instance.
        val cardReaderFactory = CardReaderFactory(
            context = context,
            mutexedBbposWrapper = bbposWrapper,
            stripeWrapper = stripeWrapper,
            blockingBbposOtaController = ota,
            usbDeviceManager = usbDeviceManager
        )
        // Bonded readers persist in the preferences file named `BondedCardReaderStorage`.
        // `BluetoothAdapter.getDefaultAdapter()` returns null on devices without Bluetooth.
        val cardReaderRegistry = BondedCardReaderRegistry(
            CardReaderEntryStorage(
                SharedPreferencesStorage(
                    context,
                    "BondedCardReaderStorage"
                )
            ),
            cardReaderFactory,
            BluetoothDeviceProvider(
                context,
                BluetoothAdapter.getDefaultAdapter()
            )
        )
        // Kept in a field because `cardReaders` and `forget` use it after `init` returns.
        cardReaderProvider = CardReaderProvider(cardReaderRegistry)
        // With the Unconfined dispatcher, coroutines start on the calling thread until they first
        // suspend. Each detector gets its own scope from `openChildCoroutineScope`, and the
        // combined detector uses this parent scope.
        val coroutineScope = CoroutineScope(Dispatchers.Unconfined)
        val cardReaderDetector = CardReaderDetectorImpl(
            cardReaderProvider = cardReaderProvider,
            cardReaderDetectors = listOf(
                AudioCardReaderDetector(
                    context = context,
                    roamWrapper = roamWrapper,
                    producerScope = coroutineScope.openChildCoroutineScope()
                ),
                UsbCardReaderDetector(
                    context = context,
                    usbDeviceManager = usbDeviceManager,
                    cardReaderFactory = cardReaderFactory,
                    producerScope = coroutineScope.openChildCoroutineScope()
                ),
                SerialCardReaderDetector(
                    deviceManufacturer = Build.MANUFACTURER,
                    cardReaderFactory = cardReaderFactory,
                    producerScope = coroutineScope.openChildCoroutineScope()
                ),
            ),
            producerScope = coroutineScope
        )
        // Combines both scanners into one scanner that the state factory uses.
        val cardReaderScanner = CardReaderScannerImpl(
            listOf(
                BbposCardReaderScanner(
                    wrapper = bbposWrapper,
                    cardReaderFactory = cardReaderFactory
                ),
                StripeCardReaderScanner(
                    wrapper = stripeWrapper,
                    cardReaderFactory = cardReaderFactory
                )
            )
        )
        val stateFactory = StateFactory(
            cardReaderScanner = cardReaderScanner,
            cardReaderProvider = cardReaderProvider,
            cardReaderDetector = cardReaderDetector
        )
        stateMachine = StateMachineImpl(stateFactory = stateFactory)
        // This flow is captured once for `getCurrentState`, while `subscribe` asks the state
        // machine for a new flow on each call.
        stateFlow = stateMachine.asFlow()
    }

    /**
     * Suspends until `stateFlow` emits and returns that first value. There is no initialized check
     * here, so a call before `init` fails on the unassigned lateinit field.
     */
    suspend fun getCurrentState(): State = stateFlow.first()

    fun subscribe(): Flow<State> {
        check(isInitialized) { "CardReaderManager.init() needs to be called first" }
        return stateMachine.asFlow()
    }

    /**
     * Reads the current state once and runs `block` only if that state is of type `S`, returning
     * whether it ran. When the current state is some other type, it returns false and never calls
     * `block`.
     */
    suspend inline fun <reified S : State> withCurrentState(block: S.() -> Unit): Boolean {
        val state = getCurrentState()
        return if (state is S) {
            state.block()
            true
        } else {
            false
        }
    }

    /**
     * The reader is removed from the provider before it is disconnected, so it is already gone
     * from the list even if `disconnect` throws.
     */
    suspend fun forget(cardReader: CardReader) {
        cardReaderProvider.remove(cardReader)
        cardReader.disconnect()
    }

    /**
     * Passes an event to the listener given to `init`; posting before `init` throws because the
     * listener field is unassigned.
     */
    internal object AnalyticsInternal {
        fun <T : AnalyticsEvent> postEvent(event: T) {
            analyticsListener.onEvent(event)
        }
    }
}
