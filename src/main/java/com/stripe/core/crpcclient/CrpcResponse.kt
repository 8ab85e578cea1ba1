/*
 * Turns an OkHttp response whose body holds a serialized RpcResponse envelope into one of three
 * results: a success carrying a typed message, an application error, or an RPC error.
 * toCrpcResponse reads the body and checks the echoed request ID, then the RPC error code, then
 * the application code. Only after all three checks pass does it decode the payload through
 * builder functions the caller supplies. Every result carries the time between sending the request
 * and receiving the response.
 */
package com.stripe.core.crpcclient

import android.util.Log
import com.google.protobuf.InvalidProtocolBufferException
import com.google.protobuf.Message
import com.stripe.core.redaction.Extensions.toLogJson
import com.stripe.proto.net.rpc.base.ApplicationErrorCode.ApplicationEC
import com.stripe.proto.net.rpc.base.ApplicationErrorCode.ApplicationEC.OK
import com.stripe.proto.net.rpc.base.Rpc.RpcEC
import com.stripe.proto.net.rpc.base.Rpc.RpcEC.RPC_OK
import com.stripe.proto.net.rpc.base.Rpc.RpcResponse
import okhttp3.Response

internal sealed class CrpcResponse<T : Message>(
    val durationMillis: Long?,
) {

    abstract fun toLogString(): String

    class Success<T : Message>(val response: T, durationMillis: Long? = null) : CrpcResponse<T>(durationMillis) {
        override fun toLogString(): String {
            return "response=${response.toLogJson()}"
        }
    }
    class ApplicationError<T : Message>(
        val code: ApplicationEC,
        val message: String = "",
        durationMillis: Long? = null,
    ) : CrpcResponse<T>(durationMillis) {
        override fun toLogString(): String {
            return "code=$code message=$message"
        }
    }
    class RpcError<T : Message>(
        val code: RpcEC,
        val message: String = "",
        durationMillis: Long? = null,
    ) : CrpcResponse<T>(durationMillis) {
        override fun toLogString(): String {
            return "code=$code message=$message"
        }

        /**
         * Only BAD_REQUEST, RPC_ERROR and RPC_EC_INVALID count as final; every other code is
         * reported as retryable, including SERVER_UNREACHABLE from a missing body and BAD_RESPONSE
         * from a parse failure or ID mismatch.
         */
        fun retryable(): Boolean {
            return when (code) {
                RpcEC.BAD_REQUEST -> false
                RpcEC.RPC_ERROR -> false
                RpcEC.RPC_EC_INVALID -> false
                else -> true
            }
        }
    }

    internal companion object {
        private const val TAG = "CrpcResponse"

        fun <T : Message, TB : Message.Builder> Response.toCrpcResponse(
            requestId: Long,
            tbInit: () -> TB,
            tBuild: (TB) -> T
        ): CrpcResponse<T> {
            // Both timestamps are OkHttp's millisecond clock values; for example, a request sent
            // at 1000 and received at 1250 gives 250.
            val durationMillis = receivedResponseAtMillis - sentRequestAtMillis
            val body =
                body ?: return RpcError(
                    RpcEC.SERVER_UNREACHABLE,
                    "",
                    durationMillis
                )
            try {
                val rpcResponse =
                    RpcResponse.parseFrom(
                        body.bytes()
                    )
                // The order of checks decides the result: an ID mismatch is reported before any
                // code in the envelope, and an RPC error wins over an application error when both
                // are set.
                if (requestId != rpcResponse.requestId) {
                    Log.e(TAG, "Request ID from cRPC request does not match response ID")
                    return RpcError(RpcEC.BAD_RESPONSE, "Request ID fromm request does not match response ID", durationMillis)
                }

                if (rpcResponse.rpcErrorCode != RPC_OK) {
                    Log.e(TAG, "RPC error in cRPC response  " + rpcResponse.rpcErrorCode)
                    return RpcError(rpcResponse.rpcErrorCode, rpcResponse.error, durationMillis)
                }
                if (rpcResponse.appErrorCode != OK) {
                    Log.e(TAG, "Application error in cRPC response  ${rpcResponse.appErrorCode}")
                    return ApplicationError(rpcResponse.appErrorCode, rpcResponse.error, durationMillis)
                }

                // The payload bytes are merged into a fresh builder from tbInit, and tBuild turns
                // that builder into T, so the caller fixes the concrete message type.
                return Success(
                    tBuild(
                        tbInit().apply{ mergeFrom(rpcResponse.content) }
                    ),
                    durationMillis,
                )
            } catch (e: InvalidProtocolBufferException) {
                // A parse failure in either the envelope or the payload ends here as BAD_RESPONSE
                // instead of propagating to the caller.
                Log.w(TAG, "Failed to parse cRPC response", e)
                return RpcError(
                    RpcEC.BAD_RESPONSE,
                    "Unable to parse response",
                    durationMillis
                )
            }
        }
    }
}
