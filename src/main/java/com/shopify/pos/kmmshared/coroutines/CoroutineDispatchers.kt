/*
 * Shared dispatchers: Main runs work on the main thread, and Background runs it on the IO pool.
 */
package com.shopify.pos.kmmshared.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

val Main: CoroutineDispatcher = Dispatchers.Main

val Background: CoroutineDispatcher = Dispatchers.IO
