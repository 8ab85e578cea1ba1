package com.shopify.pos.kmmshared;

public final class R {

    private R() {

    }
}
