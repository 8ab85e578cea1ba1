/*
 * Builds the option map for starting a card transaction on the device controller from a shared
 * timeout, the check-card mode for the enabled entry modes, the currency code, the amount and the
 * terminal clock.
 */
package com.shopify.pos.bbposwrapper

import com.bbpos.bbdevice.BBDeviceController
import com.shopify.pos.kmmshared.models.DateUtils
import java.math.BigDecimal
import java.util.Date

internal fun startTransactionBbposData(
    amount: BigDecimal,
    currency: String,
    enabledEntryModes: Set<BbposEntryMode>,
    enableQuickchip: Boolean,
    currentTime: Date = DateUtils.currentTime(0)
): Map<String, Any> {

    // One value feeds all three timeout keys, so card check, application selection and online
    // processing each get 60 seconds.
    val timeoutSeconds = 60
    // amount.toString() keeps the BigDecimal scale, so 12.50 is sent as "12.50"; quick chip is
    // disabled whenever enableQuickchip is false.
    return mapOf(
        "checkCardTimeout" to timeoutSeconds,
        "checkCardMode" to getBbposCheckCardMode(enabledEntryModes),
        "selectApplicationTimeout" to timeoutSeconds,
        "onlineProcessTimeout" to timeoutSeconds,
        "emvOption" to BBDeviceController.EmvOption.START,
        "transactionType" to BBDeviceController.TransactionType.GOODS,
        "disableQuickChip" to !enableQuickchip,
        "currencyCharacters" to arrayOf(BBDeviceController.CurrencyCharacter.DOLLAR),
        "currencyCode" to convertCurrencyCodeToBbposCode(currency),
        "amount" to amount.toString(),
        "terminalTime" to DateUtils.format(currentTime, "yyMMddHHmmss")
    )
}
