/*
 * Helper for events that copy chosen global values into their own properties; a missing key counts
 * the same as a null value.
 */
package com.shopify.analytics

interface GlobalPropertyAppliable {

    val requiredGlobalKeys: List<String>
    val optionalGlobalKeys: List<String>

    /**
     * With globals {shop_id=5, user_id=null}, required [shop_id] and optional [user_id], the
     * result is {shop_id=5}. Null globals give an empty map with no required-key check.
     */
    fun extractGlobalProperties(globals: Map<String, Any?>?): Map<String, Any?> {
        val properties = hashMapOf<String, Any?>()

        globals?.let {
            requiredGlobalKeys.forEach { key ->
                requireNotNull(globals[key]) { "$key can't be null" }
                properties[key] = globals[key]
            }
        }

        globals?.let {
            optionalGlobalKeys.forEach { key ->
                if (globals[key] != null) {
                    properties[key] = globals[key]
                }
            }
        }
        return properties
    }
}
