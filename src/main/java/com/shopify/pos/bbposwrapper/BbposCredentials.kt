/*
 * Bundles vendor and app ids with their secrets, readable only within this module.
 */
package com.shopify.pos.bbposwrapper

public data class BbposCredentials(
    internal val vendorId: String,
    internal val vendorSecret: String,
    internal val appId: String,
    internal val appSecret: String
)
