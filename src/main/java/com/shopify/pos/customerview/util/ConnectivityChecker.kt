/*
 * Wraps an Android Context in a public property and declares no other members.
 */
package com.shopify.pos.customerview.util

import android.content.Context

class ConnectivityChecker(val context: Context)
