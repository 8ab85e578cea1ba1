/*
 * Maps each public UpdateState onto the matching serializable descriptor, carrying over percentage
 * or failureType.
 */
@file:JvmName("OtaUpdateStateDescriptorKt")

package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.OtaUpdate.UpdateState

/**
 * This when has no else branch, so it compiles only while it covers every UpdateState subtype.
 */
fun UpdateState.toDescriptor() = when (this) {
    is UpdateState.Initializing -> OtaUpdateStateDescriptor.Initializing()
    is UpdateState.Progress -> OtaUpdateStateDescriptor.Progress(percentage)
    is UpdateState.Completed -> OtaUpdateStateDescriptor.Completed()
    is UpdateState.Aborted -> OtaUpdateStateDescriptor.Aborted(failureType)
}
