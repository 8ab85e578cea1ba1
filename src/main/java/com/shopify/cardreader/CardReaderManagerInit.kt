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

/**
 * Wires the three reader families (BBPOS, audio-jack swiper, Stripe) into the manager. It stays
 * apart from CardReaderManager.kt until those families are in the build.
 */
fun CardReaderManager.init(
    context: Context,
    logger: Logger = EmptyLogger,
    analyticsEventListener: AnalyticsEventListener = EmptyAnalyticsEventListener,
) {
    // compareAndSet lets exactly one caller proceed, even when callers race on different
    // threads. Every later call throws.
    if (!initialized.compareAndSet(false, true)) {
        throw IllegalStateException("CardReaderManager already initialized")
    }

    // Installed first so that the wrappers created below can already report through the
    // caller's logger.
    loggerInternal = logger
    _analyticsListener = analyticsEventListener
    // BBPOS wrapper output is forwarded to the same logger the caller passed in.
    BbposConfig.addLogger(object : BbposWrapperLogger {
        override fun log(msg: String) {
            logger.log(msg)
        }
    })
    val bbposWrapper = MutexedBbposWrapper.init(context)
    logger.log("BBPOS api version ${bbposWrapper.getApiVersion()}")
    // RoamWrapper builds swipers through this lambda. Every instance it creates has
    // device-change detection switched on.
    val roamWrapper = RoamWrapper {
        SwiperController.createInstance(context, it).apply {
            setDetectDeviceChange(true)
        }
    }
    logger.log("Roam swiper api version ${roamWrapper.getApiVersion()}")
    val stripeWrapper = stripeWrapperProvider(context)
    val ota = BlockingBbposOtaController(
        { BBDeviceOTAController(context, it) },
        shopifyBbposCredentials,
        bbposWrapper
    )
    logger.log("OTA controller api version ${ota.getApiVersion()}")
    val usbDeviceManager = UsbDeviceManager(context)
    val cardReaderFactory = CardReaderFactory(
        context = context,
        mutexedBbposWrapper = bbposWrapper,
        stripeWrapper = stripeWrapper,
        blockingBbposOtaController = ota,
        usbDeviceManager = usbDeviceManager
    )
    // Bonded readers persist in the SharedPreferences file "BondedCardReaderStorage". Renaming
    // it drops previously bonded readers on upgrade.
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
    cardReaderProvider = CardReaderProvider(cardReaderRegistry)
    // With Unconfined, work starts on the calling thread and only moves after its first
    // suspension. Each detector gets its own child scope.
    val coroutineScope = CoroutineScope(Dispatchers.Unconfined)
    // Detects audio-jack, USB and serial readers. Bluetooth readers reach the provider through
    // the registry and the scanners instead.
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
    // Scanning combines the BBPOS and Stripe SDK scanners.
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
    // Stored last, so getCurrentState can only work once every dependency above has been
    // built.
    stateFlow = stateMachine.asFlow()
}
