package com.shopify.pos.bbposwrapper;

public final class R {
  private R() {}
}
