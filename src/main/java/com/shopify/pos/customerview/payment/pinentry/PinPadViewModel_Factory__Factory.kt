/*
 * Toothpick factory that builds a PinPadViewModel.Factory. It injects the CardReaderManager bound
 * in the scope that makes the request.
 */
package com.shopify.pos.customerview.payment.pinentry

import com.shopify.cardreader.CardReaderManager
import toothpick.Factory
import toothpick.Scope

/**
 * Builds PinPadViewModel.Factory with the CardReaderManager found in the scope that requests it.
 */
class `PinPadViewModel$Factory__Factory` : Factory<PinPadViewModel.Factory> {

	override fun createInstance(scope: Scope): PinPadViewModel.Factory {
		return PinPadViewModel.Factory(getTargetScope(scope).getInstance(CardReaderManager::class.java))
	}

	/**
	 * With no scope annotation, the requesting scope is also the scope whose bindings are used.
	 */
	override fun getTargetScope(scope: Scope): Scope = scope

	/**
	 * Every flag is false, so a new instance is built on each request and nothing is cached or
	 * released.
	 */
	override fun hasScopeAnnotation(): Boolean = false

	override fun hasSingletonAnnotation(): Boolean = false

	override fun hasReleasableAnnotation(): Boolean = false

	override fun hasProvidesSingletonAnnotation(): Boolean = false

	override fun hasProvidesReleasableAnnotation(): Boolean = false
}
