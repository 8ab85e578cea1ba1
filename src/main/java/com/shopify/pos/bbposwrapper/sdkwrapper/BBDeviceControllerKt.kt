/*
 * Adds a value property to four vendor types that returns the receiver itself as Any, giving each
 * the same accessor.
 */
package com.shopify.pos.bbposwrapper.sdkwrapper

public val com.bbpos.bbdevice.BBDeviceController.CheckCardMode.value: Any
    get() = this

public val com.bbpos.bbdevice.BBDeviceController.CurrencyCharacter.value: Any
    get() = this

public val com.bbpos.bbdevice.BBDeviceController.EmvOption.value: Any
    get() = this

public val com.bbpos.bbdevice.BBDeviceController.TransactionType.value: Any
    get() = this
