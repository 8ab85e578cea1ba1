// Stand-in for the Android platform's "AndroidKeyStore" JCA provider and its X509 key manager,
// which a JVM (Robolectric) lacks: a key store that takes null passwords, kept in memory or, when
// the setting FILE_SETTING names a file, in that file as a device keeps it across restarts, plus
// BouncyCastle's JSSE provider for KeyManagerFactory "X509". Runs, tests and examples that play
// the device call install() once; the library keeps asking the platform as it does on Android.
package com.shopify.pos.customerview.common.keystore

import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.Security
import java.security.cert.Certificate
import java.util.Date
import java.util.Enumeration
import org.bouncycastle.jsse.provider.BouncyCastleJsseProvider

object AndroidKeyStoreStandIn {
    private const val NAME = "AndroidKeyStore"
    const val FILE_SETTING = "customerview.keystore.file"

    @Synchronized
    fun install() {
        if (Security.getProvider(NAME) == null) {
            Security.addProvider(object : Provider(NAME, "1.0", "In-memory stand-in for AndroidKeyStore") {
                init {
                    put("KeyStore.$NAME", InMemoryKeyStoreSpi::class.java.name)
                }
            })
        }
        if (Security.getProvider("BCJSSE") == null) {
            Security.addProvider(BouncyCastleJsseProvider())
        }
    }
}

/**
 * A PKCS12 store kept in memory, loaded from the file that FILE_SETTING names and written back to it
 * on each change; a null password means the empty one.
 */
class InMemoryKeyStoreSpi : KeyStoreSpi() {
    private val store: KeyStore = KeyStore.getInstance("PKCS12").apply { load(null, null) }
    private val file = System.getProperty(AndroidKeyStoreStandIn.FILE_SETTING)?.let(::File)
    private fun pw(password: CharArray?) = password ?: CharArray(0)
    private fun written(change: () -> Unit) {
        change()
        file?.outputStream()?.use { store.store(it, pw(null)) }
    }

    override fun engineGetKey(alias: String, password: CharArray?): Key? = store.getKey(alias, pw(password))
    override fun engineGetCertificateChain(alias: String): Array<Certificate>? = store.getCertificateChain(alias)
    override fun engineGetCertificate(alias: String): Certificate? = store.getCertificate(alias)
    override fun engineGetCreationDate(alias: String): Date? = store.getCreationDate(alias)
    override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) =
        written { store.setKeyEntry(alias, key, pw(password), chain) }
    override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) =
        written { store.setKeyEntry(alias, key, chain) }
    override fun engineSetCertificateEntry(alias: String, cert: Certificate) =
        written { store.setCertificateEntry(alias, cert) }
    override fun engineDeleteEntry(alias: String) = written { store.deleteEntry(alias) }
    override fun engineAliases(): Enumeration<String> = store.aliases()
    override fun engineContainsAlias(alias: String): Boolean = store.containsAlias(alias)
    override fun engineSize(): Int = store.size()
    override fun engineIsKeyEntry(alias: String): Boolean = store.isKeyEntry(alias)
    override fun engineIsCertificateEntry(alias: String): Boolean = store.isCertificateEntry(alias)
    override fun engineGetCertificateAlias(cert: Certificate): String? = store.getCertificateAlias(cert)
    override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
    override fun engineLoad(stream: InputStream?, password: CharArray?) {
        if (file?.exists() == true) file.inputStream().use { store.load(it, pw(null)) }
    }
}
