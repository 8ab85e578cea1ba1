/*
 * Gives Toothpick QueueScheduler objects built with the no-argument constructor. No dependencies
 * are resolved, and no member injector runs.
 */
package com.shopify.pos.customerview.util;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("all")
public final class QueueScheduler__Factory implements Factory<QueueScheduler> {
  @Override public QueueScheduler createInstance(Scope scope) {
    // The scope argument goes unused here, since the constructor needs nothing from it and no
    // fields are injected afterwards.
    QueueScheduler queueScheduler = new QueueScheduler();
    return queueScheduler;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  /**
   * All flags return false, so no singleton or scope annotation applies to this type.
   */
  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
