package com.shopify.pos.customerview.receipt.delivery;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

/**
 * Produces SendReceiptFragment objects for Toothpick in two steps. The fragment is first built
 * with its no-argument constructor, then its fields are filled by the paired member injector from
 * the same scope. No caching flag is set.
 */
@SuppressWarnings("all")
public final class SendReceiptFragment__Factory implements Factory<SendReceiptFragment> {
  /**
   * One injector is created per factory and reused for every fragment this factory builds.
   */
  private MemberInjector<SendReceiptFragment> memberInjector = new SendReceiptFragment__MemberInjector();

  @Override
  public SendReceiptFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    SendReceiptFragment sendReceiptFragment = new SendReceiptFragment();
    // Injection has to run after construction and before the return, or the caller would get a
    // fragment whose state and connection manager fields are still null.
    memberInjector.inject(sendReceiptFragment, targetScope);
    return sendReceiptFragment;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
