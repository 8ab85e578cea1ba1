/*
 * Describes an over-the-air update as a weighted task whose start() returns a Flow of states:
 * initializing, progress percentages, completion, or an abort with a failure type.
 */
package com.shopify.cardreader

import kotlinx.coroutines.flow.Flow

interface OtaUpdate {
  val weight: Int

  fun start(): Flow<UpdateState>

  sealed class UpdateState {
    object Initializing : UpdateState() {
      /**
       * Gives a plain name instead of the default class-and-hash text.
       */
      override fun toString(): String = "Initializing"
    }

    data class Progress(val percentage: Double) : UpdateState()

    object Completed : UpdateState() {
      override fun toString(): String = "Completed"
    }

    data class Aborted(
      val failureType: FailureType
    ) : UpdateState() {
      enum class FailureType {
        BATTERY_LOW,
        COMMUNICATION_ERROR,
        BUSY,
        NOT_REQUIRED,
        UNKNOWN
      }
    }
  }
}
