package com.stripe.readerupdate

import io.reactivex.Observable
import io.reactivex.Scheduler
import kotlinx.coroutines.rx2.awaitFirst

object RxJavaHelper {
    // Connects a replaying copy of the observable before running block, so that items
    // emitted in response to block are not missed; the connection is disposed afterwards
    suspend fun <T> Observable<T>.awaitFirstWithBlock(
        scheduler: Scheduler,
        block: () -> Unit
    ): T {
        val connectable = replay(scheduler)
        val disposable = connectable.connect()
        return try {
            block()
            connectable.awaitFirst()
        } finally {
            // Runs also when block throws or the awaiting coroutine is cancelled, so the
            // subscription never outlives this call.
            disposable.dispose()
        }
    }
}
