/*
 * Provides one process-wide lock by forwarding every Mutex member to a single private instance, so
 * all code using this object contends for the same lock.
 */
package com.shopify.pos.bbposwrapper

import kotlinx.coroutines.selects.SelectClause2
import kotlinx.coroutines.sync.Mutex

@Suppress("RemoveRedundantQualifierName")
internal object BbposMutex : kotlinx.coroutines.sync.Mutex {
    /**
     * Held inside an object, so it exists once for the whole process.
     */
    private val delegate: Mutex = Mutex()

    override val onLock: SelectClause2<Any?, Mutex>
      get() = delegate.onLock

    override fun holdsLock(owner: Any): Boolean {
        return delegate.holdsLock(owner)
    }

    override val isLocked: Boolean
        get() = delegate.isLocked

    override suspend fun lock(owner: Any?) {
        delegate.lock(owner)
    }

    override fun tryLock(owner: Any?): Boolean {
        return delegate.tryLock(owner)
    }

    /**
     * Only valid after a successful lock or tryLock; the owner passed must match the one used to
     * lock.
     */
    override fun unlock(owner: Any?) {
        delegate.unlock(owner)
    }
}
