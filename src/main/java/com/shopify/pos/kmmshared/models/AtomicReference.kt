/*
 * Forwards each call to a java.util.concurrent.atomic.AtomicReference. compareAndSet compares by
 * reference identity, not by equals.
 */
package com.shopify.pos.kmmshared.models

class AtomicReference<T> constructor(initial: T) {
    private val _reference = java.util.concurrent.atomic.AtomicReference(initial)

    fun compareAndSet(expect: T, update: T): Boolean = _reference.compareAndSet(expect, update)
    fun set(newValue: T) = _reference.set(newValue)
    fun getAndSet(newValue: T): T = _reference.getAndSet(newValue)
    fun get(): T = _reference.get()
}
