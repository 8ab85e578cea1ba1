package com.shopify.pos.bbposwrapper

/**
 * Keys for app and vendor credential entries. Keep their spelling and case exactly as written.
 */
internal const val KEY_APP_ID = "appID"
internal const val KEY_APP_SECRET = "appSecret"
internal const val KEY_VENDOR_ID = "vendorID"
internal const val KEY_VENDOR_SECRET = "vendorSecret"
