/*
 * Writes a scan result as a structure whose one optional element, cardReaders, is the list of
 * found readers mapped to descriptors. Each instance serves one ScanResult class, whose simple
 * name becomes the serial name, and decoding throws.
 */
package com.shopify.cardreader.internal.serialization

import com.shopify.cardreader.CardReader
import com.shopify.cardreader.State
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeStructure

internal class CardReaderScanningStateResultSerializer<R : State.Scanning.ScanResult>(
    clazz: Class<out R>
) : KSerializer<R> {

    /**
     * When clazz is CardReadersFound, for example, the serial name is just CardReadersFound, with
     * no State.Scanning prefix.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor(clazz.simpleName) {
            element("cardReaders", ListSerializer(CardReaderDescriptor.serializer()).descriptor)
        }

    override fun deserialize(decoder: Decoder): R {
        throw UnsupportedOperationException()
    }

    override fun serialize(encoder: Encoder, value: R) {
        encoder.encodeStructure(descriptor) {
            // Only CardReadersFound and Timeout carry readers. Any other result yields null, so
            // the let below writes no element and the output is an empty structure.
            val cardReaderDescriptors: List<CardReaderDescriptor>? = when (value) {
                is State.Scanning.ScanResult.CardReadersFound -> value.cardReaders.map(CardReader::toDescriptor)
                is State.Scanning.ScanResult.Timeout -> value.cardReaders.map(CardReader::toDescriptor)
                else -> null
            }
            cardReaderDescriptors?.let {
                encodeSerializableElement(descriptor, 0,
                    ListSerializer(CardReaderDescriptor.serializer()), it)
            }
        }
    }
}
