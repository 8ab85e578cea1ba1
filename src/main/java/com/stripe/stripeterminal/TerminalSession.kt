/*
 * Runs every reader and payment request as an operation object on one background thread, so
 * requests take effect one at a time in the order they are submitted. Each public method builds an
 * Operation subclass and passes it to enqueueOperation; cancelable work also returns a Cancelable
 * that wraps the operation. An operation's run logs the request, calls the adapter, API client or
 * resource repository, and ends in onSuccess or onFailure, which reset operationInProgress and
 * answer the caller's callback. Reader and payment state lives in statusManager, while accountId
 * and the session tokens are set on connect and cleared on expiry or by clearCachedCredentials.
 * listLocations alone bypasses the queue and runs as a coroutine.
 */
package com.stripe.stripeterminal

import com.google.common.annotations.VisibleForTesting
import com.stripe.core.currency.Amount
import com.stripe.core.stripeterminal.log.Log
import com.stripe.core.transaction.TransactionRepository
import com.stripe.stripeterminal.api.ApiClient
import com.stripe.stripeterminal.external.callable.Callback
import com.stripe.stripeterminal.external.callable.Cancelable
import com.stripe.stripeterminal.external.callable.DiscoveryListener
import com.stripe.stripeterminal.external.callable.ErrorCallback
import com.stripe.stripeterminal.external.callable.LocationListCallback
import com.stripe.stripeterminal.external.callable.PaymentIntentCallback
import com.stripe.stripeterminal.external.callable.PaymentMethodCallback
import com.stripe.stripeterminal.external.callable.ReaderCallback
import com.stripe.stripeterminal.external.callable.ReaderSoftwareUpdateCallback
import com.stripe.stripeterminal.external.callable.RefundCallback
import com.stripe.stripeterminal.external.callable.SetupIntentCallback
import com.stripe.stripeterminal.external.models.ConnectionConfiguration
import com.stripe.stripeterminal.external.models.ConnectionStatus
import com.stripe.stripeterminal.external.models.DeviceType
import com.stripe.stripeterminal.external.models.DiscoveryConfiguration
import com.stripe.stripeterminal.external.models.ListLocationsParameters
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.PaymentIntentParameters
import com.stripe.stripeterminal.external.models.PaymentMethod
import com.stripe.stripeterminal.external.models.PaymentStatus
import com.stripe.stripeterminal.external.models.ReadReusableCardParameters
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.ReaderSoftwareUpdate
import com.stripe.stripeterminal.external.models.Refund
import com.stripe.stripeterminal.external.models.RefundParameters
import com.stripe.stripeterminal.external.models.SetupIntent
import com.stripe.stripeterminal.external.models.SetupIntentCancellationParameters
import com.stripe.stripeterminal.external.models.SetupIntentParameters
import com.stripe.stripeterminal.external.models.TerminalException
import com.stripe.stripeterminal.internal.common.Adapter
import com.stripe.stripeterminal.internal.common.ChargeAttemptManager
import com.stripe.stripeterminal.internal.common.TerminalStatusManager
import com.stripe.stripeterminal.internal.common.callable.ProxyReaderListener
import com.stripe.stripeterminal.internal.models.PaymentMethodCollectionType
import com.stripe.stripeterminal.internal.models.PaymentMethodData
import com.stripe.stripeterminal.log.SdkRequest
import com.stripe.stripeterminal.log.SdkResponse
import com.stripe.stripeterminal.resourcerepository.ProxyResourceRepository
import java.util.Date
import java.util.concurrent.Executors
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * An internal programming interface for operating a card reader.
 */
@Singleton
internal class TerminalSession @Inject constructor(
    private val adapter: Adapter,
    private val apiClient: ApiClient,
    private val locationValidator: LocationServicesValidator,
    private val statusManager: TerminalStatusManager,
    private val connectionTokenManager: ConnectionTokenManager,
    private val sessionTokenManager: SessionTokenManager,
    private val proxyResourceRepository: ProxyResourceRepository,
    private val chargeAttemptManager: ChargeAttemptManager,
    private val transactionRepository: TransactionRepository
) {
    /**
     * Reads through to statusManager on each access and keeps no copy, so two reads in a row can
     * return different readers.
     */
    val connectedReader: Reader?
        get() = statusManager.connectedReader

    /**
     * Connect and discovery compare this to NOT_CONNECTED, so a null status counts as connected
     * there and blocks both.
     */
    val connectionStatus: ConnectionStatus?
        get() = statusManager.connectionStatus

    /**
     * Delegates to statusManager in the same way as the two properties above.
     */
    val paymentStatus: PaymentStatus?
        get() = statusManager.paymentStatus

    /**
     * Set from the activation response when a reader connects and reset to null by
     * clearCachedCredentials; nothing else in this class assigns it.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    var accountId: String? = null

    /**
     * This single worker thread serializes operations: each enqueued operation, with its blocking
     * adapter and API calls, runs to its end here before the next one starts.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Used only by listLocations. The IO dispatcher takes its blocking network call, and
     * SupervisorJob keeps one failed launch from cancelling the scope for later ones.
     */
    private val apiRequestScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Holds the operation the worker is running, or a NullOperation when idle. Success, failure
     * and cancellation each put a fresh NullOperation back.
     */
    private var operationInProgress: Operation = NullOperation()
    /**
     * Updated only on success, to the operation that has just succeeded. processRefund reads it to
     * find the refund parameters collected in the step before.
     */
    private var previousOperationInProgress: Operation = NullOperation()

    /**
     * This operation is not cancelable; the canceled intent arrives through callback once the API
     * call finishes on the worker thread.
     */
    fun cancelPaymentIntent(
        intent: PaymentIntent,
        callback: PaymentIntentCallback
    ) {
        enqueueOperation(CancelPaymentIntentOperation(intent, callback))
    }

    fun checkForUpdate(
        callback: ReaderSoftwareUpdateCallback
    ): Cancelable {
        val operation = CheckForUpdateOperation(callback)
        enqueueOperation(operation)
        // The handle is returned before the worker has picked the operation up, so started is
        // still false at this point.
        return com.stripe.stripeterminal.callable.Cancelable(operation)
    }

    /**
     * Drops the account id and the session tokens only; the reader connection and statusManager's
     * state are left as they are.
     */
    fun clearCachedCredentials() {
        accountId = null
        sessionTokenManager.clear()
    }

    fun collectPaymentMethod(
        intent: PaymentIntent,
        callback: PaymentIntentCallback
    ): Cancelable {
        val operation = CollectPaymentMethodOperation(intent, callback)
        enqueueOperation(operation)
        return com.stripe.stripeterminal.callable.Cancelable(operation)
    }

    fun collectRefundPaymentMethod(
        refundParams: RefundParameters,
        callback: Callback
    ): Cancelable {
        val operation = CollectRefundPaymentMethodOperation(refundParams, callback)
        enqueueOperation(operation)
        return com.stripe.stripeterminal.callable.Cancelable(operation)
    }

    fun collectSetupIntentPaymentMethod(
        intent: SetupIntent,
        customerConsentCollected: Boolean,
        callback: SetupIntentCallback
    ): Cancelable {
        // Consent is checked only when the operation runs, so a false flag reaches the caller
        // through callback.onFailure and is not thrown here.
        val operation = CollectSetupIntentPaymentMethodOperation(intent, customerConsentCollected, callback)
        enqueueOperation(operation)
        return com.stripe.stripeterminal.callable.Cancelable(operation)
    }

    fun confirmSetupIntent(
        intent: SetupIntent,
        callback: SetupIntentCallback
    ) {
        enqueueOperation(ConfirmSetupIntentOperation(intent, callback))
    }

    fun connectReader(
        reader: Reader,
        config: ConnectionConfiguration,
        listener: ProxyReaderListener = ProxyReaderListener(),
        callback: ReaderCallback
    ) {
        // Runs on the caller's thread ahead of the queued connect, so discovery is stopped even
        // while another operation is still running on the worker.
        adapter.cancelDiscoverReaders(true)
        enqueueOperation(
            ConnectReaderOperation(
                reader,
                config,
                listener,
                callback
            )
        )
    }

    fun createPaymentIntent(
        params: PaymentIntentParameters,
        callback: PaymentIntentCallback
    ) {
        enqueueOperation(CreatePaymentIntentOperation(params, callback))
    }

    fun createSetupIntent(
        params: SetupIntentParameters,
        callback: SetupIntentCallback
    ) {
        enqueueOperation(CreateSetupIntentOperation(params, callback))
    }

    fun cancelSetupIntent(
        setupIntent: SetupIntent,
        params: SetupIntentCancellationParameters,
        callback: SetupIntentCallback
    ) {
        enqueueOperation(CancelSetupIntentOperation(setupIntent, params, callback))
    }

    fun disconnectReader(callback: Callback) {
        enqueueOperation(DisconnectReaderOperation(callback))
    }

    @Suppress("TooGenericExceptionCaught", "ThrowsCount")
    fun listLocations(
        parameters: ListLocationsParameters,
        callback: LocationListCallback
    ) {
        // Runs outside the operation queue, so it can overlap a running reader operation and never
        // touches operationInProgress.
        apiRequestScope.launch {
            try {
                val response =
                    apiClient.listLocations(parameters, connectionTokenManager.token)
                callback.onSuccess(response.locations, response.hasMore)
            } catch (e: TerminalException) {
                callback.onFailure(e)
            } catch (t: Throwable) {
                val exception = TerminalException(
                    TerminalException.TerminalErrorCode.UNEXPECTED_SDK_ERROR,
                    "Unknown error listing locations from API"
                )
                callback.onFailure(exception)
            }
        }
    }

    fun discoverReaders(
        config: DiscoveryConfiguration,
        listener: DiscoveryListener,
        callback: Callback
    ): Cancelable {
        val operation =
            DiscoverReadersOperation(config, listener, callback)
        enqueueOperation(operation)
        return com.stripe.stripeterminal.callable.Cancelable(operation)
    }

    /**
     * Throws on the caller's thread when no reader is connected. Otherwise the outcome goes to
     * statusManager, not to a callback from the caller.
     */
    fun installAvailableUpdate() {
        val connectedReader = statusManager.connectedReader
            ?: throw TerminalException(
                TerminalException.TerminalErrorCode.NOT_CONNECTED_TO_READER,
                "No connected reader"
            )

        val update = connectedReader.getAvailableUpdate()
        if (update != null) {
            // Marks the update for a full install. The automatic install during connect sets this
            // same flag to true instead.
            update.onlyInstallRequiredUpdates = false
            // The operation is handed the reader's available update fetched a second time, while
            // the completion callbacks report the update fetched above to statusManager.
            val operation = InstallUpdateOperation(
                statusManager.connectedReader?.getAvailableUpdate(),
                object : Callback {
                    override fun onSuccess() {
                        statusManager.finishInstallingUpdate(update)
                    }

                    override fun onFailure(e: TerminalException) {
                        statusManager.finishInstallingUpdate(update, e)
                    }
                }
            )
            // Registered before queuing, so statusManager already holds the cancel handle when the
            // worker starts the install.
            statusManager.startInstallingUpdate(
                update,
                com.stripe.stripeterminal.callable.Cancelable(operation)
            )
            enqueueOperation(operation)
        } else {
            // With nothing to install, statusManager is told the install finished with no update
            // and no error.
            statusManager.finishInstallingUpdate(null, null)
        }
    }

    fun processPayment(
        intent: PaymentIntent,
        callback: PaymentIntentCallback
    ): Cancelable {
        val operation = ProcessPaymentOperation(intent, callback)
        enqueueOperation(operation)
        return com.stripe.stripeterminal.callable.Cancelable(operation)
    }

    fun processRefund(
        callback: RefundCallback
    ) {
        // This must follow a successful collectRefundPaymentMethod with no other successful
        // operation in between, because the run reads previousOperationInProgress.
        enqueueOperation(ProcessRefundOperation(callback))
    }

    fun readReusableCard(
        params: ReadReusableCardParameters,
        callback: PaymentMethodCallback
    ): Cancelable {
        val operation =
            ReadReusableCardOperation(params, callback)
        enqueueOperation(operation)
        return com.stripe.stripeterminal.callable.Cancelable(operation)
    }

    fun retrievePaymentIntent(
        clientSecret: String,
        callback: PaymentIntentCallback
    ) {
        enqueueOperation(RetrievePaymentIntentOperation(clientSecret, callback))
    }

    /**
     * Each submission first closes out whatever is still recorded as in progress. An
     * InternalOperation such as the idle NullOperation is canceled, which does nothing, but a
     * leftover external operation is failed with UNEXPECTED_SDK_ERROR so that its caller is told.
     * The new operation then runs inline on the worker thread.
     */
    private fun enqueueOperation(operation: Operation) {
        executor.submit {
            if (operationInProgress is InternalOperation) {
                (operationInProgress as InternalOperation).cancel()
            } else {
                operationInProgress.onFailure(
                    TerminalException(
                        TerminalException.TerminalErrorCode.UNEXPECTED_SDK_ERROR,
                        "Operation in progress wasn't completed before starting new operation"
                    )
                )
            }

            // Assigned before run so that onSuccess, onFailure and onCancelSuccess inside the run
            // see this operation as the current one.
            operationInProgress = operation
            try {
                operationInProgress.run()
            } catch (e: Exception) {
                LOGGER.e(e)
                val te = TerminalException(
                    TerminalException.TerminalErrorCode.UNEXPECTED_SDK_ERROR,
                    e.message ?: "Unexpected failure"
                )
                operationInProgress.onFailure(te)
            }
        }
    }

    /**
     * Used when a session expires or a connect fails. A TerminalException from the adapter is
     * logged as a warning and does not reach the caller.
     */
    private fun emergencyDisconnectReader() {
        try {
            adapter.disconnectReader()
        } catch (ex: TerminalException) {
            LOGGER.w(ex)
        }
    }

    /**
     * Base for all queued work. The started and completed flags track progress for cancellation,
     * and the success and failure hooks return the session to idle by installing a NullOperation.
     */
    abstract inner class Operation {
        /**
         * started becomes true when run begins, and completed only on success. A failed operation
         * therefore stays started but never completed.
         */
        var started = false
        var completed = false

        internal open fun run() {
            started = true
        }

        internal open fun onSuccess() {
            completed = true
            // Only success records the operation as previous. A failure leaves
            // previousOperationInProgress pointing at the last success.
            previousOperationInProgress = operationInProgress
            operationInProgress =
                NullOperation()
        }

        /**
         * Failure does not set completed, so a later cancel finds started true and completed
         * false.
         */
        internal open fun onFailure(e: TerminalException) {
            LOGGER.e(e)
            operationInProgress =
                NullOperation()
        }
    }

    /**
     * An operation started by a public call. Its run wraps execute() in start and end logging
     * under IDENTIFIER and routes any TerminalException from execute into onFailure, which ends at
     * the caller's callback. Subclasses add a typed onSuccess that calls onSuccess(SdkResponse)
     * and then casts callback to their own callback type.
     */
    abstract inner class ExternalOperation(
        val callback: ErrorCallback
    ) : Operation() {
        abstract fun sdkRequest(): SdkRequest

        abstract fun execute()

        override fun run() {
            super.run()
            LOGGER.startOperation(
                sdkRequest(),
                IDENTIFIER
            )
            // Only TerminalException is handled here; other exceptions leave run and reach the
            // catch in enqueueOperation.
            try {
                execute()
            } catch (e: TerminalException) {
                onFailure(e)
            }
        }

        /**
         * The end log entry is written after the base hook has already returned the session to
         * idle.
         */
        internal open fun onSuccess(response: SdkResponse) {
            super.onSuccess()
            LOGGER.endOperation(response, IDENTIFIER)
        }

        override fun onFailure(e: TerminalException) {
            super.onFailure(e)
            // An expired session clears the session tokens and disconnects the reader before the
            // caller hears of the failure.
            if (e.errorCode == TerminalException.TerminalErrorCode.SESSION_EXPIRED) {
                sessionTokenManager.clear()
                emergencyDisconnectReader()
            }
            LOGGER.endOperation(
                SdkResponse.failure(e),
                IDENTIFIER
            )
            // The callback runs last; by then operationInProgress is already a NullOperation and
            // the end log entry is written.
            callback.onFailure(e)
        }

        fun isCompleted(): Boolean {
            return completed
        }
    }

    /**
     * Stands for no operation in progress. As an InternalOperation, enqueueOperation cancels it
     * instead of failing it.
     */
    private inner class NullOperation : InternalOperation()

    /**
     * cancel() has an empty body, so canceling an internal operation has no effect.
     */
    open inner class InternalOperation : Operation() {
        @Suppress("EmptyFunctionBlock")
        fun cancel() {
        }
    }

    /**
     * Adds cancellation to ExternalOperation. startCancel stores the cancellation callback and
     * settles two cases itself: if the operation has not started, it is flagged and skipped when
     * it runs, and if it has completed, the callback gets CANCEL_FAILED. When the operation has
     * started but not completed, subclasses decide, calling onCancelSuccess or onCancelFailure.
     */
    abstract inner class CancelableOperation(
        callback: ErrorCallback
    ) : ExternalOperation(callback) {
        /**
         * Set only when a cancel arrives before run; execute checks it to decide whether to skip
         * the work.
         */
        var canceled = false

        /**
         * Null until startCancel. onCancelSuccess and onCancelFailure use !!, so they need
         * startCancel to have run first.
         */
        private var cancellationCallback: Callback? = null

        internal open fun startCancel(callback: Callback) {
            cancellationCallback = callback
            // Example: a cancel reaches an operation still waiting in the queue. started is false,
            // so the cancel succeeds at once, and when the worker reaches it, execute logs it as
            // canceled without calling executeIfNotCanceled.
            if (!started) {
                canceled = true
                cancellationCallback!!.onSuccess()
            } else if (completed) {
                cancellationCallback!!.onFailure(
                    TerminalException(
                        TerminalException.TerminalErrorCode.CANCEL_FAILED,
                        "Operation completed before it could be canceled"
                    )
                )
            }
        }

        /**
         * operationInProgress is cleared only while this operation is still the current one, so a
         * late cancel does not remove an operation that has replaced it.
         */
        fun onCancelSuccess() {
            if (operationInProgress === this) {
                operationInProgress =
                    NullOperation()
            }
            cancellationCallback!!.onSuccess()
        }

        fun onCancelFailure(e: TerminalException) {
            cancellationCallback!!.onFailure(e)
        }

        /**
         * A canceled operation still goes through run, so started becomes true and the start log
         * is written. It then ends with a canceled log entry and returns to idle without calling
         * the caller's callback.
         */
        override fun execute() {
            if (!canceled) {
                executeIfNotCanceled()
            } else {
                LOGGER.endOperation(SdkResponse.canceled(), IDENTIFIER)
                operationInProgress =
                    NullOperation()
            }
        }

        abstract fun executeIfNotCanceled()

        /**
         * If a cancel was requested while running but the operation finished anyway, the
         * cancellation callback gets CANCEL_FAILED after the result is recorded.
         */
        override fun onSuccess(response: SdkResponse) {
            super.onSuccess(response)
            cancellationCallback?.onFailure(
                TerminalException(
                    TerminalException.TerminalErrorCode.CANCEL_FAILED,
                    "Operation completed before it could be canceled"
                )
            )
        }
    }

    /**
     * The caller receives the canceled intent returned by the API client, not the intent that was
     * passed in.
     */
    private inner class CancelPaymentIntentOperation(
        private val intent: PaymentIntent,
        callback: PaymentIntentCallback
    ) : ExternalOperation(callback) {
        override fun sdkRequest(): SdkRequest {
            return SdkRequest.cancelPaymentIntent(intent)
        }

        override fun execute() {
            onSuccess(apiClient.cancelPaymentIntent(intent))
        }

        fun onSuccess(canceledIntent: PaymentIntent) {
            super.onSuccess(SdkResponse.success(canceledIntent))
            (callback as PaymentIntentCallback).onSuccess(canceledIntent)
        }
    }

    /**
     * Reports whatever update the adapter finds, possibly null, without storing it on the reader
     * or in statusManager.
     */
    private inner class CheckForUpdateOperation(
        callback: ReaderSoftwareUpdateCallback
    ) : CancelableOperation(callback) {
        override fun sdkRequest(): SdkRequest {
            return SdkRequest.checkForUpdate()
        }

        public override fun executeIfNotCanceled() {
            onSuccess(adapter.checkForUpdate())
        }

        fun onSuccess(update: ReaderSoftwareUpdate?) {
            super.onSuccess(SdkResponse.success())
            (callback as ReaderSoftwareUpdateCallback).onSuccess(update)
        }
    }

    /**
     * Reads a card for a sale. Location services are validated, statusManager is moved to waiting
     * for input, and the adapter blocks until payment data is collected. That data is then set on
     * the intent object the caller passed in.
     */
    private inner class CollectPaymentMethodOperation(
        private val intent: PaymentIntent,
        callback: PaymentIntentCallback
    ) : CancelableOperation(callback) {
        override fun sdkRequest(): SdkRequest {
            return SdkRequest.collectPaymentMethod(intent)
        }

        override fun executeIfNotCanceled() {
            locationValidator.validateLocationServices()
            statusManager.waitForInput()
            onSuccess(
                adapter.collectPaymentMethod(
                    Amount(intent.amount, intent.currency ?: ""),
                    PaymentMethodCollectionType.SALE
                )
            )
        }

        override fun startCancel(callback: Callback) {
            super.startCancel(callback)
            // The reader read is canceled only while it is in progress. Before the start or after
            // completion, the base class has already answered the cancellation callback.
            if (started && !completed) {
                adapter.cancelCollectPaymentMethod()
                statusManager.endPaymentFlow()
                onCancelSuccess()
            }
        }

        /**
         * The payment flow ends before the base failure handling, so statusManager is reset before
         * the caller's callback runs.
         */
        override fun onFailure(e: TerminalException) {
            statusManager.endPaymentFlow()
            super.onFailure(e)
        }

        fun onSuccess(paymentMethodData: PaymentMethodData) {
            super.onSuccess(SdkResponse.success(intent))
            // paymentMethodData is written onto the caller's own intent object, and that same
            // object is returned through the callback.
            intent.paymentMethodData = paymentMethodData
            (callback as PaymentIntentCallback).onSuccess(intent)
        }
    }

    /**
     * Collects a card for a refund but hands no card data to the caller. refundParams stays on the
     * operation so that the next ProcessRefundOperation can find it through
     * previousOperationInProgress.
     */
    private inner class CollectRefundPaymentMethodOperation(
        val refundParams: RefundParameters,
        callback: Callback
    ) : CancelableOperation(callback) {
        override fun sdkRequest(): SdkRequest {
            return SdkRequest.collectRefundPaymentMethod(refundParams)
        }

        override fun executeIfNotCanceled() {
            locationValidator.validateLocationServices()
            statusManager.waitForInput()
            adapter.collectPaymentMethod(
                Amount(refundParams.amount, refundParams.currency),
                PaymentMethodCollectionType.REFUND
            )
            onSuccess()
        }

        override fun startCancel(callback: Callback) {
            super.startCancel(callback)
            adapter.cancelCollectPaymentMethod()
            statusManager.endPaymentFlow()
            onCancelSuccess()
        }

        override fun onFailure(e: TerminalException) {
            statusManager.endPaymentFlow()
            super.onFailure(e)
        }

        override fun onSuccess() {
            super.onSuccess(SdkResponse.success())
            (callback as Callback).onSuccess()
        }
    }

    /**
     * Reads a card for saving through a SetupIntent. It refuses to run unless the caller passed
     * true for customer consent, and reports CUSTOMER_CONSENT_REQUIRED through the callback before
     * touching the reader or location checks.
     */
    private inner class CollectSetupIntentPaymentMethodOperation(
        private val intent: SetupIntent,
        private val customerConsentCollected: Boolean,
        callback: SetupIntentCallback
    ) : CancelableOperation(callback) {
        override fun sdkRequest(): SdkRequest {
            return SdkRequest.collectSetupIntentPaymentMethod(intent)
        }

        override fun executeIfNotCanceled() {
            if (!customerConsentCollected) {
                throw TerminalException(
                    TerminalException.TerminalErrorCode.CUSTOMER_CONSENT_REQUIRED,
                    "This command requires cardholder consent to be collected before it can take place"
                )
            }

            locationValidator.validateLocationServices()
            statusManager.waitForInput()

            onSuccess(adapter.collectSetupIntentPaymentMethod())
        }

        override fun startCancel(callback: Callback) {
            super.startCancel(callback)
            adapter.cancelCollectPaymentMethod()
            statusManager.endPaymentFlow()
            onCancelSuccess()
        }

        override fun onFailure(e: TerminalException) {
            statusManager.endPaymentFlow()
            super.onFailure(e)
        }

        private fun onSuccess(paymentMethodData: PaymentMethodData) {
            onSuccess(SdkResponse.success(intent))
            intent.paymentMethodData = paymentMethodData
            (callback as SetupIntentCallback).onSuccess(intent)
        }
    }

    /**
     * Connects, activates and, for some device types, updates a reader, all in one run on the
     * worker thread.
     */
    private inner class ConnectReaderOperation(
        private val reader: Reader,
        private val config: ConnectionConfiguration,
        private val listener: ProxyReaderListener,
        callback: ReaderCallback
    ) : ExternalOperation(callback) {

        override fun sdkRequest(): SdkRequest = SdkRequest.connectReader(reader)

        /**
         * Any other failure, including one from activation or from the required-update step,
         * disconnects the adapter before the caller is told.
         */
        override fun onFailure(e: TerminalException) {
            if (e.errorCode != TerminalException.TerminalErrorCode.ALREADY_CONNECTED_TO_READER) {
                // If the exception was ALREADY_CONNECTED_TO_READER then there is no connection
                // for this SDK instance to disconnect.
                emergencyDisconnectReader()
            }
            super.onFailure(e)
        }

        /**
         * Order matters here. The listener must suit the reader, and the session must be
         * disconnected before the adapter connects. Next the listener is registered and the reader
         * is activated with a refreshed connection token. The account id and session tokens from
         * the response are stored before the reader object itself is activated.
         */
        override fun execute() {
            listener.assertRequiredListener(reader)

            if (connectionStatus != ConnectionStatus.NOT_CONNECTED) {
                throw TerminalException(
                    TerminalException.TerminalErrorCode.ALREADY_CONNECTED_TO_READER,
                    "You must disconnect from reader before starting a new connection."
                )
            }

            val readerWithHandleAndLocation = adapter.connectReader(reader, config)

            statusManager.setReaderListener(listener)

            val activateResponse = proxyResourceRepository.activateReader(
                readerWithHandleAndLocation,
                connectionTokenManager.getTokenAndRefresh(),
                config
            )
            accountId = activateResponse.accountId
            sessionTokenManager.setStripeSessionToken(activateResponse.stripeSessionToken)
            sessionTokenManager.setRpcSessionToken(activateResponse.rpcSessionToken)
            transactionRepository.setRpcSessionToken(activateResponse.rpcSessionToken);
            readerWithHandleAndLocation.activate(activateResponse)

            LOGGER.i(null, "reader_id", readerWithHandleAndLocation.id)
            // Only the two listed device types are checked for a software update during connect.
            if (listOf(DeviceType.WISEPAD_3, DeviceType.CHIPPER_2X).contains(reader.deviceType)) {
                // Software Update
                val update = adapter.checkForUpdate(true)
                if (update != null) {
                    update.onlyInstallRequiredUpdates = true
                    // Example: an update whose requiredAt is already past is installed now, inside
                    // this run, before the caller is told the connect succeeded. An update due
                    // later is only attached to the reader and reported to statusManager as
                    // available.
                    if (update.requiredAt.before(Date())) {
                        val connectedReaderAtStart = readerWithHandleAndLocation

                        val internalUpdateOperation =
                            InstallUpdateOperation(
                                update,
                                object : Callback {
                                    override fun onSuccess() {
                                        statusManager.connected(connectedReaderAtStart)
                                    }

                                    override fun onFailure(e: TerminalException) {
                                        // Rethrowing turns an install failure into a failure of
                                        // the whole connect. The exception leaves
                                        // internalUpdateOperation.run() and is caught by this
                                        // operation's run, which then disconnects.
                                        throw e
                                    }
                                }
                            )
                        val cancelable =
                            com.stripe.stripeterminal.callable.Cancelable(
                                internalUpdateOperation
                            )
                        statusManager.startInstallingUpdate(update, cancelable)
                        // Run directly on this thread, because queuing it would only start it
                        // after this connect has finished.
                        internalUpdateOperation.run()
                    } else {
                        // The available update is attached to the reader statusManager reports, if
                        // there is one, not to readerWithHandleAndLocation.
                        val availableUpdateReader = statusManager.connectedReader
                        availableUpdateReader?.setAvailableUpdate(update)
                        statusManager.reportUpdateAvailable(update)
                    }
                }
            }

            onSuccess(readerWithHandleAndLocation)
        }

        /**
         * statusManager is marked ready for payment only after the base hook has reset the session
         * and ended the log entry.
         */
        fun onSuccess(reader: Reader) {
            super.onSuccess(SdkResponse.success(reader))
            statusManager.readyForPayment()
            (callback as ReaderCallback).onSuccess(reader)
        }
    }

    /**
     * Created through the resource repository configured during discovery, whereas setup intents
     * go straight to the API client.
     */
    private inner class CreatePaymentIntentOperation(
        private val params: PaymentIntentParameters,
        callback: PaymentIntentCallback
    ) : ExternalOperation(callback) {
        override fun sdkRequest(): SdkRequest {
            return SdkRequest.createPaymentIntent(params)
        }

        override fun execute() {
            onSuccess(proxyResourceRepository.createPaymentIntent(params))
        }

        fun onSuccess(intent: PaymentIntent) {
            super.onSuccess(SdkResponse.success(intent))
            (callback as PaymentIntentCallback).onSuccess(intent)
        }
    }

    private inner class CreateSetupIntentOperation(
        private val params: SetupIntentParameters,
        callback: SetupIntentCallback
    ) : ExternalOperation(callback) {
        override fun sdkRequest(): SdkRequest {
            return SdkRequest.createSetupIntent(params)
        }

        override fun execute() {
            // If the currently connected reader is a VERIFONE_P400, throw an appropriate exception
            // here instead of forwarding the createSetupIntent call to our backend service.
            val reader = connectedReader
            if (reader?.deviceType == DeviceType.VERIFONE_P400) {
                throw TerminalException(
                    TerminalException.TerminalErrorCode.UNSUPPORTED_OPERATION,
                    "Create setup intent isn't yet supported with this type of reader"
                )
            }
            val intent = apiClient.createSetupIntent(params)
            onSuccess(intent)
        }

        fun onSuccess(intent: SetupIntent) {
            super.onSuccess(SdkResponse.success(intent))
            (callback as SetupIntentCallback).onSuccess(intent)
        }
    }

    /**
     * The success log records no intent, while the caller receives the intent returned by the API
     * client.
     */
    private inner class CancelSetupIntentOperation(
        private val intent: SetupIntent,
        private val params: SetupIntentCancellationParameters,
        callback: SetupIntentCallback
    ) : ExternalOperation(callback) {
        override fun sdkRequest(): SdkRequest {
            return SdkRequest.cancelSetupIntent(intent, params)
        }

        override fun execute() {
            onSuccess(apiClient.cancelSetupIntent(intent, params))
        }

        private fun onSuccess(intent: SetupIntent) {
            super.onSuccess(SdkResponse.success())
            (callback as SetupIntentCallback).onSuccess(intent)
        }
    }

    /**
     * Disconnects through the adapter only; accountId and the session tokens are not cleared here.
     */
    private inner class DisconnectReaderOperation(callback: Callback) : ExternalOperation(callback) {
        override fun sdkRequest(): SdkRequest {
            return SdkRequest.disconnectReader()
        }

        override fun execute() {
            adapter.disconnectReader()
            onSuccess()
        }

        override fun onSuccess() {
            super.onSuccess(SdkResponse.success())
            (callback as Callback).onSuccess()
        }
    }

    /**
     * Requires a disconnected session. After the adapter's discovery call returns, the resource
     * repository is set from the discovery config and the adapter is registered as the
     * charge-attempt listener. The cast means the adapter must also implement
     * ChargeAttemptChangeListener.
     */
    private inner class DiscoverReadersOperation(
        private val config: DiscoveryConfiguration,
        private val listener: DiscoveryListener,
        callback: Callback
    ) : CancelableOperation(callback) {
        override fun sdkRequest(): SdkRequest {
            return SdkRequest.discoverReaders(config)
        }

        override fun executeIfNotCanceled() {
            if (connectionStatus != ConnectionStatus.NOT_CONNECTED) {
                throw TerminalException(
                    TerminalException.TerminalErrorCode.ALREADY_CONNECTED_TO_READER,
                    "You must disconnect from reader before discovering readers."
                )
            }
            adapter.discoverReaders(config, listener)
            proxyResourceRepository.setResourceRepository(config)
            chargeAttemptManager.setChargeAttemptListener(adapter as ChargeAttemptManager.ChargeAttemptChangeListener)
            onSuccess()
        }

        override fun startCancel(callback: Callback) {
            super.startCancel(callback)
            adapter.cancelDiscoverReaders(false)
            onCancelSuccess()
        }

        override fun onSuccess() {
            super.onSuccess(SdkResponse.success())
            (callback as Callback).onSuccess()
        }
    }

    /**
     * Installs the given update if some reader is connected. A null update installs nothing but
     * still succeeds. On success, the connected reader object is updated with the installed
     * update.
     */
    private inner class InstallUpdateOperation(
        private val update: ReaderSoftwareUpdate?, callback: Callback
    ) : CancelableOperation(callback) {
        override fun sdkRequest(): SdkRequest {
            return SdkRequest.installUpdate()
        }

        override fun executeIfNotCanceled() {
            val connectedReaderAtStart = statusManager.connectedReader
            if (connectedReaderAtStart == null) {
                throw TerminalException(
                    TerminalException.TerminalErrorCode.NOT_CONNECTED_TO_READER,
                    "No connected reader on installAvailableUpdate call"
                )
            } else if (update != null) {
                adapter.installUpdate(update)
            }
            onSuccess()
        }

        /**
         * A CANCELED error is treated as a finished cancellation before the normal failure path
         * runs and reaches the caller.
         */
        override fun onFailure(e: TerminalException) {
            if (e.errorCode == TerminalException.TerminalErrorCode.CANCELED) {
                onCancelSuccess()
            }
            super.onFailure(e)
        }

        override fun onSuccess() {
            super.onSuccess(SdkResponse.success())

            if (update != null) {
                val connectedReader = statusManager.connectedReader
                connectedReader?.update(update)
            }

            (callback as Callback).onSuccess()
        }

        /**
         * Base handling runs first, then the adapter is asked to stop the install. If the install
         * then fails with CANCELED, onFailure completes the cancellation.
         */
        override fun startCancel(callback: Callback) {
            super.startCancel(callback)
            adapter.cancelInstallUpdate()
        }
    }

    /**
     * Confirms the intent with the adapter's current collectible payment and passes the adapter's
     * handleAuthResponse for the repository to use. It fails when no reader is connected or when
     * the reader is a COTS_DEVICE.
     */
    internal inner class ConfirmSetupIntentOperation(
        private val intent: SetupIntent,
        callback: SetupIntentCallback
    ) : ExternalOperation(callback) {
        override fun sdkRequest(): SdkRequest {
            return SdkRequest.confirmSetupIntent(intent)
        }

        override fun execute() {
            val connectedReader = statusManager.connectedReader
            if (connectedReader == null) {
                throw TerminalException(
                    TerminalException.TerminalErrorCode.NOT_CONNECTED_TO_READER,
                    "No connected reader"
                )
            } else if (connectedReader.deviceType == DeviceType.COTS_DEVICE) {
                throw TerminalException(
                    TerminalException.TerminalErrorCode.UNSUPPORTED_OPERATION,
                    "This operation is not supported for this reader type"
                )
            } else {
                val confirmedIntent = proxyResourceRepository.confirmSetupIntent(
                    intent,
                    adapter.collectiblePayment(),
                    adapter::handleAuthResponse
                )
                statusManager.endPaymentFlow()
                onSuccess(confirmedIntent)
            }
        }

        fun onSuccess(confirmedIntent: SetupIntent) {
            super.onSuccess(SdkResponse.success(confirmedIntent))
            (callback as SetupIntentCallback).onSuccess(confirmedIntent)
        }
    }

    /**
     * Needs paymentMethodData set by a prior collectPaymentMethod on this same intent object;
     * without it, the run fails with PROCESS_INVALID_PAYMENT_INTENT.
     */
    internal inner class ProcessPaymentOperation(
        val intent: PaymentIntent,
        callback: PaymentIntentCallback
    ) : CancelableOperation(callback) {
        override fun sdkRequest(): SdkRequest {
            return SdkRequest.processPayment(intent)
        }

        override fun executeIfNotCanceled() {
            if (intent.paymentMethodData != null) {
                statusManager.processing()
                // The repository receives adapter functions that build the payment and handle the
                // auth response. If it calls the lambda, the card is read again with
                // STRONG_CUSTOMER_AUTHENTICATION.
                onSuccess(
                    proxyResourceRepository.processPayment(
                        intent,
                        adapter::paymentIntentFunction,
                        adapter::handleAuthResponse,
                        { adapter.collectPaymentMethod(
                            Amount(intent.amount, intent.currency ?: ""),
                            PaymentMethodCollectionType.STRONG_CUSTOMER_AUTHENTICATION
                        ) }
                    )
                )
            } else {
                throw TerminalException(
                    TerminalException.TerminalErrorCode.PROCESS_INVALID_PAYMENT_INTENT,
                    "The PaymentIntent is not ready for processing."
                )
            }
        }

        /**
         * A TerminalException from the adapter during cancel goes to the cancellation callback
         * instead of being thrown.
         */
        override fun startCancel(callback: Callback) {
            super.startCancel(callback)
            try {
                adapter.cancelCollectPaymentMethod()
                statusManager.endPaymentFlow()
                onCancelSuccess()
            } catch (e: TerminalException) {
                onCancelFailure(e)
            }
        }

        /**
         * Here the payment flow ends after the caller's failure callback has run.
         */
        override fun onFailure(e: TerminalException) {
            super.onFailure(e)
            statusManager.endPaymentFlow()
        }

        fun onSuccess(confirmedIntent: PaymentIntent) {
            super.onSuccess(SdkResponse.success(confirmedIntent))
            statusManager.endPaymentFlow()
            (callback as PaymentIntentCallback).onSuccess(confirmedIntent)
        }
    }

    internal inner class ProcessRefundOperation(
        callback: RefundCallback
    ) : CancelableOperation(callback) {
        override fun sdkRequest(): SdkRequest {
            return SdkRequest.processRefund()
        }

        override fun executeIfNotCanceled() {
            statusManager.processing()
            // Example: collectRefundPaymentMethod succeeds, then processRefund runs.
            // previousOperationInProgress is that collect operation, so its refundParams are used.
            // If another operation succeeds in between, it replaces previousOperationInProgress
            // and this fails with UNEXPECTED_OPERATION, after processing() has already been set.
            if (previousOperationInProgress is CollectRefundPaymentMethodOperation) {
                onSuccess(
                    proxyResourceRepository.processRefund(
                        (previousOperationInProgress as CollectRefundPaymentMethodOperation).refundParams,
                        adapter.collectiblePayment(),
                        adapter::handleAuthResponse
                    )
                )
            } else {
                throw TerminalException(
                    TerminalException.TerminalErrorCode.UNEXPECTED_OPERATION,
                    "No refund has been collected yet"
                )
            }
        }

        override fun onFailure(e: TerminalException) {
            super.onFailure(e)
            statusManager.endPaymentFlow()
        }

        fun onSuccess(refund: Refund) {
            super.onSuccess(SdkResponse.success(refund))
            statusManager.endPaymentFlow()
            (callback as RefundCallback).onSuccess(refund)
        }
    }

    private inner class ReadReusableCardOperation(
        private val params: ReadReusableCardParameters,
        callback: PaymentMethodCallback
    ) : CancelableOperation(callback) {

        /**
         * Becomes non-null once the reader has returned card data; startCancel uses it to decide
         * whether cancelling is still possible.
         */
        private var paymentMethodData: PaymentMethodData? = null

        override fun sdkRequest(): SdkRequest {
            return SdkRequest.readReusableCard()
        }

        override fun executeIfNotCanceled() {
            val connectedReader = statusManager.connectedReader
            if (connectedReader == null) {
                throw TerminalException(
                    TerminalException.TerminalErrorCode.NOT_CONNECTED_TO_READER,
                    "No connected reader"
                )
            } else if (connectedReader.deviceType == DeviceType.WISEPAD_3) {
                throw TerminalException(
                    TerminalException.TerminalErrorCode.UNSUPPORTED_OPERATION,
                    "This operation is not supported for this reader type"
                )
            }

            locationValidator.validateLocationServices()
            statusManager.waitForInput()

            paymentMethodData = adapter.readReusableCard()
            onSuccess(proxyResourceRepository.createCardPaymentMethod(params, paymentMethodData))
        }

        /**
         * Cancelling succeeds while no card data has been read. Once data exists, it fails with
         * CANCEL_FAILED, even while the payment method is still being created.
         */
        override fun startCancel(callback: Callback) {
            super.startCancel(callback)
            if (paymentMethodData == null) {
                adapter.cancelCollectPaymentMethod()
                statusManager.endPaymentFlow()
                onCancelSuccess()
            } else {
                onCancelFailure(
                    TerminalException(
                        TerminalException.TerminalErrorCode.CANCEL_FAILED,
                        "Too late to cancel this operation"
                    )
                )
            }
        }

        override fun onFailure(e: TerminalException) {
            super.onFailure(e)
            statusManager.endPaymentFlow()
        }

        fun onSuccess(paymentMethod: PaymentMethod) {
            super.onSuccess(SdkResponse.success(paymentMethod))
            (callback as PaymentMethodCallback).onSuccess(paymentMethod)
        }
    }

    private inner class RetrievePaymentIntentOperation(
        private val clientSecret: String,
        callback: PaymentIntentCallback
    ) : ExternalOperation(callback) {
        override fun sdkRequest(): SdkRequest {
            return SdkRequest.retrievePaymentIntent()
        }

        override fun execute() {
            // With a session token from reader activation, the API client gets the client secret
            // alone. Without one, the current connection token is sent too.
            val paymentIntent = when {
                sessionTokenManager.stripeSessionToken != null -> {
                    apiClient.retrievePaymentIntent(clientSecret)
                }
                else -> {
                    apiClient.retrievePaymentIntent(
                        clientSecret,
                        connectionTokenManager.token
                    )
                }
            }
            onSuccess(paymentIntent)
        }

        fun onSuccess(intent: PaymentIntent) {
            super.onSuccess(SdkResponse.success(intent))
            (callback as PaymentIntentCallback).onSuccess(intent)
        }
    }

    @VisibleForTesting
    fun reset() {
        previousOperationInProgress = NullOperation()
        operationInProgress = NullOperation()
    }

    companion object {
        private val LOGGER = Log.getLogger(TerminalSession::class.java)

        /**
         * The same tag is passed to every startOperation and endOperation call in this class.
         */
        private const val IDENTIFIER = "sdk_operation"
    }
}
