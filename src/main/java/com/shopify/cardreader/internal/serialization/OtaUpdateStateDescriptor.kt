/*
 * Serializable mirror of the OTA update states: each subclass carries a serial name that marks its
 * type when it is encoded polymorphically.
 */
package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.OtaUpdate
import kotlinx.serialization.Polymorphic
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Polymorphic
sealed class OtaUpdateStateDescriptor {
    @Serializable
    @SerialName("Initializing")
    class Initializing : OtaUpdateStateDescriptor()

    /**
     * The encoded tag is InProgress, which differs from the class name Progress.
     */
    @Serializable
    @SerialName("InProgress")
    data class Progress(val percentage: Double) : OtaUpdateStateDescriptor()

    @Serializable
    @SerialName("Completed")
    class Completed : OtaUpdateStateDescriptor()

    @Serializable
    @SerialName("Aborted")
    class Aborted(val failureType: OtaUpdate.UpdateState.Aborted.FailureType) : OtaUpdateStateDescriptor()

}
