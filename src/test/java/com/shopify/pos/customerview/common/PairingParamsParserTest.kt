/*
 * Checks that PairingParamsParser turns a semicolon-separated connection string into PairingParams
 * and that isValid refuses malformed ones.
 */
package com.shopify.pos.customerview.common

import com.shopify.pos.customerview.common.client.PairingParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PairingParamsParserTest {
    private val parser = PairingParamsParser()

    @Test
    fun parsesTheFiveFieldsOfAConnectionString() {
        assertEquals(
            ParsingResult.Success(PairingParams("127.0.0.1", 8081, 8082, "ab:cd", 5)),
            parser.parse("127.0.0.1;8081;8082;ab:cd;5")
        )
    }

    @Test
    fun refusesMalformedConnectionStrings() {
        // The cases are blank input, a trailing sixth field, and a non-numeric value in each
        // numeric field: first port, second port and last field.
        listOf(" ", "127.0.0.1;8081;8082;ab:cd;5;", "h;x;8082;f;5", "h;8081;x;f;5", "h;8081;8082;f;v").forEach {
            assertTrue(it, parser.isValid(it) is ValidationResult.Invalid)
        }
    }
}
