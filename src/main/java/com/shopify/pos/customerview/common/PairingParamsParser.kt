package com.shopify.pos.customerview.common

import com.shopify.pos.customerview.common.client.PairingParams

/**
 * Count of components in a scan message; private, so visible only within this file.
 */
private const val SCAN_MESSAGE_COMPONENTS_COUNT = 5

/**
 * A class that detects if the string provided by the QR Code pairing flow is valid
 */
class PairingParamsParser {
    /**
     * Checks if the QR Code scan result, a delimited string, is in an expected format.
     * It must adhere to the following format:
     *  0- IP Address
     *  1- Port To Download Certificate
     *  2- Port to Messaging Server
     *  3- Short UUID
     *  4- Schema Version
     */
    fun isValid(connectionString: String): ValidationResult {
        return when (val result = parse(connectionString)) {
            is ParsingResult.Success -> ValidationResult.Valid
            is ParsingResult.Failure -> ValidationResult.Invalid(result.errorMessage)
        }
    }

    fun parse(connectionString: String): ParsingResult {
        if (connectionString.isBlank()) {
            return ParsingResult.Failure("Blank connection string provided")
        }
        // split keeps empty fields. "a;1;2;;5" has five parts and passes with an empty pairing
        // code; a trailing ";" makes six parts and fails.
        val parts = connectionString.split(";")
        if (parts.size != 5) {
            return ParsingResult.Failure("Scan result has size ${parts.size} but was expecting size 5")
        }
        // runCatching turns NumberFormatException into a Failure. Any Int passes, including
        // negative or out-of-range ports.
        val certPort = runCatching { parts[1].toInt() }.getOrNull()
            ?: return ParsingResult.Failure("The certificate port provided is not valid")

        val port = runCatching { parts[2].toInt() }.getOrNull()
            ?: return ParsingResult.Failure("The messaging port provided is not valid")

        val schemaVersion = runCatching { parts[4].toInt() }.getOrNull()
            ?: return ParsingResult.Failure("The schema version provided is not valid")

        // Host and pairing code are not checked. The schema version is not compared with
        // CustomerView.schemaVersion here.
        return ParsingResult.Success(
            PairingParams(
                host = parts[0],
                certificatePort = certPort,
                messagingPort = port,
                fingerprint = parts[3],
                schemaVersion = schemaVersion
            )
        )
    }
}
