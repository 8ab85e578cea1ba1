/*
 * Bridges the wrapper's analytics stream to Analytics. start launches one coroutine that reads
 * each wrapper event, maps it and posts any non-null result. A non-null scope marks the monitor as
 * running.
 */
package com.shopify.cardreader.internal.bbpos

import com.shopify.cardreader.internal.Analytics
import com.shopify.cardreader.internal.log
import com.shopify.pos.bbposwrapper.MutexedBbposWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch

/**
 * Responsible for consuming [BbposAnalyticsEvent] events and translating to [AnalyticsEvent] for [Analytics].
 */
internal class BbposAnalyticsEventMonitor(
  private val wrapper: MutexedBbposWrapper,
  private val bbposAnalyticsEventMapper: BbposAnalyticsEventMapper,
) {
  internal var scope: CoroutineScope? = null

  fun start() {
    if (scope != null) {
      log("Analytics monitor already started!")
      return
    }

    // Unconfined starts the subscription on the calling thread right away, up to its first
    // suspension.
    scope = CoroutineScope(Dispatchers.Unconfined).apply {
      launch {
        wrapper.subscribeAnalytics().consumeEach {
          bbposAnalyticsEventMapper.map(it)?.let { analyticsEvent ->
            Analytics.postEvent(analyticsEvent)
          }
        }
      }
    }
  }

  fun stop() {
    // Cancelling ends consumeEach, which also cancels the subscription channel. Clearing scope
    // lets start subscribe again.
    scope?.cancel()
    scope = null
  }
}
