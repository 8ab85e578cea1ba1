/*
 * Unwraps a CrpcResponse into its protobuf payload, and turns every non-success outcome into a
 * TerminalException whose error code depends on the kind of failure.
 */
package com.stripe.stripeterminal.remotereadercontrollers

import com.google.protobuf.Message
import com.stripe.core.crpcclient.CrpcResponse
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.external.models.TerminalException.TerminalErrorCode

internal object CrpcResponseExtensions {

    /**
     * Returns the payload only for Success; a null receiver is treated as having no connected
     * reader rather than as a missing response.
     */
    fun <T : Message> CrpcResponse<out T>?.withJackrabbitResponse(): T =
        when (this) {
            is CrpcResponse.Success -> this.response
            is CrpcResponse.ApplicationError -> throw TerminalException(
                TerminalErrorCode.UNEXPECTED_SDK_ERROR,
                this.message
            )
            is CrpcResponse.RpcError -> if (this.retryable()) {
                // Retryable RPC errors become a reader communication error, which sets them apart
                // from the non-retryable ones below.
                throw TerminalException(
                    TerminalErrorCode.READER_COMMUNICATION_ERROR,
                    this.message
                )
            } else {
                throw TerminalException(
                    TerminalErrorCode.UNEXPECTED_SDK_ERROR,
                    this.message
                )
            }
            null -> throw TerminalException(
                TerminalErrorCode.NOT_CONNECTED_TO_READER,
                "No active reader"
            )
        }
}
