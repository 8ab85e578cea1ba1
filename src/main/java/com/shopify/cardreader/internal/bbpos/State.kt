/*
 * Models the reader connection lifecycle as a sealed state machine: Disconnected goes to
 * Connecting, which resolves to Connected or back to Disconnected, and Connected goes through
 * Disconnecting to Disconnected. Each transition returns a new state object instead of mutating
 * the current one, so callers must keep the returned state. Connecting starts the shared analytics
 * monitor, and every path into Disconnected through transitionTo stops it. The one CoroutineScope
 * created in connect is handed from Connecting to Connected and Disconnecting, and it is cancelled
 * when the connection ends.
 */
package com.shopify.cardreader.internal.bbpos

import com.shopify.cardreader.ConnectionResult
import com.shopify.cardreader.internal.cancelAndJoin
import com.shopify.pos.bbposwrapper.BbposEvent
import com.shopify.pos.bbposwrapper.MutexedBbposWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.filter

internal sealed class State(protected val analyticsEventMonitor: BbposAnalyticsEventMonitor) {

  /**
   * The [com.shopify.cardreader.CardReader] has not started a connection to a reader.
   */
  class Disconnected private constructor(
      analyticsEventMonitor: BbposAnalyticsEventMonitor,
      val previousConnectionResult: ConnectionResult? = null
  ) : State(analyticsEventMonitor) {
    companion object {
      /**
       * Does not stop the monitor, unlike transitionTo, so it suits only the very first state.
       */
      fun initialState(analyticsEventMonitor: BbposAnalyticsEventMonitor) =
          Disconnected(analyticsEventMonitor)

      fun transitionTo(
          analyticsEventMonitor: BbposAnalyticsEventMonitor,
          previousConnectionResult: ConnectionResult? = null
      ): Disconnected {
        // Pairs with the start call in Connecting, so the monitor is stopped on every route that
        // leaves a connection attempt or connection.
        analyticsEventMonitor.stop()
        return Disconnected(analyticsEventMonitor, previousConnectionResult)
      }
    }

    /**
     * Start a connection to the reader
     */
    fun connect(bbposConnection: BbposConnection): Connecting {
      // The Unconfined dispatcher runs the connect coroutine in the caller's thread until its
      // first suspension point.
      return Connecting(analyticsEventMonitor, bbposConnection, CoroutineScope(Dispatchers.Unconfined))
    }
  }

  /**
   * The [com.shopify.cardreader.CardReader] is in the process of attempting a connection to the reader.
   */
  class Connecting constructor(
      analyticsEventMonitor: BbposAnalyticsEventMonitor,
      private val bbposConnection: BbposConnection,
      private val connectionScope:  CoroutineScope) : State(analyticsEventMonitor) {

    /**
     * Resolves to the state after the connect attempt, which is either Connected or Disconnected.
     */
    private val job: Deferred<State>

    init {
      analyticsEventMonitor.start()
      // Fixed session token handed to the BBPOS SDK, with a fallback if none is configured
      val configuredSessionToken: String? = "<BBPOS_SESSION_TOKEN>"
      val bbposSessionToken = configuredSessionToken ?: "<BBPOS_FALLBACK_SESSION_TOKEN>"
      // async starts right away, so the connect attempt begins as soon as this object is
      // constructed.
      job = connectionScope.async {
        val connectionResult: ConnectionResult = bbposConnection.connect(bbposSessionToken)
        // Any non-Success result becomes Disconnected, and that result is kept as
        // previousConnectionResult.
        return@async when (connectionResult) {
          is ConnectionResult.Success ->
            Connected(analyticsEventMonitor, connectionScope)
          else ->
            Disconnected.transitionTo(analyticsEventMonitor, connectionResult)
        }
      }
    }

    suspend fun await(): State {
      return job.await()
    }

    /**
     * Cancels a pending Connecting call or Disconnects from the reader to move to the Disconnected state
     */
    suspend fun cancel(): State {
      // Waits for the attempt to finish instead of interrupting it. If it connected, the returned
      // Disconnecting launches a real disconnect. Otherwise the scope is cancelled.
      val state = job.await()
      return if (state is Connected) {
        Disconnecting(analyticsEventMonitor, bbposConnection, connectionScope)
      } else {
        connectionScope.cancelAndJoin()
        Disconnected.transitionTo(analyticsEventMonitor)
      }
    }
  }

  /**
   * The [com.shopify.cardreader.CardReader] successfully connected to the reader.
   */
  class Connected constructor(
      bbposAnalyticsEventMonitor: BbposAnalyticsEventMonitor,
      private val connectionScope: CoroutineScope
  ) : State(bbposAnalyticsEventMonitor) {
    private var monitorConnectionJob: Job? = null
    /**
     * lateinit: subscribeToCardInReaderState throws if it is called before
     * startMonitoringCardInReader.
     */
    private lateinit var cardInReaderDetector: CardInReaderDetector

    suspend fun startMonitoringCardInReader(cardInReaderDetectorFactory: CardInReaderDetectorFactory) {
      cardInReaderDetector = cardInReaderDetectorFactory.create(this.connectionScope)
    }

    fun subscribeToCardInReaderState(): Flow<Boolean> = cardInReaderDetector.subscribe()

    fun startMonitoringConnection(
        wrapper: MutexedBbposWrapper,
        onDisconnected: suspend () -> Unit
    ) {
      // Launched in the connection scope, so cancelling that scope also ends this watcher.
      monitorConnectionJob = connectionScope.launch {
        wrapper.subscribe()
            .consumeAsFlow()
            .filter {
              // Only USB or Bluetooth disconnect events invoke onDisconnected, and it can run once
              // for each such event.
              it is BbposEvent.UsbDeviceDisconnected || it is BbposEvent.BluetoothDeviceDisconnected
            }
            .collect {
              onDisconnected()
            }
      }
    }

    /**
     * Disconnects from the reader to move to the Disconnected state
     */
    fun disconnect(bbposConnection: BbposConnection): Disconnecting {
      // Stops the watcher first, so disconnect events from this deliberate disconnect no longer
      // reach onDisconnected.
      monitorConnectionJob?.cancel()
      monitorConnectionJob = null
      return Disconnecting(analyticsEventMonitor, bbposConnection, connectionScope)
    }

    fun cancel(): Disconnected {
      monitorConnectionJob?.cancel()
      monitorConnectionJob = null
      // Cancels the scope without waiting and without calling bbposConnection.disconnect.
      this.connectionScope.cancel()
      return Disconnected.transitionTo(analyticsEventMonitor)
    }
  }

  /**
   * The [com.shopify.cardreader.CardReader] is in the process of attempting stopping the current
   * connection with the reader.
   */
  class Disconnecting constructor(
      bbposAnalyticsEventMonitor: BbposAnalyticsEventMonitor,
      private val bbposConnection: BbposConnection,
      private val connectionScope: CoroutineScope
  ) : State(bbposAnalyticsEventMonitor) {

    /**
     * The disconnect starts at construction, in the same scope the connection used.
     */
    private val job: Job = connectionScope.launch {
      bbposConnection.disconnect()
    }

    suspend fun await(): Disconnected {
      job.join()
      // Only after the disconnect finishes is the shared scope ended, which also stops any other
      // coroutines still running in it.
      connectionScope.cancelAndJoin()
      return Disconnected.transitionTo(analyticsEventMonitor)
    }
  }
}
