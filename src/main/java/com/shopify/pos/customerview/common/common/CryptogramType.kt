package com.shopify.pos.customerview.common.common

/**
 * Describes the Cryptogram of the ICC transaction
 *     none no cryptogram
 *     aac   Application Authentication Cryptogram (Declined)
 *     arqc  Authorization Request Cryptogram (Request Online Authorization)
 *     tc    Transaction Certificate (Approved but not Processed)
 */
enum class CryptogramType {
    /**
     * Declaration order follows the list in the doc comment; keep both in step.
     */
    NONE,
    AAC,
    ARQC,
    TC
}
