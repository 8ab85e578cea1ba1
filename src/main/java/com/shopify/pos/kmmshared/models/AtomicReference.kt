package com.shopify.pos.kmmshared.models

/**
 * Thin wrapper over the JVM atomic; every call is thread safe.
 */
actual class AtomicReference<T> actual constructor(initial: T) {
    private val _reference = java.util.concurrent.atomic.AtomicReference(initial)

    /**
     * Compares by reference identity, not equals(), so an equal but distinct expect fails.
     */
    actual fun compareAndSet(expect: T, update: T): Boolean = _reference.compareAndSet(expect, update)
    actual fun set(newValue: T) = _reference.set(newValue)
    actual fun getAndSet(newValue: T): T = _reference.getAndSet(newValue)
    actual fun get(): T = _reference.get()
}
