package com.shopify.pos.customerview.util

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.shopify.pos.customerview.R

/**
 * States arrive at any time, also while the activity is paused, so the state loss is allowed.
 */
fun AppCompatActivity.replaceFragment(fragment: Fragment) {
    supportFragmentManager.beginTransaction()
        .replace(R.id.fragment_container, fragment)
        .commitAllowingStateLoss()
}
