package com.shopify.pos.bbposwrapper

import com.bbpos.bbdevice.BBDeviceController.CheckCardMode
import com.neovisionaries.i18n.CurrencyCode

/**
 * The reader's check-card mode that accepts exactly the given entry modes.
 */
internal fun getBbposCheckCardMode(entryModes: Set<BbposEntryMode>): CheckCardMode {
    val swipe = BbposEntryMode.SWIPE in entryModes
    val chip = BbposEntryMode.CHIP in entryModes
    val tap = BbposEntryMode.TAP in entryModes
    return when {
        swipe && chip && tap -> CheckCardMode.SWIPE_OR_INSERT_OR_TAP
        swipe && chip -> CheckCardMode.SWIPE_OR_INSERT
        swipe && tap -> CheckCardMode.SWIPE_OR_TAP
        chip && tap -> CheckCardMode.INSERT_OR_TAP
        swipe -> CheckCardMode.SWIPE
        chip -> CheckCardMode.INSERT
        tap -> CheckCardMode.TAP
        else -> throw IllegalArgumentException("No entry mode enabled")
    }
}

/**
 * ISO 4217 alphabetic code to the three-digit numeric code the reader takes, e.g. "USD" to "840".
 */
internal fun convertCurrencyCodeToBbposCode(currency: String): String {
    val code = CurrencyCode.getByCode(currency.uppercase())
        ?: throw IllegalArgumentException("Unknown currency $currency")
    return "%03d".format(code.numeric)
}
