/*
 * Connects to the card reader whose UUID string comes from a React Native bridge call, then
 * resolves the promise with the encoded transition result. It reads the manager's state once and
 * picks a path. From Disconnected it searches the reader list. From Scanning it waits for a scan
 * result and searches that result's readers. Every other state gets an Error result and no
 * connection is tried.
 */
package com.shopify.cardreader

import com.facebook.react.bridge.Promise
import com.shopify.cardreader.internal.serialization.RNSerialization
import com.shopify.cardreader.internal.serialization.StateTransitionResultSerializer
import com.shopify.pos.kmmshared.models.UUID
import kotlinx.coroutines.flow.first
import timber.log.Timber

internal suspend fun PosCardReaderManagerModule.connect(promise: Promise, uuidString: String) {
    @Suppress("TooGenericExceptionCaught")
    try {
        logger.log("connect $uuidString")

        // Any exception from parsing the string or from the steps below falls through to the catch
        // and rejects the promise rather than resolving it.
        val uuid = UUID.fromString(uuidString)
        val cardReaderManager = cardReaderManager
        val currentState = cardReaderManager.getCurrentState()
        val result = when (currentState) {
            is State.Disconnected -> {
                // first() suspends until the reader flow emits, then only that first list is
                // searched; if several readers share the UUID, the earliest wins.
                val cardReader = cardReaderManager.cardReaders.first().firstOrNull { it.uuid == uuid }
                // An unknown UUID still resolves the promise, as an Error result carrying
                // CardReaderNotFoundException and the unchanged state.
                cardReader?.let { currentState.connect(cardReader) }
                    ?: StateTransitionResult.Error(
                        PosCardReaderManagerModule.CardReaderNotFoundException(uuid),
                        currentState
                    )
            }
            is State.Scanning -> {
                // Suspends until the scan emits once; the connect call below then runs on the
                // Scanning state captured before the wait.
                val scanResult = currentState.subscribe().first()
                // Both the found and timeout results carry a reader list, so either can lead to a
                // connection.
                val cardReaders = when (scanResult) {
                    is State.Scanning.ScanResult.CardReadersFound -> {
                        scanResult.cardReaders
                    }
                    is State.Scanning.ScanResult.Timeout -> {
                        scanResult.cardReaders
                    }
                    is State.Scanning.ScanResult.LocationPermissionNotGrantedError -> {
                        // The scan could not run without location permission; report it to the caller.
                        throw PosCardReaderManagerModule.MissingLocationPermissionError()
                    }
                }

                val cardReader = cardReaders.firstOrNull { it.uuid == uuid }
                cardReader?.let { currentState.connect(cardReader) }
                    ?: StateTransitionResult.Error(
                        PosCardReaderManagerModule.CardReaderNotFoundException(uuid),
                        currentState
                    )
            }
            else -> {
                // The state mismatch resolves as an Error result instead of rejecting, so the
                // caller sees the state it was in.
                StateTransitionResult.Error(
                    IllegalStateException(
                        "Failed to perform transition from: " +
                            "`${currentState::class.simpleName}` --> `${State.Connecting::class.simpleName}`"
                    ),
                    currentState
                )
            }
        }

        promise.resolve(
            RNSerialization.encode(
                value = result,
                serializer = StateTransitionResultSerializer
            )
        )
    } catch (e: Exception) {
        Timber.e(e, "Failed to perform promise action")
        // The exception message becomes the rejection code.
        promise.reject(e.message, e)
    }
}
