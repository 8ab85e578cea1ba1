/*
 * Network categories; ConnectivityLiveData emits WIFI, CELLULAR or OTHER, never NONE.
 */
package com.shopify.pos.customerview.common

enum class NetworkType {
    NONE, WIFI, CELLULAR, OTHER
}
