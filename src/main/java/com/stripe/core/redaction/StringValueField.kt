package com.stripe.core.redaction

import com.google.protobuf.Descriptors.FieldDescriptor
import com.google.protobuf.StringValue

/** The `value` field of the `StringValue` wrapper, which [ProtoRedactor] masks. */
internal val STRING_VALUE_FIELD: FieldDescriptor = StringValue.getDescriptor().findFieldByName("value")
