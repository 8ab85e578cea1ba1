/*
 * Builds CardReaderConnectionAdapter through constructor injection rather than field injection.
 * createInstance looks up a Context, CardReaderManager, ConnectionManager and StateManager in the
 * scope and passes them to the constructor in that order. No member injector is involved. Every
 * annotation flag is false and the scope is passed through unchanged, so Toothpick creates a new
 * adapter per request.
 */
package com.shopify.pos.customerview.payment;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class CardReaderConnectionAdapter__Factory implements Factory<com.shopify.pos.customerview.payment.CardReaderConnectionAdapter> {
  @Override public CardReaderConnectionAdapter createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The argument order must match the constructor's parameter order. The four lookups are
    // evaluated left to right before the constructor runs.
    return new com.shopify.pos.customerview.payment.CardReaderConnectionAdapter(
        (android.content.Context) targetScope.getInstance(android.content.Context.class),
        (com.shopify.cardreader.CardReaderManager) targetScope.getInstance(com.shopify.cardreader.CardReaderManager.class),
        (com.shopify.pos.customerview.poscomm.connection.ConnectionManager) targetScope.getInstance(com.shopify.pos.customerview.poscomm.connection.ConnectionManager.class),
        (com.shopify.pos.customerview.state.StateManager) targetScope.getInstance(com.shopify.pos.customerview.state.StateManager.class));
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }
}
