/*
 * Holds the signing algorithm and distinguished-name values that CertificateGenerator uses for
 * issuer, subject, SAN and signing. The JvmName annotation fixes the class name seen from Java.
 */
@file:JvmName("CertificateGeneratorKt")

package com.shopify.pos.customerview.common.internal.server

internal const val SIGNATURE_ALGORITHM = "SHA256WithRSAEncryption"

internal const val CERTIFICATE_CN = "www.example-retail.example"
internal const val CERTIFICATE_ORGANIZATION = "Example Org"
internal const val CERTIFICATE_ORGANIZATIONAL_UNIT = "Retail"
internal const val CERTIFICATE_COUNTRY = "CA"
internal const val CERTIFICATE_STATE = "Example Province"
internal const val CERTIFICATE_LOCALITY = "Example City"
