package com.shopify.cardreader.internal

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Creates a flow that emits every element received from this [ReceiveChannel].
 */
internal fun <T> ReceiveChannel<T>.receiveAsFlow(): Flow<T> = flow { for (value in this@receiveAsFlow) emit(value) }
