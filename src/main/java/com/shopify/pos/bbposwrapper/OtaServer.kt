/*
 * Fixed set of update servers, each carrying a base URL; the tap-and-chip and Cypress entries
 * share one URL, so only the constant tells them apart.
 */
package com.shopify.pos.bbposwrapper

public enum class OtaServer(public val url: String) {
    CHIP_AND_SWIPE_PROD("https://tms.bbpos.com:63357/HSMKeyWebService.svc/"),
    CHIP_AND_SWIPE_DEMO("https://tms-demo.bbpos.com:63357/HSMKeyWebService.svc/"),
    TAP_AND_CHIP_DEMO("https://api.emms.bbpos.com/"),
    TAP_AND_CHIP_PROD("https://api.emms.bbpos.com/"),
    CYPRESS_DEMO("https://api.emms.bbpos.com/"),
    CYPRESS_PROD("https://api.emms.bbpos.com/");
}
