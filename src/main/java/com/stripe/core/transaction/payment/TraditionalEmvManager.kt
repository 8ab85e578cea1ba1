package com.stripe.core.transaction.payment

import android.util.Log
import com.google.protobuf.BoolValue
import com.google.protobuf.Int64Value
import com.google.protobuf.StringValue
import com.stripe.core.currency.Amount
import com.stripe.core.hardware.emv.AuthRequest
import com.stripe.core.hardware.emv.InterfaceType
import com.stripe.core.hardware.emv.TransactionResult
import com.stripe.core.restclient.RestResponse
import com.stripe.core.transaction.AuthenticatedRestClient
import com.stripe.core.transaction.Extensions
import com.stripe.proto.api.rest.MainlandRequests
import com.stripe.proto.model.rest.MainlandPayments
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking

/**
 * Wraps the AuthRequest's TLV and type fields into an EmvPayment. It keeps the request's callback
 * so each server outcome can be handed back to the EMV kernel before the response is returned.
 */
class TraditionalEmvManager(authRequest: AuthRequest) :
  PaymentManager<EmvPayment>(
    EmvPayment(
      authRequest.tlvBlob,
      authRequest.interfaceType,
      authRequest.transactionType,
      authRequest.sourceType,
    ),
  ) {

  private val callbackInterface = authRequest.callbackInterface

  override fun handleAuthResponse(tlvBlob: String): Deferred<TransactionResult> {
    return callbackInterface.handleAuthResponse(tlvBlob)
  }

  /**
   * The confirm paths below treat extended-action errors like declines and pass the nested auth
   * data to the card.
   */
  override fun supportsSca(): Boolean = true

  /** Combined Kernel confirmPaymentMethod; handles SCA */
  override fun confirmPaymentMethod(
    restClient: AuthenticatedRestClient,
    paymentIntentId: String,
  ): RestResponse<MainlandPayments.PaymentIntent, MainlandPayments.ErrorWrapper>? {
    // Let super do the first pass as a normal confirmation
    val confirmPaymentIntentResponse = super.confirmPaymentMethod(restClient, paymentIntentId)
    if (confirmPaymentIntentResponse != null) {
      // on success, pass the emv auth data back to the card
      if (confirmPaymentIntentResponse is RestResponse.Success) {
        // obtain the emv auth data and notify the card
        val responseBlob = confirmPaymentIntentResponse.response.charges.authData("8A023030")
        // A throw from the callback or from await becomes DEVICE_FAILURE with an empty blob. On
        // contact, that is reported to the server as a "card_rejected" second generation.
        val kernelTransactionResult = try {
          // runBlocking holds the calling thread until the kernel answers.
          runBlocking { callbackInterface.handleAuthResponse(responseBlob).await() }
        } catch (ex: Exception) {
          TransactionResult(TransactionResult.Result.DEVICE_FAILURE, "")
        }
        // Only contact transactions send second generation data. In that case the caller gets the
        // second generation response, not the confirm response. Other interfaces get the confirm
        // response.
        if (payment.interfaceType == InterfaceType.CONTACT) {
          // report the kernel's result back via 2nd gen; anything but an approval is a rejection
          val rejectionReason =
            if (kernelTransactionResult.result == TransactionResult.Result.ICC_CARD_REMOVED) "card_absent" else "card_rejected"
          return restClient.addEmvSecondGenerationData(
            if (kernelTransactionResult.result == TransactionResult.Result.APPROVED) {
              MainlandRequests.AddEmvSecondGenerationDataRequest.newBuilder()
                .setId(StringValue.of(paymentIntentId))
                .setIsApproved(BoolValue.of(true))
                .setSecondGenerationData(StringValue.of(kernelTransactionResult.tlvBlob))
                .build()
            } else {
              MainlandRequests.AddEmvSecondGenerationDataRequest.newBuilder()
                .setId(StringValue.of(paymentIntentId))
                .setIsApproved(BoolValue.of(false))
                .setSecondGenerationData(StringValue.of(kernelTransactionResult.tlvBlob))
                .setRejectionReason(StringValue.of(rejectionReason))
                .build()
            },
          )
        }
        return confirmPaymentIntentResponse
      } else if (confirmPaymentIntentResponse is RestResponse.ServerError) {
        // if we get an error back, we need to determine if this is a card decline or SCA
        return if (confirmPaymentIntentResponse.response.error.code.value == "card_declined" ||
          Extensions.requiresExtendedActionForPaymentIntent(confirmPaymentIntentResponse)
        ) {
          // For a decline or an extended action, the auth data comes from the payment intent
          // nested in the error body. The default blob is used when that intent has no charges or
          // no EMV data.
          val paymentIntent = confirmPaymentIntentResponse.response.error.paymentIntent
          val responseBlob = paymentIntent.charges.authData("8A023035")
          // pass the response back to the card
          try {
            runBlocking { callbackInterface.handleAuthResponse(responseBlob).await() }
          } catch (ex: Exception) {
          }
          // A failure to notify the card is ignored. The server response is returned as is.
          confirmPaymentIntentResponse
        } else {
          // unknown server error response, send back a failure to the card
          try {
            // Any other server error sends the same fixed blob, whatever the body holds.
            runBlocking { callbackInterface.handleAuthResponse("8A025A33").await() }
          } catch (ex: Exception) {
          }
          confirmPaymentIntentResponse
        }
      } else if (confirmPaymentIntentResponse is RestResponse.ParseError) {
        // we don't know what this error is, inform the card
        try {
          runBlocking { callbackInterface.handleAuthResponse("8A025A33").await() }
        } catch (ex: Exception) {
        }
        return confirmPaymentIntentResponse
      }
    }

    // When super returns null, nothing was confirmed and the card is not notified.
    return null
  }

  override fun confirmInteracRefund(
    restClient: AuthenticatedRestClient,
    chargeId: String,
    chargeAmount: Amount,
    reverseTransfer: Boolean,
    refundApplicationFee: Boolean,
    reason: String,
  ): RestResponse<MainlandPayments.Refund, MainlandPayments.ErrorWrapper>? {
    // A non-collectible payment sends no refund request and returns null.
    if (isPaymentCollectible) {
      val requestBuilder = MainlandRequests.RefundChargeRequest.newBuilder()
        .setCharge(StringValue.of(chargeId))
        .setAmount(Int64Value.of(chargeAmount.value))
        .setPaymentMethodData(payment.restSource)
        .setReverseTransfer(BoolValue.of(reverseTransfer))
        .setRefundApplicationFee(BoolValue.of(refundApplicationFee))

      // An empty reason leaves the field unset rather than sending an empty string.
      if (reason.isNotEmpty()) {
        requestBuilder.setReason(StringValue.of(reason))
      }

      val request = requestBuilder.build()

      // This is a var because the contact path replaces it with the second generation refund
      // response.
      var refundResponse: RestResponse<MainlandPayments.Refund, MainlandPayments.ErrorWrapper>? = restClient.refundCharge(request)

      if (refundResponse is RestResponse.Success) {
        // A Success whose refund status is neither pending nor succeeded is treated as a decline.
        if (refundResponse.response.isSuccess()) {
          val responseBlob = refundResponse.response.paymentMethodDetails.authData("8A023030")
          val kernelTransactionResult = try {
            runBlocking { callbackInterface.handleAuthResponse(responseBlob).await() }
          } catch (ex: Exception) {
            TransactionResult(TransactionResult.Result.DEVICE_FAILURE, "")
          }
          if (payment.interfaceType == InterfaceType.CONTACT) {
            // report the kernel's result back via 2nd gen; anything but an approval is a rejection
            val rejectionReason =
              if (kernelTransactionResult.result == TransactionResult.Result.ICC_CARD_REMOVED) "card_absent" else "card_rejected"
            val addEmvSecondGenerationRefundDataRequest =
              if (kernelTransactionResult.result == TransactionResult.Result.APPROVED) {
                MainlandRequests.AddEmvSecondGenerationDataRefundRequest.newBuilder()
                  .setId(refundResponse.response.id)
                  .setIsApproved(BoolValue.of(true))
                  .setSecondGenerationData(StringValue.of(kernelTransactionResult.tlvBlob))
                  .setRefundApplicationFee(BoolValue.of(refundApplicationFee))
                  .setReverseTransfer(BoolValue.of(reverseTransfer))
                  .build()
              } else {
                MainlandRequests.AddEmvSecondGenerationDataRefundRequest.newBuilder()
                  .setId(refundResponse.response.id)
                  .setIsApproved(BoolValue.of(false))
                  .setSecondGenerationData(StringValue.of(kernelTransactionResult.tlvBlob))
                  .setRejectionReason(StringValue.of(rejectionReason))
                  .setRefundApplicationFee(BoolValue.of(refundApplicationFee))
                  .setReverseTransfer(BoolValue.of(reverseTransfer))
                  .build()
              }

            // From here the caller sees the second generation result, not the original refund.
            refundResponse = restClient.addEmvSecondGenerationRefundData(addEmvSecondGenerationRefundDataRequest)
          }
        } else {
          // refund declined, notify the card
          try {
            runBlocking { callbackInterface.handleAuthResponse("8A023035").await() }
          } catch (ex: Exception) {
            // we've done the best we can
          }
        }
      } else if (refundResponse is RestResponse.ServerError) {
        // Only "card_declined" sends the decline blob. Every other server error gets the same blob
        // as a parse error.
        if (refundResponse.response.error.code.value == "card_declined") {
          // refund declined, notify the card
          try {
            runBlocking { callbackInterface.handleAuthResponse("8A023035").await() }
          } catch (ex: Exception) {
            // we've done the best we can
          }
        } else {
          // pass the response back to the card
          try {
            runBlocking { callbackInterface.handleAuthResponse("8A025A33").await() }
          } catch (ex: Exception) {
            // we've done the best we can
          }
        }
      } else if (refundResponse is RestResponse.ParseError) {
        try {
          runBlocking { callbackInterface.handleAuthResponse("8A025A33").await() }
        } catch (ex: Exception) {
          // we've done the best we can
        }
      }

      return refundResponse
    }

    return null
  }

  /** Combined Kernel confirmSetupIntent; handles SCA */
  override fun confirmSetupIntent(
    restClient: AuthenticatedRestClient,
    setupIntentId: String,
  ): RestResponse<MainlandPayments.SetupIntent, MainlandPayments.ErrorWrapper>? {
    // Let super do the first pass as a normal confirmation
    val confirmSetupIntentResponse = super.confirmSetupIntent(restClient, setupIntentId)
    if (confirmSetupIntentResponse != null) {
      // on success, notify the card
      if (confirmSetupIntentResponse is RestResponse.Success) {
        Log.v(TAG, "confirmSetupIntent: card approved")
        // Setup intents read auth data from the latest attempt, not from a charges list.
        val responseBlob =
          confirmSetupIntentResponse.response.latestAttempt.paymentMethodDetails.authData("8A023030")
        try {
          Log.v(TAG, "confirmSetupIntent: passing data back to card")
          runBlocking { callbackInterface.handleAuthResponse(responseBlob).await() }
        } catch (ex: Exception) {
          Log.e(TAG, "confirmSetupIntent: card declined the data")
        }
      } else if (confirmSetupIntentResponse is RestResponse.ServerError) {
        // if we get an error back, we need to determine if this is a card decline or SCA
        if (confirmSetupIntentResponse.response.error.code.value == "card_declined" ||
          Extensions.requiresExtendedActionForSetupIntent(confirmSetupIntentResponse)
        ) {
          Log.v(TAG, "confirmSetupIntent: card decline or SCA")

          // we need to get the nested payment_intent object
          val paymentIntent = confirmSetupIntentResponse.response.error.paymentIntent
          // The error body of a setup intent is read through its nested payment intent's charges.
          val responseBlob =
            paymentIntent.charges.authData("8A023035")
          // pass the response back to the card
          try {
            Log.v(TAG, "confirmSetupIntent: passing data back to card")
            runBlocking { callbackInterface.handleAuthResponse(responseBlob).await() }
          } catch (ex: Exception) {
            Log.e(TAG, "confirmSetupIntent: card declined the data")
          }
        } else {
          // Log error, unknown server error response, send back a failure to the card
          Log.v(
            TAG,
            "confirmSetupIntent: unknown server error response ${confirmSetupIntentResponse.statusCode}: ${confirmSetupIntentResponse.response.error.message}",
          )
          // pass the response back to the card
          try {
            Log.v(TAG, "confirmSetupIntent: notifying the card")
            runBlocking { callbackInterface.handleAuthResponse("8A025A33").await() }
          } catch (ex: Exception) {
            Log.e(TAG, "confirmSetupIntent: card declined the data")
          }
        }
      } else if (confirmSetupIntentResponse is RestResponse.ParseError) {
        // we don't know what this error is, inform the card
        Log.v(TAG, "confirmSetupIntent: unknown parse error")
        try {
          Log.v(TAG, "confirmSetupIntent: notifying the card")
          runBlocking { callbackInterface.handleAuthResponse("8A025A33").await() }
        } catch (ex: Exception) {
          Log.e(TAG, "confirmSetupIntent: card declined the data")
        }
      }

      return confirmSetupIntentResponse
    } else {
      // A null result from super is only logged. The card is not notified.
      Log.e(TAG, "confirmSetupIntent: unable to collect the card")
    }

    return null
  }

  companion object {
    /**
     * Only the last charge is consulted. An empty list, or a last charge without EMV data, yields
     * defaultValue, because the default is passed through to the nested lookup.
     */
    fun MainlandPayments.Charges.authData(defaultValue: String): String {
      var authData = defaultValue
      // look for emv auth data in the last Charge object
      if (dataList.size > 0) {
        authData = dataList.last().paymentMethodDetails.authData(authData)
      }

      return authData
    }

    /**
     * Card-present data wins over Interac-present when both carry EMV auth data. If neither does,
     * defaultValue is returned unchanged.
     */
    fun MainlandPayments.PaymentMethodDetails.authData(defaultValue: String): String {
      var authData = defaultValue
      // look for emv auth data in the abstract payment method object
      if (hasCardPresent() && cardPresent.hasEmvAuthData()) {
        authData = cardPresent.emvAuthData.value
      } else if (hasInteracPresent() && interacPresent.hasEmvAuthData()) {
        authData = interacPresent.emvAuthData.value
      }

      return authData
    }

    /**
     * Same precedence and fallback as the PaymentMethodDetails overload, but for setup attempts.
     */
    fun MainlandPayments.SetupIntent.SetupAttempt.PaymentMethodDetails.authData(defaultValue: String): String {
      var authData = defaultValue
      // look for emv auth data in the abstract payment method object
      if (hasCardPresent() && cardPresent.hasEmvAuthData()) {
        authData = cardPresent.emvAuthData.value
      } else if (hasInteracPresent() && interacPresent.hasEmvAuthData()) {
        authData = interacPresent.emvAuthData.value
      }

      return authData
    }

    /**
     * A pending refund counts as success, so the card gets the server's auth data instead of the
     * decline blob.
     */
    fun MainlandPayments.Refund.isSuccess(): Boolean {
      return status.value == "pending" || status.value == "succeeded"
    }
  }
}
