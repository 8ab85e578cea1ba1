/*
 * Relays card reader state changes to JavaScript. Each state is sent as a StateTransition event;
 * Scanning and OtaUpdate states then have their own sub-streams forwarded as ScanResult or
 * OtaUpdate events.
 */
package com.shopify.cardreader

import com.shopify.cardreader.internal.serialization.OtaUpdateStateDescriptor
import com.shopify.cardreader.internal.serialization.RNSerialization
import com.shopify.cardreader.internal.serialization.toDescriptor
import kotlinx.coroutines.flow.collect
import kotlinx.serialization.PolymorphicSerializer

internal suspend fun initCardReaderStateCollector(module: PosCardReaderManagerModule) =
    CardReaderManager.subscribe().collect { state ->
        module.eventEmitter
            .emit(
                "PosCardReaderManager.StateTransition",
                RNSerialization.encode(state, PolymorphicSerializer(State::class))
            )
        // The inner collect runs inside the outer collector's block, so later states are not
        // emitted until the scan or update sub-flow completes.
        when (state) {
            is State.Scanning -> state.subscribe().collect {
                module.eventEmitter
                    .emit(
                        "PosCardReaderManager.ScanResult",
                        RNSerialization.encode(it, PolymorphicSerializer(State.Scanning.ScanResult::class))
                    )
            }

            is State.OtaUpdate -> state.subscribe().collect {
                // OTA update states become descriptors before encoding, whereas scan results are
                // encoded as received.
                module.eventEmitter
                    .emit(
                        "PosCardReaderManager.OtaUpdate",
                        RNSerialization.encode(it.toDescriptor(), PolymorphicSerializer(OtaUpdateStateDescriptor::class))
                    )
            }

            else -> {
                // do nothing
            }
        }
    }
