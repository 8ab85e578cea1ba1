/*
 * Flattens a protobuf message into form-encoded key/value pairs through descriptor reflection, and
 * sends each pair either to an OkHttp form body or to URL query parameters. Both public functions
 * call AddMessageToFormBody with an empty key and a callback that receives each pair.
 * AddMessageToFormBody builds each field's key and passes it to AddFieldToFormBody.
 * AddFieldToFormBody calls AddMessageToFormBody again for nested messages, so keys nest as
 * "a[b][c]".
 */
package com.stripe.core.restclient

import com.google.protobuf.Descriptors.FieldDescriptor
import com.google.protobuf.Message
import okhttp3.FormBody
import okhttp3.HttpUrl

private const val TAG = "MessageUtils"

/**
 * Adds protos to a form body based on generic protobuf reflection
 */
fun Message.toFormBody(): FormBody {
    val formBodyBuilder = FormBody.Builder()
    AddMessageToFormBody(this, "") { key, value -> formBodyBuilder.add(key, value) }
    return formBodyBuilder.build()
}

/**
 * Adds proto query parameters to a Url using the same protos to form request body encoding
 */
fun HttpUrl.withQueryParameters(message: Message): HttpUrl {
    val urlBuilder = newBuilder()
    AddMessageToFormBody(message, "") { key, value -> urlBuilder.addQueryParameter(key, value) }
    return urlBuilder.build()
}

private fun AddMessageToFormBody(message: Message, key: String, builder: (key: String, value: String) -> Unit) {
    message.descriptorForType.fields.forEach { field ->
        if (field.containingOneof != null && !message.hasOneof(field.containingOneof)) return@forEach
        // A top-level field uses its bare name, and a nested field is bracketed under its parent's
        // key: parent "card" and field "number" give "card[number]".
        var fieldKey = if (key.isEmpty()) field.name else "$key[${field.name}]"
        if (field.isRepeated && !field.isMapField) {
            // Each element of a repeated field is written under the same "name[]" key. Map fields
            // are excluded because each map entry appends its own "[mapKey]".
            fieldKey += "[]"
        }
        AddFieldToFormBody(message, field, fieldKey, builder)
    }
}

private fun AddFieldToFormBody(message: Message, field: FieldDescriptor, key: String, builder: (key: String, value: String) -> Unit) {
    when (field.type) {
        FieldDescriptor.Type.MESSAGE -> {
            if (field.isMapField) {
                for (i in 0 until message.getRepeatedFieldCount(field)) {
                    val item = message.getRepeatedField(field, i)
                    (item as? Message)?.let {
                        // A map entry is a message whose first descriptor field is the key and
                        // whose second is the value, so the entry a→1 in "metadata" becomes
                        // "metadata[a]=1".
                        val mapKey = it.getField(it.descriptorForType.fields[0]).toString()
                        val mapValue = it.getField(it.descriptorForType.fields[1]).toString()
                        builder("$key[$mapKey]", mapValue)
                    }
                }
            } else if (field.isRepeated) {
                // Every element of a repeated message field goes through the same "name[]" key, so
                // its subfields come out as "name[][sub]".
                for (i in 0 until message.getRepeatedFieldCount(field)) {
                    (message.getRepeatedField(field, i) as? Message)?.let {
                        // A wrapper type writes its single inner field directly under the outer
                        // key instead of nesting it as "key[value]".
                        if (field.isJsonPrimitive()) {
                            AddFieldToFormBody(it, it.descriptorForType.fields[0], key, builder)
                        } else
                            AddMessageToFormBody(it, key, builder)
                    }
                }
            } else if (message.hasField(field)) {
                (message.getField(field) as? Message)?.let {
                    if (field.isJsonPrimitive()) {
                        AddFieldToFormBody(it, it.descriptorForType.fields[0], key, builder)
                    } else
                        AddMessageToFormBody(it, key, builder)
                }
            }
        }
        else -> {
            if (field.isRepeated) {
                for (i in 0 until message.getRepeatedFieldCount(field)) {
                    builder(key, message.getRepeatedField(field, i).toString())
                }
            } else if (field.containingOneof != null) {
                // A set oneof can still hold a different member, so this field is written only
                // when it is the member that is present.
                if (message.hasField(field))
                    builder(key, message.getField(field).toString())
            } else {
                // A plain scalar is always written; when it is unset, getField returns the type's
                // default value.
                builder(key, message.getField(field).toString())
            }
        }
    }
}

// Wrapper types are written as their single inner value
private fun FieldDescriptor.isJsonPrimitive(): Boolean {
    // Matches the field's type name, which is fully qualified with a leading dot, against the
    // well-known wrapper types.
    return listOf(".google.protobuf.BoolValue", ".google.protobuf.BytesValue", ".google.protobuf.DoubleValue",
            ".google.protobuf.FloatValue", ".google.protobuf.Int32Value", ".google.protobuf.Int64Value",
            ".google.protobuf.StringValue", ".google.protobuf.UInt32Value", ".google.protobuf.UInt64Value").contains(this.toProto().typeName)
}
