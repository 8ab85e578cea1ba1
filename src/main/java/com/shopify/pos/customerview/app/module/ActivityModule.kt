/*
 * Toothpick module that binds the Activity type to this screen's activity.
 */
package com.shopify.pos.customerview.app.module

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import toothpick.config.Module

class ActivityModule(activity: AppCompatActivity) : Module() {
    init {
        bind(Activity::class.java).toInstance(activity)
    }
}
