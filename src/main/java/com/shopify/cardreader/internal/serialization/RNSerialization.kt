/*
 * Converts Kotlin values to and from React Native bridge maps and arrays, using
 * kotlinx.serialization's JSON tree as the middle form. On encoding, a value goes through the
 * shared `Json` instance to a `JsonElement`, which is then copied node by node into
 * `WritableMap`/`WritableArray` objects. On decoding, a `ReadableMap` is flattened with
 * `toHashMap()`, rebuilt as a `JsonObject` and handed to `decodeFromJsonElement`. Both directions
 * depend on `jsonSerialModule`, because the `Json` instance can only handle the contextual types
 * and polymorphic subclasses registered there.
 */
package com.shopify.cardreader.internal.serialization

import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.shopify.cardreader.BatteryStatus
import com.shopify.cardreader.PaymentCancellationReason
import com.shopify.cardreader.State
import com.shopify.cardreader.internal.state.AwaitApplicationSelectionStateImpl
import com.shopify.cardreader.internal.state.AwaitCardRemovalStateImpl
import com.shopify.cardreader.internal.state.AwaitCardStateImpl
import com.shopify.cardreader.internal.state.AwaitPinStateImpl
import com.shopify.cardreader.internal.state.CheckCardStateImpl
import com.shopify.cardreader.internal.state.ConnectedStateImpl
import com.shopify.cardreader.internal.state.ConnectingStateImpl
import com.shopify.cardreader.internal.state.DisconnectedStateImpl
import com.shopify.cardreader.internal.state.DisconnectingStateImpl
import com.shopify.cardreader.internal.state.EmvAuthorizationStateImpl
import com.shopify.cardreader.internal.state.EmvAwaitAuthorizationStateImpl
import com.shopify.cardreader.internal.state.EmvCaptureStateImpl
import com.shopify.cardreader.internal.state.ExternalProcessingStateImpl
import com.shopify.cardreader.internal.state.OtaUpdateStateImpl
import com.shopify.cardreader.internal.state.PaymentProcessedStateImpl
import com.shopify.cardreader.internal.state.ReadyStateImpl
import com.shopify.cardreader.internal.state.SaleStateImpl
import com.shopify.cardreader.internal.state.ScanningStateImpl
import com.shopify.pos.kmmshared.models.UUID
import java.math.BigDecimal
import java.util.Hashtable
import kotlin.math.floor
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.modules.SerializersModule

internal object RNSerialization {

    val jsonSerialModule = SerializersModule {
        contextual(Hashtable::class, HashtableSerializer)
        contextual(Throwable::class, ThrowableSerializer)
        contextual(UUID::class, UUIDSerializer)
        contextual(BatteryStatus::class, CardReaderBatteryStatusSerializer)
        contextual(BigDecimal::class, BigDecimalSerializer)
        contextual(PaymentCancellationReason::class, PaymentCancellationReasonSerializer)
        // Most `State` implementations share the generic `StateSerializer`, which is given the
        // public `State` subtype's Java class, not the `Impl` class. The states listed with a
        // named serializer, like this one, use their own.
        polymorphic(
            State::class,
            DisconnectedStateImpl::class,
            CardReaderDisconnectedStateSerializer
        )
        polymorphic(State::class, ScanningStateImpl::class, StateSerializer(State.Scanning::class.java))
        polymorphic(
            State::class,
            ConnectingStateImpl::class,
            CardReaderConnectingStateSerializer
        )
        polymorphic(
            State::class,
            DisconnectingStateImpl::class,
            CardReaderDisconnectingStateSerializer
        )
        polymorphic(State::class, CheckCardStateImpl::class, StateSerializer(State.CheckCard::class.java))
        polymorphic(
            State::class,
            AwaitPinStateImpl::class,
            StateSerializer(State.AwaitPin::class.java)
        )
        polymorphic(
            State::class,
            EmvAwaitAuthorizationStateImpl::class,
            StateSerializer(State.EmvAwaitAuthorization::class.java)
        )
        polymorphic(
            State::class,
            EmvAuthorizationStateImpl::class,
            StateSerializer(State.EmvAuthorization::class.java)
        )
        polymorphic(
            State::class,
            EmvCaptureStateImpl::class,
            StateSerializer(State.EmvCapture::class.java)
        )
        polymorphic(State::class, SaleStateImpl::class, StateSerializer(State.Sale::class.java))
        polymorphic(
            State::class,
            ExternalProcessingStateImpl::class,
            StateSerializer(State.ExternalProcessing::class.java)
        )
        polymorphic(
            State::class,
            PaymentProcessedStateImpl::class,
            CardReaderPaymentProcessedSerializer
        )
        polymorphic(
            State::class,
            AwaitCardRemovalStateImpl::class,
            CardReaderAwaitCardRemovalStateSerializer
        )
        polymorphic(State::class, ConnectedStateImpl::class, CardReaderConnectedStateSerializer)
        polymorphic(State::class, ReadyStateImpl::class, CardReaderReadyStateSerializer)
        polymorphic(State::class, AwaitCardStateImpl::class, CardReaderAwaitCardStateSerializer)
        polymorphic(
            State::class,
            AwaitApplicationSelectionStateImpl::class,
            CardReaderAwaitApplicationSelectionStateSerializer
        )
        polymorphic(
            State::class,
            OtaUpdateStateImpl::class,
            CardReaderOtaUpdateStateSerializer
        )

        // The device-info, connection-interface, type-descriptor, OTA and payment-status subtypes
        // below all use their generated `serializer()`.
        polymorphic(
            CardReaderDescriptor.DeviceInfo::class,
            CardReaderDescriptor.DeviceInfo.BbposDeviceInfo::class,
            CardReaderDescriptor.DeviceInfo.BbposDeviceInfo.serializer()
        )

        polymorphic(
            CardReaderDescriptor.DeviceInfo::class,
            CardReaderDescriptor.DeviceInfo.RoamDeviceInfo::class,
            CardReaderDescriptor.DeviceInfo.RoamDeviceInfo.serializer()
        )
        polymorphic(
            CardReaderDescriptor.DeviceInfo::class,
            CardReaderDescriptor.DeviceInfo.StripeDeviceInfo::class,
            CardReaderDescriptor.DeviceInfo.StripeDeviceInfo.serializer()
        )

        polymorphic(
            CardReaderDescriptor.ConnectionInterface::class,
            CardReaderDescriptor.ConnectionInterface.Bluetooth::class,
            CardReaderDescriptor.ConnectionInterface.Bluetooth.serializer()
        )
        polymorphic(
            CardReaderDescriptor.ConnectionInterface::class,
            CardReaderDescriptor.ConnectionInterface.AudioJack::class,
            CardReaderDescriptor.ConnectionInterface.AudioJack.serializer()
        )
        polymorphic(
            CardReaderDescriptor.ConnectionInterface::class,
            CardReaderDescriptor.ConnectionInterface.Usb::class,
            CardReaderDescriptor.ConnectionInterface.Usb.serializer()
        )
        polymorphic(
            CardReaderDescriptor.ConnectionInterface::class,
            CardReaderDescriptor.ConnectionInterface.Serial::class,
            CardReaderDescriptor.ConnectionInterface.Serial.serializer()
        )

        polymorphic(
            CardReaderDescriptor.TypeDescriptor::class,
            CardReaderDescriptor.TypeDescriptor.Swipe::class,
            CardReaderDescriptor.TypeDescriptor.Swipe.serializer()
        )
        polymorphic(
            CardReaderDescriptor.TypeDescriptor::class,
            CardReaderDescriptor.TypeDescriptor.TapAndChip::class,
            CardReaderDescriptor.TypeDescriptor.TapAndChip.serializer()
        )
        polymorphic(
            CardReaderDescriptor.TypeDescriptor::class,
            CardReaderDescriptor.TypeDescriptor.ChipAndSwipe::class,
            CardReaderDescriptor.TypeDescriptor.ChipAndSwipe.serializer()
        )
        polymorphic(
            CardReaderDescriptor.TypeDescriptor::class,
            CardReaderDescriptor.TypeDescriptor.CYPRESS::class,
            CardReaderDescriptor.TypeDescriptor.CYPRESS.serializer()
        )
        polymorphic(
            CardReaderDescriptor.TypeDescriptor::class,
            CardReaderDescriptor.TypeDescriptor.Unknown::class,
            CardReaderDescriptor.TypeDescriptor.Unknown.serializer()
        )

        polymorphic(
            OtaUpdateStateDescriptor::class,
            OtaUpdateStateDescriptor.Progress::class,
            OtaUpdateStateDescriptor.Progress.serializer()
        )
        polymorphic(
            OtaUpdateStateDescriptor::class,
            OtaUpdateStateDescriptor.Completed::class,
            OtaUpdateStateDescriptor.Completed.serializer()
        )
        polymorphic(
            OtaUpdateStateDescriptor::class,
            OtaUpdateStateDescriptor.Initializing::class,
            OtaUpdateStateDescriptor.Initializing.serializer()
        )
        polymorphic(
            OtaUpdateStateDescriptor::class,
            OtaUpdateStateDescriptor.Aborted::class,
            OtaUpdateStateDescriptor.Aborted.serializer()
        )
        // Scan results use one serializer class, built once per result subtype from that subtype's
        // Java class.
        polymorphic(
            State.Scanning.ScanResult::class,
            State.Scanning.ScanResult.CardReadersFound::class,
            CardReaderScanningStateResultSerializer(State.Scanning.ScanResult.CardReadersFound::class.java)
        )
        polymorphic(
            State.Scanning.ScanResult::class,
            State.Scanning.ScanResult.LocationPermissionNotGrantedError::class,
            CardReaderScanningStateResultSerializer(State.Scanning.ScanResult.LocationPermissionNotGrantedError::class.java)
        )
        polymorphic(
            State.Scanning.ScanResult::class,
            State.Scanning.ScanResult.Timeout::class,
            CardReaderScanningStateResultSerializer(State.Scanning.ScanResult.Timeout::class.java)
        )

        polymorphic(
            PaymentProcessedStatusDescriptor::class,
            PaymentProcessedStatusDescriptor.Approved::class,
            PaymentProcessedStatusDescriptor.Approved.serializer()
        )
        polymorphic(
            PaymentProcessedStatusDescriptor::class,
            PaymentProcessedStatusDescriptor.Declined::class,
            PaymentProcessedStatusDescriptor.Declined.serializer()
        )
        polymorphic(
            PaymentProcessedStatusDescriptor::class,
            PaymentProcessedStatusDescriptor.Cancelled::class,
            PaymentProcessedStatusDescriptor.Cancelled.serializer()
        )
    }

    /**
     * Built on first use from the module above. `encodeDefaults = true` writes properties even
     * when they still hold their default values, so the JS side receives every key rather than
     * only the changed ones.
     */
    private val json by lazy {
        Json {
            encodeDefaults = true
            serializersModule = jsonSerialModule
        }
    }

    /**
     * Callers outside this object pass the value as an argument, e.g. encode(state, serializer).
     */
    internal fun <T> encode(value: List<T>?, serializer: KSerializer<List<T>>): WritableArray? = value.encode(serializer)

    /**
     * These wrappers forward to the extension versions with `isJvm` left false, so results are
     * always native-backed bridge objects.
     */
    internal fun <T> encode(value: T?, serializer: SerializationStrategy<T>): WritableMap? = value.encode(serializer)

    /**
     * The member extension `ReadableMap.decode(strategy)` compiles on the JVM to the same
     * `(ReadableMap, DeserializationStrategy)` signature as this function. The distinct JVM name
     * keeps the two from clashing.
     */
    @JvmName("decodeMap")
    internal fun <T> decode(map: ReadableMap, strategy: DeserializationStrategy<T>): T = map.decode(strategy)

    /**
     * The element produced by `strategy` must be a JSON array, because `.jsonArray` throws
     * `IllegalArgumentException` otherwise. `isJvm` selects the plain Java `JavaOnlyArray` instead
     * of `WritableNativeArray`, which is backed by React Native's native code.
     */
    internal fun <T> List<T>?.encode(
        strategy: KSerializer<List<T>>,
        isJvm: Boolean = false,
    ): WritableArray? = when (this) {
        // A null list yields null, not an empty array.
        null -> null
        else -> json.encodeToJsonElement(strategy, this).jsonArray.toWritableArray(isJvm = isJvm)
    }

    /**
     * Only values that serialize to a JSON object fit here. An enum or a plain string encodes to a
     * primitive, and `.jsonObject` then throws.
     */
    internal fun <T> T?.encode(
        strategy: SerializationStrategy<T>,
        isJvm: Boolean = false,
    ): WritableMap? = when (this) {
        // A null value yields null, not an empty map.
        null -> null
        else -> json.encodeToJsonElement(strategy, this).jsonObject.toWritableMap(isJvm = isJvm)
    }

    /**
     * Numbers from JS arrive as `Double`; `Any?.toJsonElement` turns whole ones into longs, so a
     * JS `3` can decode into an `Int` property.
     */
    internal fun <T> ReadableMap.decode(strategy: DeserializationStrategy<T>): T = json.decodeFromJsonElement(
        deserializer = strategy,
        element = toHashMap().toJsonElement(),
    )

    /**
     * Nested objects and arrays are converted recursively with the same `isJvm` choice, so a tree
     * never mixes native and Java-only containers.
     */
    private fun JsonObject.toWritableMap(isJvm: Boolean): WritableMap {
        // Every key of the `JsonObject` is copied, including keys with null values, which become
        // explicit bridge nulls.
        val map: WritableMap = if (isJvm) JavaOnlyMap() else WritableNativeMap()
        for ((key: String, value: JsonElement) in this) {
            map.putValue(key, value.toRNValue(isJvm))
        }
        return map
    }

    /**
     * Element order is preserved, and each element is converted depth-first before it is pushed.
     */
    private fun JsonArray.toWritableArray(isJvm: Boolean): WritableArray {
        val array: WritableArray = if (isJvm) JavaOnlyArray() else WritableNativeArray()
        for (element: JsonElement in this) {
            array.pushValue(element.toRNValue(isJvm))
        }
        return array
    }

    /**
     * `JsonNull` must be tested before `JsonPrimitive` because it is a `JsonPrimitive` subclass.
     * In the other order it would fall through to `content` and reach JS as the string "null".
     */
    private fun JsonElement.toRNValue(isJvm: Boolean): Any? = when (this) {
        is JsonNull -> null
        is JsonPrimitive -> this.toRNValue()
        is JsonObject -> this.toWritableMap(isJvm)
        is JsonArray -> this.toWritableArray(isJvm)
        else -> throw IllegalArgumentException("Unsupported json element type: $this")
    }

    /**
     * The branch order decides the bridge type of each primitive. A quoted `"42"` stays a string
     * because `isString` is tested first. An unquoted `42` becomes an `Int`. `3000000000` fails
     * `intOrNull` and becomes a `Long`. `1.5` becomes a `Double`. `true` fails every numeric parse
     * and becomes a `Boolean`.
     */
    private fun JsonPrimitive.toRNValue(): Any? = when {
        isString -> this.content
        // Testing `Int` before `Long` keeps small whole numbers as bridge ints rather than sending
        // them down the long-to-string path.
        intOrNull != null -> this.intOrNull
        longOrNull != null -> this.longOrNull
        doubleOrNull != null -> this.doubleOrNull
        booleanOrNull != null -> this.booleanOrNull
        else -> this.content
    }

    // Longs are passed on as strings.
    private fun WritableMap.putValue(key: String, value: Any?) {
        // Bridge maps have no long setter, and JS numbers are doubles that lose precision past
        // 2^53. So a `Long` such as 3000000000 reaches JS as the string "3000000000". Nested
        // `WritableMap`/`WritableArray` values from the recursive conversion match the
        // `ReadableMap`/`ReadableArray` branches, since the writable types extend the readable
        // ones. Any other type throws.
        when (value) {
            null -> this.putNull(key)
            is Int -> this.putInt(key, value)
            is Long -> this.putString(key, value.toString())
            is Double -> this.putDouble(key, value)
            is Float -> this.putDouble(key, value.toDouble())
            is Boolean -> this.putBoolean(key, value)
            is ReadableArray -> this.putArray(key, value)
            is ReadableMap -> this.putMap(key, value)
            is String -> this.putString(key, value)
            else -> throw IllegalArgumentException("Unsupported value type: ${value::class}")
        }
    }

    // Longs are passed on as strings.
    private fun WritableArray.pushValue(value: Any?) {
        // Mirrors `putValue` for arrays, with the same type order and the same conversion of longs
        // to strings.
        when (value) {
            null -> this.pushNull()
            is Int -> this.pushInt(value)
            is Long -> this.pushString(value.toString())
            is Double -> this.pushDouble(value)
            is Float -> this.pushDouble(value.toDouble())
            is Boolean -> this.pushBoolean(value)
            is ReadableArray -> this.pushArray(value)
            is ReadableMap -> this.pushMap(value)
            is String -> this.pushString(value)
            else -> throw IllegalArgumentException("Unsupported value type: ${value::class}")
        }
    }

    /**
     * The caller must supply string keys. Each value is converted recursively, so nested maps and
     * lists from `toHashMap()` become nested JSON objects and arrays.
     */
    private fun Map<String, Any?>.toJsonElement(): JsonObject = buildJsonObject {
        for ((key: String, value: Any?) in this@toJsonElement) {
            put(key, value.toJsonElement())
        }
    }

    /**
     * Order is preserved, and nulls in the list become `JsonNull` entries.
     */
    private fun List<Any?>.toJsonElement(): JsonArray = buildJsonArray {
        for (value: Any? in this@toJsonElement) add(value.toJsonElement())
    }

    /**
     * The casts to `List<Any?>` and `Map<String, Any?>` are unchecked. Maps from the bridge always
     * have string keys, and any other key type would fail only when it is used as a `String`.
     */
    private fun Any?.toJsonElement(): JsonElement {
        return when (this) {
            null -> JsonNull

            is List<*> -> (this as List<Any?>).toJsonElement()
            is Map<*, *> -> (this as Map<String, Any?>).toJsonElement()
            is ReadableMap -> this.toHashMap().toJsonElement()
            is ReadableArray -> this.toArrayList().toJsonElement()

            is Boolean -> JsonPrimitive(this)

            // Whole-number doubles are encoded as integers.
            is Double -> {
                // A whole-valued double is sent as an integer literal so integer properties can
                // decode it. For example, 3.0 equals `floor(3.0)` and becomes `JsonPrimitive(3L)`,
                // while 2.5 differs from `floor(2.5)` and stays a double. NaN never equals itself,
                // so it stays a double.
                if (this == floor(this)) {
                    JsonPrimitive(this.toLong())
                } else {
                    JsonPrimitive(this)
                }
            }

            is Number -> JsonPrimitive(this)
            else -> JsonPrimitive(this.toString())
        }
    }
}
