/*
 * Date is only an alias, so it is java.util.Date itself.
 */
package com.shopify.pos.kmmshared.models

typealias Date = java.util.Date
