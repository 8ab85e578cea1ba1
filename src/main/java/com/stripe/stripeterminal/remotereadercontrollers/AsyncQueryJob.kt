package com.stripe.stripeterminal.remotereadercontrollers

import com.google.protobuf.Message
import com.stripe.core.crpcclient.CrpcResponse
import com.stripe.core.stripeterminal.log.Log
import com.stripe.proto.api.sdk.JackRabbitApi
import com.stripe.proto.api.sdk.JackRabbitService
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode
import com.stripe.stripeterminal.internal.common.makers.PaymentMethodDataMaker
import com.stripe.stripeterminal.internal.models.PaymentMethodData
import com.stripe.stripeterminal.remotereadercontrollers.CrpcResponseExtensions.withJackrabbitResponse
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Remote reader collect calls don't return their results all at once. Instead, they return a
 * response payload that necessitates polling via jackrabbitApiClient.queryPaymentMethod() to
 * obtain a PaymentMethod.
 *
 * This AsyncQueryJob performs the polling necessary to unwrap a PaymentMethod from the result of a
 * remote reader RPC-like call.
 *
 * @param CollectRequest The request object to be sent in the collect method
 * @param CollectResponse The type of the response object for the RPC-like method
 */
internal abstract class AsyncQueryJob<CollectRequest, CollectResponse : Message>(
    private val coroutineScope: CoroutineScope,
    private val callback: (PaymentMethodData) -> Unit,
    private val onFailure: (TerminalException) -> Unit,
    private val collectRequest: CollectRequest,
    private val jackrabbitApiClient: JackRabbitApi,
    private val collectMethod: (CollectRequest) -> CrpcResponse<out CollectResponse>
) {
    /**
     * Exactly one of callback or onFailure runs per launch; every failure is turned into a
     * TerminalException.
     */
    fun launch(): Job = coroutineScope.launch {
        try {
            callback(collect())
        } catch (e: TerminalException) {
            onFailure(e)
        } catch (e: CancellationException) {
            // Cancelling the returned Job, such as during the poll delay, reports CANCELED through
            // onFailure.
            onFailure(
                TerminalException(
                    TerminalErrorCode.CANCELED, "Payment was canceled"
                )
            )
        } catch (e: Exception) {
            // A message-less exception is reported with an empty message.
            onFailure(
                TerminalException(
                    TerminalErrorCode.UNEXPECTED_SDK_ERROR, e.message ?: ""
                )
            )
        }
    }

    @Throws(TerminalException::class)
    internal suspend fun collect(): PaymentMethodData {
        LOGGER.d("collectPaymentMethod")

        val collectResponse = collectMethod(collectRequest)
        // The collect payload itself is not used; this call only throws if the collect RPC failed,
        // so polling never starts after a failed collect.
        collectResponse.withJackrabbitResponse()

        // Polls until a payment method arrives, the payment is canceled or a query fails.
        while (true) {
            val queryResponse = jackrabbitApiClient.queryPaymentMethod(
                JackRabbitService.QueryPaymentMethodRequest.getDefaultInstance()
            ).withJackrabbitResponse()

            if (queryResponse.hasPaymentMethod()) {
                return PaymentMethodDataMaker.newIpData(queryResponse.paymentMethod)
            }

            // Any other status without a payment method means the reader is still collecting, so
            // polling continues.
            if (queryResponse.paymentStatus == JackRabbitService.QueryPaymentMethodResponse.PaymentRequestStatus.PAYMENT_CANCELED) {
                throw TerminalException(TerminalErrorCode.CANCELED, "Payment was canceled")
            }

            // At 250 ms this is about four queries per second while the reader waits.
            delay(COLLECT_QUERY_INTERVAL_MS)
        }
    }

    companion object {

        /**
         * Delay between successive queryPaymentMethod polls.
         */
        private const val COLLECT_QUERY_INTERVAL_MS = 250L

        private val LOGGER = Log.getLogger(AsyncQueryJob::class.java)
    }
}
