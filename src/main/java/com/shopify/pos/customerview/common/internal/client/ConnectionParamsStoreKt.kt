/*
 * Preference keys under which ConnectionParamsStore writes and reads each ConnectionParams field.
 */
@file:JvmName("ConnectionParamsStoreKt")

package com.shopify.pos.customerview.common.internal.client

internal const val KEY_HOST = "host"

internal const val KEY_MESSAGING_PORT = "messagingPort"

internal const val KEY_SCHEMA_VERSION = "schemaVersion"

internal const val KEY_CERTIFICATE = "certificate"
