/*
 * Holds one URL string as a value, compared by its contents.
 */
package com.shopify.analytics.monorail

data class BaseUrl(val url: String)
