package com.shopify.analytics.monorail.crashreporting

/**
 * Receives the failures of Monorail uploads; the app hands one in through
 * MonorailEngineDependenciesProvider.setCrashReportingService.
 */
interface MonorailCrashReportingService {
    fun report(exception: Exception)
}
