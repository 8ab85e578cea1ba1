/*
 * Length-prefixed message framing over streams, plus Base64 helpers. writeMessage sends a 4-byte
 * big-endian length from Int.toByteArray followed by the UTF-8 bytes. readMessage reads that
 * header, then reads chunks of at most 8192 bytes until the declared length arrives or the stream
 * ends. Any framing mismatch raises IOException. Each call handles exactly one message, so both
 * ends must use this same framing.
 */
package com.shopify.pos.customerview.common.internal.util

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.math.BigInteger
import java.nio.ByteBuffer

private const val MSG_LENGTH_HEADER_LENGTH = 4
private const val MSG_LENGTH_EOF = -1
private const val MSG_READ_CHUNK_SIZE = 8192

/**
 * A frame is a 4-byte big-endian signed length, then that many bytes decoded as UTF-8, the
 * charset writeMessage encodes with.
 */
@Throws(IOException::class)
internal fun InputStream.readMessage(): String {
    val lengthBytes = ByteArray(MSG_LENGTH_HEADER_LENGTH)

    // The header must arrive in a single read: -1 means the stream ended, and any other count
    // below 4 is rejected below.
    val lengthBytesRead = read(lengthBytes)

    if (lengthBytesRead == MSG_LENGTH_EOF) {
        throw IOException("InputStream has been closed")
    }

    if (lengthBytesRead != MSG_LENGTH_HEADER_LENGTH) {
        throw IOException("Protocol violation: missing leading byte length")
    }

    // BigInteger reads the bytes as big-endian two's complement, so 00 00 01 00 gives 256 and FF
    // FF FF FF gives -1, which the check rejects.
    val messageLength = BigInteger(lengthBytes).toInt()
    if (messageLength < 0) {
        throw IOException("Protocol violation: invalid message length ($messageLength)")
    }
    // Capping the chunk keeps a large declared length from sizing the buffers; a 20000-byte
    // message is read as 8192, 8192, then 3616 bytes.
    val chunkSize = minOf(messageLength, MSG_READ_CHUNK_SIZE)
    val messageBuffer = ByteArrayOutputStream(chunkSize)
    val chunk = ByteArray(chunkSize)
    var bytesReadCount = 0
    var bytesRead = 0
    while (bytesReadCount < messageLength && bytesRead != MSG_LENGTH_EOF) {
        bytesRead = read(chunk, 0, minOf(chunk.size, messageLength - bytesReadCount))
        if (bytesRead != MSG_LENGTH_EOF) {
            messageBuffer.write(chunk, 0, bytesRead)
            bytesReadCount += bytesRead
        }
    }
    // A zero-length message skips the loop and returns an empty string; otherwise, reaching the
    // end of the stream early leaves the count short and raises.
    return if (messageLength != 0 && bytesReadCount != messageLength) {
        throw IOException(
            """Protocol violation: 
                    message length ($bytesReadCount) is different than expected ($messageLength)
                    """.trimMargin()
        )
    } else {
        String(messageBuffer.toByteArray(), Charsets.UTF_8)
    }
}

@Throws(IOException::class)
internal fun OutputStream.writeMessage(message: String) {
    val messageBytes = message.toByteArray()
    write(messageBytes.size.toByteArray())
    write(messageBytes)
}

/**
 * ByteBuffer defaults to big-endian, matching what readMessage expects, so 256 becomes 00 00 01
 * 00.
 */
internal fun Int.toByteArray(): ByteArray =
    ByteBuffer.allocate(Int.SIZE_BYTES).putInt(this).array()

internal fun String.fromBase64(): ByteArray = Base64.decode(this, Base64.DEFAULT)

/**
 * DEFAULT encoding wraps long output and ends with a newline; fromBase64 with DEFAULT accepts that
 * output.
 */
internal fun ByteArray.toBase64(): String = Base64.encodeToString(this, Base64.DEFAULT)
