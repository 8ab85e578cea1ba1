/*
 * Supplies Dagger bindings for RxJava schedulers, coroutine dispatchers and a global coroutine
 * scope, each keyed by a qualifier annotation. One qualifier can serve both a Scheduler and a
 * CoroutineDispatcher because Dagger tells bindings apart by type and qualifier together.
 */
package com.stripe.core.scheduling.dagger

import com.stripe.core.dagger.Computation
import com.stripe.core.dagger.Global
import com.stripe.core.dagger.IO
import com.stripe.core.dagger.Main
import dagger.Module
import dagger.Provides
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope

@Module
object SchedulingModule {

    @IO
    @Provides
    fun provideIoScheduler(): Scheduler = Schedulers.io()

    @Computation
    @Provides
    fun provideComputationScheduler(): Scheduler = Schedulers.computation()

    @IO
    @Provides
    fun provideIoDispatcher(): CoroutineDispatcher = Dispatchers.IO

    @Main
    @Provides
    fun provideMainDispatcher(): CoroutineDispatcher = Dispatchers.Main

    /**
     * Computation work on coroutines maps to Dispatchers.Default, the shared CPU-bound pool.
     */
    @Computation
    @Provides
    fun provideComputationDispatcher(): CoroutineDispatcher = Dispatchers.Default

    /**
     * GlobalScope is not tied to any component, so its coroutines are not cancelled with one.
     */
    @Global
    @Provides
    fun provideGlobalScope(): CoroutineScope = GlobalScope
}
