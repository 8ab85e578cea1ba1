/*
 * Internal constants; the schema version equals the public SCHEMA_VERSION in Message.kt but is
 * defined separately.
 */
package com.shopify.pos.customerview.common.common

internal const val MESSAGE_COMPONENT_DELIMITER = ";"

internal const val CUSTOMER_VIEW_SCHEMA_VERSION = 5
