/*
 * Matches an incoming call against a conversation's expected call and, on a match, runs that
 * conversation's callbacks in order.
 */
@file:JvmName("ConversationKt")

package com.stripe.core.bbpos.emulator.core

import org.json.JSONObject

@SuppressWarnings("ReturnCount")
fun <I, O> Conversation<I, O>.tryTake(
    input: Input<I>,
    callbackObject: O
): Boolean {
    // A mismatch returns before any output runs, so the caller can try another conversation.
    if (!this.input.matches(input)) return false

    outputs.forEach {
        it(callbackObject)
    }

    return true
}

fun <I> inputToJson(): JSONObject {
    TODO("Not Implemented yet")
}

fun <I> Input<I>.matches(other: Input<I>) =
    method == other.method && equalsParams(other.params)

// A parameter equal to IGNORE on either side matches any value.
private fun <I> Input<I>.equalsParams(otherParams: List<String>): Boolean {
    // Lists of different length never match, even when every entry is IGNORE.
    if (params.size != otherParams.size) return false

    for (index in 0 until params.size) {
        if (params[index] == IGNORE || otherParams[index] == IGNORE) continue
        if (params[index] != otherParams[index]) return false
    }

    return true
}

fun inputFromJSon(jsonObject: JSONObject): Input<*> {
    TODO("Not Implemented yet")
}

const val IGNORE = "_"
