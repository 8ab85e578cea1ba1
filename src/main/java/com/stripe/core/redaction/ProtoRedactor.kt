/*
 * Redacts a protobuf message by copying it into a builder and walking its fields through their
 * descriptors. It recurses into nested messages, repeated messages and map entries whose values
 * are messages. A field marked with either redaction option is masked with "<redacted>" if it
 * holds strings or StringValue wrappers, and is cleared otherwise. The public redact builds a new
 * message, and the private builder overload does all the changes in place. The traversal helpers
 * call back into that overload, so recursion goes as deep as the messages are nested.
 */
package com.stripe.core.redaction

import com.google.protobuf.Descriptors.FieldDescriptor
import com.google.protobuf.MapEntry
import com.google.protobuf.Message
import com.google.protobuf.StringValue
import com.stripe.proto.extension.Redaction

/**
 * Use [Extensions.toLogProto] instead.
 */
object ProtoRedactor {
    /**
     * Redact a protocol buffer message. The returned message is a new instance, so the
     * original message is untouched.
     *
     * @return the redacted message
     */
    fun <T : Message> redact(proto: T): T =
        proto.toBuilder().run {
            // Changes only this builder copy, so the caller's proto is left as it was.
            redact(this)
            @Suppress("UNCHECKED_CAST")
            build() as T
        }

    /**
     * The filter keeps every repeated field because protobuf's hasField throws for repeated
     * fields. Unset singular fields are skipped, so redaction never sets a default value.
     */
    private fun <T : Message.Builder> redact(builder: T) {
        // Redact fields that have a redaction option set, and traverse the other submessages.
        builder.descriptorForType.fields.filter { field ->
            field.isRepeated || builder.hasField(field)
        }.forEach { field ->
            if (hasRedactedFieldOption(field)) {
                // Map fields have type MESSAGE, so a string-valued map is caught only by the check
                // on its first entry. An empty marked map fails both checks and falls through to
                // clearField, which leaves it empty.
                if (field.type == FieldDescriptor.Type.STRING || isMapFieldWithValueType<String>(builder, field)) {
                    redactStringField(builder, field)
                } else if (isStringValueField(field) || isMapFieldWithValueType<StringValue>(builder, field)) {
                    redactStringValueField(builder, field)
                } else {
                    // Any other marked type, such as numbers, bytes or other messages, is removed
                    // rather than masked.
                    builder.clearField(field)
                }
            } else {
                // Unmarked fields that are not messages are left unchanged; only message-typed
                // fields are descended into.
                if (field.type == FieldDescriptor.Type.MESSAGE) {
                    if (field.isMapField) {
                        traverseMapField(builder, field)
                    } else if (field.isRepeated) {
                        traverseRepeatedField(builder, field)
                    } else {
                        traverseScalarField(builder, field)
                    }
                }
            }
        }
    }

    private fun traverseMapField(
        builder: Message.Builder,
        field: FieldDescriptor
    ) {
        // Map entries are immutable, so each entry with a message value is rebuilt with a redacted
        // copy of that value and written back at the same index.
        repeat(builder.getRepeatedFieldCount(field)) { index ->
            val entry = builder.getRepeatedField(field, index) as MapEntry<*, *>
            // The return leaves the whole function at the first value that is not a message. Every
            // entry in a map shares one value type, so in that case none of the values are
            // messages.
            when (val entryValue = entry.value) {
                is Message -> {
                    @Suppress("UNCHECKED_CAST")
                    val entryBuilder = entry.toBuilder() as MapEntry.Builder<*, Message>
                    val valueBuilder = entryValue.toBuilder()
                    redact(valueBuilder)
                    builder.setRepeatedField(
                        field,
                        index,
                        entryBuilder
                            .setValue(valueBuilder.build())
                            .build()
                    )
                }

                else -> return // map field not a message, can't redact
            }
        }
    }

    private fun traverseRepeatedField(builder: Message.Builder, field: FieldDescriptor) {
        // getRepeatedFieldBuilder edits each element in place, so unlike map entries nothing has
        // to be written back.
        repeat(builder.getRepeatedFieldCount(field)) { index ->
            redact(builder.getRepeatedFieldBuilder(field, index))
        }
    }

    private fun traverseScalarField(builder: Message.Builder, field: FieldDescriptor) {
        // getFieldBuilder returns the nested builder held by this builder, so the redaction done
        // inside it is kept when the parent is built.
        redact(builder.getFieldBuilder(field))
    }

    private fun isStringValueField(field: FieldDescriptor): Boolean {
        // The match is on the full type name, so only the google.protobuf.StringValue wrapper
        // qualifies.
        return field.type == FieldDescriptor.Type.MESSAGE &&
            field.messageType.fullName == StringValue.getDescriptor().fullName
    }

    /**
     * Only entry 0 is checked. For example, a map<string,string> with two entries gives true for T
     * = String, because its first value is a String.
     */
    private inline fun <reified T> isMapFieldWithValueType(
        builder: Message.Builder,
        field: FieldDescriptor,
    ) =
        field.isMapField &&
            builder.getRepeatedFieldCount(field) != 0 &&
            builder.getRepeatedField(field, 0)
                .let {
                    (it as MapEntry<*, *>).value is T
                }

    private fun redactStringField(
        builder: Message.Builder,
        field: FieldDescriptor
    ) {
        // Example: a marked repeated string ["a","b"] becomes ["<redacted>","<redacted>"] and
        // keeps its length. In maps the keys stay and only the values change.
        when {
            field.isMapField -> {
                val count = builder.getRepeatedFieldCount(field)
                for (i in 0 until count) {
                    @Suppress("UNCHECKED_CAST")
                    val kv = builder.getRepeatedField(field, i) as MapEntry<*, String>
                    builder.setRepeatedField(field, i, kv.toBuilder().setValue("<redacted>").build())
                }
            }
            field.isRepeated -> {
                val count = builder.getRepeatedFieldCount(field)
                for (i in 0 until count) {
                    builder.setRepeatedField(field, i, "<redacted>")
                }
            }
            else -> {
                // This branch is reached only for a singular string that is set, because unset
                // singular fields were filtered out earlier.
                builder.setField(field, "<redacted>")
            }
        }
    }

    /**
     * Masks text through setField on each wrapper's builder, so the wrapper stays present. Map
     * values are replaced with a new StringValue because the entries themselves are immutable.
     */
    private fun redactStringValueField(builder: Message.Builder, field: FieldDescriptor) {
        when {
            field.isMapField -> {
                val count = builder.getRepeatedFieldCount(field)
                for (i in 0 until count) {
                    @Suppress("UNCHECKED_CAST")
                    val kv = builder.getRepeatedField(field, i) as MapEntry<*, StringValue>
                    builder.setRepeatedField(
                        field,
                        i,
                        kv.toBuilder().setValue(
                            StringValue.of("<redacted>")
                        ).build()
                    )
                }
            }
            field.isRepeated -> {
                val count = builder.getRepeatedFieldCount(field)
                for (i in 0 until count) {
                    builder.getRepeatedFieldBuilder(field, i)
                        .setField(STRING_VALUE_FIELD, "<redacted>")
                }
            }
            else -> {
                builder.getFieldBuilder(field).setField(STRING_VALUE_FIELD, "<redacted>")
            }
        }
    }

    // returns true if the given field has any redaction option set.
    private fun hasRedactedFieldOption(descriptor: FieldDescriptor) =
        descriptor.options.getExtension(Redaction.redact) || descriptor.options.getExtension(
            Redaction.redacted
        )
}
