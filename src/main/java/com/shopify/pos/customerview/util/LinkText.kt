package com.shopify.pos.customerview.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.StringRes

/**
 * The text followed by the action, the action being a link that calls onClick.
 */
fun generateLinkText(context: Context, @StringRes text: Int, @StringRes action: Int, onClick: () -> Unit): CharSequence {
    val prefix = context.getString(text) + " "
    return SpannableString(prefix + context.getString(action)).apply {
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick()
        }, prefix.length, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/**
 * Opens this app's store listing, in the store app or else in the browser.
 */
fun openAppListing(context: Context) {
    val listing = "details?id=${context.packageName}"
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://$listing")))
    } catch (e: ActivityNotFoundException) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/$listing")))
    }
}
