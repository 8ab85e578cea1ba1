/*
 * Builds and signs an X.509 v3 certificate for a key pair the caller supplies, using one
 * distinguished name as both issuer and subject. Validity bounds come in as epoch milliseconds.
 * Two critical extensions limit the certificate to a single DNS name and to server authentication.
 * The certificate is signed with SIGNATURE_ALGORITHM, converted to a JCA certificate and checked
 * against the public key before it is returned.
 */
package com.shopify.pos.customerview.common.internal.server

import java.math.BigInteger
import java.security.InvalidKeyException
import java.security.KeyPair
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.SignatureException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.Date

import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.asn1.x500.X500NameBuilder
import org.bouncycastle.asn1.x500.style.BCStyle
import org.bouncycastle.asn1.x509.ExtendedKeyUsage
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import org.bouncycastle.asn1.x509.KeyPurposeId
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo
import org.bouncycastle.cert.CertIOException
import org.bouncycastle.cert.X509v3CertificateBuilder
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.operator.OperatorCreationException
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder

/**
 * Generates self-signed certificates for TLS server authentication
 */
internal class CertificateGenerator {

    /**
     * Failures in encoding, signing, conversion or the final verification propagate to the caller
     * as these exceptions, since nothing here catches them.
     */
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        SignatureException::class,
        CertificateException::class,
        CertIOException::class,
        OperatorCreationException::class
    )
    /**
     * The Date constructor reads notBefore and notAfter as epoch milliseconds, so notBefore = 1000
     * starts validity one second after the epoch. The private key must suit SIGNATURE_ALGORITHM,
     * which names RSA.
     */
    fun generateSelfSignedCertificate(keyPair: KeyPair, notBefore: Long, notAfter: Long): X509Certificate {
        // X500NameBuilder keeps the RDNs in the order they are added, and that becomes their order
        // in the encoded issuer and subject name.
        val issuerBuilder = X500NameBuilder()
            .addRDN(BCStyle.CN, CERTIFICATE_CN)
            .addRDN(BCStyle.O, CERTIFICATE_ORGANIZATION)
            .addRDN(BCStyle.OU, CERTIFICATE_ORGANIZATIONAL_UNIT)
            .addRDN(BCStyle.C, CERTIFICATE_COUNTRY)
            .addRDN(BCStyle.ST, CERTIFICATE_STATE)
            .addRDN(BCStyle.L, CERTIFICATE_LOCALITY)
            .build()

        // Parses the public key's standard encoded form into the Bouncy Castle structure that the
        // builder needs.
        val publicKeyInfo = SubjectPublicKeyInfo.getInstance(keyPair.public.encoded)

        // The start of validity doubles as the serial number
        val certificateBuilder =
            X509v3CertificateBuilder(
                issuerBuilder,
                BigInteger.valueOf(notBefore),
                Date(notBefore),
                Date(notAfter),
                issuerBuilder,
                publicKeyInfo
            )

        // The subject alternative name holds only the CN, as a DNS name, so hostname checks can
        // match only that one name.
        val sanGeneralNameList = GeneralNames.getInstance(
            DERSequence(
                arrayOf(GeneralName(GeneralName.dNSName, CERTIFICATE_CN))
            )
        )

        // Because this extension is critical, a verifier that cannot process it must reject the
        // certificate.
        certificateBuilder.addExtension(
            Extension.subjectAlternativeName,
            true, // critical
            sanGeneralNameList
        )

        certificateBuilder.addExtension(
            Extension.extendedKeyUsage,
            true, // critical
            ExtendedKeyUsage(KeyPurposeId.id_kp_serverAuth)
        )

        // The signer must use the private half of the same pair whose public half is embedded
        // above, or the verify call below throws.
        val contentSigner = JcaContentSignerBuilder(SIGNATURE_ALGORITHM).build(keyPair.private)

        val certificateHolder = certificateBuilder.build(contentSigner)

        // Converts the Bouncy Castle holder into a java.security X509Certificate through the
        // Bouncy Castle provider.
        val certificate = JcaX509CertificateConverter().setProvider(BouncyCastleProvider()).getCertificate(
            certificateHolder
        )

        // Throws rather than returning when the signature does not match the public key, so a
        // mismatched certificate is never returned.
        certificate.verify(keyPair.public)

        return certificate
    }
}
