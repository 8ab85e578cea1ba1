/*
 * Creates ServiceNotificationProvider instances for Toothpick with the no-argument constructor,
 * needing no bindings from any scope and marking none of the annotation flags.
 */
package com.shopify.pos.customerview.poscomm.connection;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("all")
public final class ServiceNotificationProvider__Factory implements Factory<ServiceNotificationProvider> {
  @Override
  public ServiceNotificationProvider createInstance(Scope scope) {
    // The scope parameter goes unused, because the provider takes no constructor arguments and has
    // no member injector.
    return new ServiceNotificationProvider();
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
