/*
 * Hides or shows the status bar by setting or clearing the window's fullscreen flag.
 */
package com.shopify.pos.customerview.app

import android.app.Activity
import android.view.WindowManager

fun hideStatusBar(activity: Activity) = activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

fun showStatusBar(activity: Activity) = activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

/**
 * Needs its own JVM name because it compiles to the same static signature as
 * hideStatusBar(Activity).
 */
@JvmName("hideStatusBarOf")
fun Activity.hideStatusBar() = hideStatusBar(this)
