/*
 * Builds sample customer-view messages from fixed strings: carts, tip choices, receipts, payment
 * starts, receipt options, screensavers and a connectivity configuration. Most variants start from
 * a base builder and change a few fields with data-class copy. getFakeCart feeds the cart and
 * receipt variants, and getDefaultPaymentData feeds every payment-type variant. Properties
 * declared with get() rebuild their value on each read, so each caller gets a fresh object. No
 * state is shared or mutated between calls, so they can run in any order.
 */
package com.shopify.pos.customerview.cart.view.util

import com.shopify.pos.customerview.common.common.Customer
import com.shopify.pos.customerview.common.common.Message.Client.Checkout.Cart
import com.shopify.pos.customerview.common.common.Message.Client.Checkout.Receipt
import com.shopify.pos.customerview.common.common.Message.Client.Checkout.StartPayment
import com.shopify.pos.customerview.common.common.Message.Client.Checkout.TipSelection
import com.shopify.pos.customerview.common.common.Message.Client.Connectivity.Configuration
import com.shopify.pos.customerview.common.common.PartialPayment
import com.shopify.pos.customerview.common.common.PaymentType
import com.shopify.pos.customerview.common.common.Product
import com.shopify.pos.customerview.common.common.ReceiptOption
import com.shopify.pos.customerview.common.common.ReceiptOptionType
import com.shopify.pos.customerview.common.common.Screensaver
import com.shopify.pos.customerview.common.common.ScreensaverMode
import com.shopify.pos.customerview.common.common.SessionInfo
import com.shopify.pos.customerview.common.common.SplitPayment
import com.shopify.pos.customerview.common.common.StoreInfo
import com.shopify.pos.customerview.common.common.TaxLine
import com.shopify.pos.customerview.common.common.TipOption
import com.shopify.pos.customerview.common.common.TipOptionType

/**
 * Arguments are passed by position. The discount values, taxes, change due and customer filled in
 * here are the fields that the copy-based variants below set to null. Two products carry a second
 * price and the others pass null.
 */
@Suppress("unused")
fun getFakeCart(): Cart = Cart(
        StoreInfo("Deals on Wheels", 1234567890),
        listOf(
            Product(
                "Audi RS7 twin-turbo, 4.0-liter V8 TFSI®  605 hp and 553 lb-ft of torque",
                "Nardo Gray",
                "9",
                "\$5000.00",
                "\$1000.00"
            ),
            Product("Lamborghini Aventador", "SV", "99", "\$50.00", null),
            Product(
                "Pagani Huayra",
                "Limited Edition",
                "3",
                "\$300.00",
                null
            ),
            Product("Bugatti Veyron", "Super sport", "50", "\$500.00", "\$900.00"),
            Product(
                "Ferrari LaFerrari",
                "Founder's edition, Original Red, Project name F150 is a limited production hybrid sports car built by Italian automotive " +
                        "manufacturer Ferrari.",
                "1",
                "\$300.00",
                null
            )
        ),
        "\$500.00",
        "10%",
        "\$9.50",
        listOf(
            TaxLine("HST", "13%", "\$11.10")
        ),
        "\$590.00",
        "\$2.89",
        Customer("Jane Doe", "jane.doe@mail.example")
    )

/**
 * Both branches use the same $100.00 USD amount and differ only in their options. True gives three
 * MINIMUM_AMOUNT options that carry only an amount ($1.00, $2.00, $3.00). False gives DEFAULT
 * options whose percentage matches the amount on $100.00, so 15% is $15.00. Both lists end with
 * CUSTOM then NO_TIP, which carry neither label nor amount.
 */
fun getFakeTipData(shouldEnforceTipMin: Boolean = false): TipSelection {
    val defaultTipOpt = listOf(
        TipOption(TipOptionType.DEFAULT, "15%", "\$15.00"),
        TipOption(TipOptionType.DEFAULT, "18%", "\$18.00"),
        TipOption(TipOptionType.DEFAULT, "20%", "\$20.00"),
        TipOption(TipOptionType.CUSTOM, null, null),
        TipOption(TipOptionType.NO_TIP, null, null),
    )
    val minTipOption = listOf(
        TipOption(TipOptionType.MINIMUM_AMOUNT, null, "\$1.00"),
        TipOption(TipOptionType.MINIMUM_AMOUNT, null, "\$2.00"),
        TipOption(TipOptionType.MINIMUM_AMOUNT, null, "\$3.00"),
        TipOption(TipOptionType.CUSTOM,  null, null),
        TipOption(TipOptionType.NO_TIP, null, null)
    )
    return when {
        shouldEnforceTipMin -> {
            TipSelection(
                currencyCode = "USD",
                amount = "\$100.00",
                options = minTipOption,
            )
        }
        else -> {
            TipSelection(
                currencyCode = "USD",
                amount = "\$100.00",
                options = defaultTipOpt,
            )
        }
    }
}

/**
 * Keeps taxes, change due and customer, and clears only the two discount fields.
 */
@Suppress("unused")
fun getFakeCartWithNoDiscount(): Cart = getFakeCart().copy(discountPercentage = null, discountAmount = null)

/**
 * Clears discounts, taxes and customer, leaving the products, totals and change due in place.
 */
@Suppress("unused")
val fakeCartWithNoExtraInfo: Cart
    get() = getFakeCart().copy(discountPercentage = null, discountAmount = null, taxes = null, customer = null)


@Suppress("unused")
val fakeCartWithNoChangeDue: Cart
    get() = getFakeCart().copy(changeDue = null)

@Suppress("unused")
fun getFakeReceipt(): Receipt = Receipt(
        "Deals on Wheels",
        "#1234567890",
        getFakeCart()
    )

/**
 * The remaining $565.00 plus the paid $25.00 equals the $590.00 total carried by getFakeCart.
 */
@Suppress("unused")
fun getFakePartiallyPaidReceipt(): Receipt = getFakeReceipt().copy(
        partialPayment = PartialPayment(
            totalRemaining = "\$565.00",
            totalPaid = "\$25.00"
        )
    )

/**
 * Built directly rather than by copying getFakeReceipt, and its order number has no leading "#".
 */
@Suppress("unused")
val fakeReceiptWithNoChangeDue: Receipt
    get() = Receipt(
        "Deals on Wheels",
        "1234567890",
        fakeCartWithNoChangeDue
    )

/**
 * In Kotlin a "$" followed by a digit is not a string template, so these amounts need no escape.
 * This is the base payment, $100.00 cash with no tip, and every variant below keeps that total.
 */
@Suppress("unused")
fun getDefaultPaymentData() =
    StartPayment(total = "$100.00", includedTip = null, paymentType = PaymentType.CASH)

/**
 * The only variant that sets an included tip: $5.00 on the same $100.00 total.
 */
@Suppress("unused")
fun getCreditPaymentSwipeWithTip() =
    getDefaultPaymentData().copy(includedTip = "$5.00", paymentType = PaymentType.SWIPE)

@Suppress("unused")
fun getPaymentGiftCard() =
    getDefaultPaymentData().copy(paymentType = PaymentType.GIFT_CARD)

@Suppress("unused")
fun getCreditPaymentChipSwipe() =
    getDefaultPaymentData().copy(paymentType = PaymentType.CHIP_AND_SWIPE)

@Suppress("unused")
fun getCreditPaymentTapChip() =
    getDefaultPaymentData().copy(paymentType = PaymentType.TAP_AND_CHIP)

@Suppress("unused")
fun getCreditPaymentTapChipSwipe() =
    getDefaultPaymentData().copy(paymentType = PaymentType.TAP_CHIP_SWIPE)

@Suppress("unused")
fun getCreditPaymentMoneris() =
    getDefaultPaymentData().copy(paymentType = PaymentType.MONERIS)

/**
 * CUSTOM is the only type here that also gets a display name, through paymentTypeName.
 */
@Suppress("unused")
fun getPaymentCustom() =
    getDefaultPaymentData().copy(paymentType = PaymentType.CUSTOM, paymentTypeName = "Puppy Hugs")

@Suppress("unused")
fun getPaymentExternalTerminal() =
    getDefaultPaymentData().copy(paymentType = PaymentType.EXTERNAL_TERMINAL)

/**
 * Adds a $60.00 and $40.00 split to any payment; on the default $100.00 total the two parts add up
 * to the whole.
 */
@Suppress("unused")
fun StartPayment.getEquivalentSplitPaymentData() =
    this.copy(splitPayment = SplitPayment("$60.00", "$40.00"))

@Suppress("unused")
fun getFakeReceiptOptions(): List<ReceiptOption> {
    return listOf(
        ReceiptOption(ReceiptOptionType.EMAIL),
        ReceiptOption(ReceiptOptionType.TEXT),
        ReceiptOption(ReceiptOptionType.PRINT),
        ReceiptOption(ReceiptOptionType.NONE)
    )
}

/**
 * dropLast(1) removes the trailing NONE entry, leaving email, text and print.
 */
@Suppress("unused")
fun getFakeReceiptOptionsWithNoDefault() =
    getFakeReceiptOptions().dropLast(1)


/**
 * Built from scratch with one product whose name runs past sixty characters and which has no
 * variant text. The $500.00 amount plus 13% HST of $65.00 gives the $565.00 total.
 */
@Suppress("unused")
val fakeCartWithLongProductName: Cart
    get() = Cart(
        StoreInfo("Deals on Wheels", 1234567890),
        listOf(
            Product(
                "Super Duper Long Product That Will Be Over Sixty Characters To Test Whether Or"
                        + " Not This Will Truncate At Some Point To Show Quantity",
                null,
                "99",
                "\$500.00",
                "\$500.00"
            )
        ),
        "\$500.00",
        null,
        null,
        listOf(TaxLine("HST", "13%", "\$65.00")),
        "\$565.00",
        null,
        null
    )

/**
 * Welcome mode sets only the store name. The custom mode below supplies two-line text instead, and
 * logo mode supplies a logo address.
 */
@Suppress("unused")
val welcomeScreensaver: Screensaver
    get() = Screensaver(
        mode = ScreensaverMode.WELCOME,
        storeName = "Deals on Wheels")

@Suppress("unused")
fun getCustomScreensaver(): Screensaver = Screensaver(
        mode = ScreensaverMode.CUSTOM,
        screenSaverText = "WINTER SALE\n40% off all tagged items"
    )

@Suppress("unused")
fun getLogoScreensaver(): Screensaver = Screensaver(
        mode = ScreensaverMode.LOGO,
        screenSaverLogo = "https://cdn.example/files/logo.png"
    )

/**
 * The same logo screensaver with emailCapture switched on.
 */
@Suppress("unused")
fun getScreensaverEmailCapture(): Screensaver = getLogoScreensaver().copy(emailCapture = true)

@Suppress("unused")
val sessionInfo: SessionInfo
    get() = SessionInfo(
        userId = 12345,
        shopId = 123,
        shopName = "Deals on Wheels",
        locationId = 123456
    )

/**
 * The default names the top-level sessionInfo property by its full package path, because the
 * parameter of the same name would otherwise shadow it.
 */
@Suppress("unused")
fun getConfiguration(
    sessionInfo: SessionInfo = com.shopify.pos.customerview.cart.view.util.sessionInfo,
    customScreenSaver: Screensaver = welcomeScreensaver
): Configuration {
    return Configuration(
        sessionInfo = sessionInfo,
        screensaver = customScreenSaver,
    )
}
