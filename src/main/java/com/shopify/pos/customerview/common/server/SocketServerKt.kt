/*
 * Holds a private prefix for log lines from this file.
 */
package com.shopify.pos.customerview.common.server

private const val LOG_PREFIX = "[CV SERVER]"
