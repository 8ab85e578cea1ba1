/*
 * Supplies TipSelectionViewModel objects to Toothpick. It builds one with the no-argument
 * constructor, then injects its connectionManager through TipSelectionViewModel__MemberInjector,
 * using the requesting scope because getTargetScope does not redirect it.
 */
package com.shopify.pos.customerview.tips;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("all")
public final class TipSelectionViewModel__Factory implements Factory<TipSelectionViewModel> {
  private MemberInjector<TipSelectionViewModel> memberInjector = new TipSelectionViewModel__MemberInjector();

  @Override public TipSelectionViewModel createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    TipSelectionViewModel tipSelectionViewModel = new TipSelectionViewModel();
    // Injection has to follow construction; until this call, connectionManager is unset.
    memberInjector.inject(tipSelectionViewModel, targetScope);
    return tipSelectionViewModel;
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
   * With all annotation flags false, Toothpick does not hold this view model as a singleton or
   * bind it to a particular scope.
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
