/*
 * Exception subclass adding nothing beyond the message given to its constructor.
 */
package com.shopify.analytics.monorail.crashreporting

class MonorailEventUploadException(message: String) : Exception(message)
