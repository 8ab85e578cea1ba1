package com.shopify.pos.customerview.common.common

/**
 * Same value as CUSTOMER_VIEW_SCHEMA_VERSION in Models.kt; changing only one makes them differ.
 */
const val SCHEMA_VERSION = 5
