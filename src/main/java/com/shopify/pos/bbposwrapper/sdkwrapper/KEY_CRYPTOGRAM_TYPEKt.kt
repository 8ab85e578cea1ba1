/*
 * Declares a single top-level string constant, KEY_CRYPTOGRAM_TYPE, shared across the package.
 */
package com.shopify.pos.bbposwrapper.sdkwrapper

val KEY_CRYPTOGRAM_TYPE = "9f27"
