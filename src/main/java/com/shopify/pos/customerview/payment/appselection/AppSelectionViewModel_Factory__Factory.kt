/*
 * Lets Toothpick build AppSelectionViewModel.Factory by taking the CardReaderManager from the
 * scope it is asked in. Every annotation flag returns false, so Toothpick does not treat the
 * result as a singleton, scoped or releasable.
 */
package com.shopify.pos.customerview.payment.appselection

import com.shopify.cardreader.CardReaderManager
import toothpick.Factory
import toothpick.Scope

internal class `AppSelectionViewModel$Factory__Factory` : Factory<AppSelectionViewModel.Factory> {

	@Suppress("UNCHECKED_CAST")
	override fun createInstance(scope: Scope): AppSelectionViewModel.Factory {
		val targetScope = getTargetScope(scope)
		val param1 = targetScope.getInstance(CardReaderManager::class.java)
		return AppSelectionViewModel.Factory(param1)
	}

	override fun hasProvidesSingletonAnnotation(): Boolean {
		return false
	}

	override fun hasScopeAnnotation(): Boolean {
		return false
	}

	override fun hasProvidesReleasableAnnotation(): Boolean {
		return false
	}

	/**
	 * Dependencies are resolved in the scope it is asked in, not in a parent scope.
	 */
	override fun getTargetScope(scope: Scope): Scope {
		return scope
	}

	override fun hasSingletonAnnotation(): Boolean {
		return false
	}

	override fun hasReleasableAnnotation(): Boolean {
		return false
	}

}
