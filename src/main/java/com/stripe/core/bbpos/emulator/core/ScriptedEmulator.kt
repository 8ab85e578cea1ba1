package com.stripe.core.bbpos.emulator.core

import android.util.Log
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

/**
 * [ScriptedEmulator] emulates an interface [I] through a proxy instance.
 * Calls on the proxy are answered by fixed responses or by the next
 * conversation of the script, whose outputs are invoked on a callback
 * object of type [O].
 */
public open class ScriptedEmulator<I, O>(
    proxyClass: Class<I>,
    private val callbackObject: O
) {
    // When enabled, the script restarts after its last conversation.
    private var repeatScript: Boolean = false

    private var script: List<Conversation<I, O>>? = null
    private val fixedResponses = mutableListOf<Conversation<I, O>>()
    private var curIndex: Int = 0

    public fun isFinished(): Boolean {
        // With no script set, the emulator counts as finished.
        return curIndex >= (script?.size ?: 0)
    }

    public fun setScript(script: List<Conversation<I, O>>, repeat: Boolean = false) {
        this.script = script
        this.repeatScript = repeat
    }

    public fun addFixedResponses(conversations: List<Conversation<I, O>>) {
        this.fixedResponses.addAll(conversations)
    }

    /**
     * returns an instance of type [I] as a proxy class.
     */
    public val proxyInstance: I by lazy {
        // This is lazy, so proxyHandler is already initialized on first access even though it is
        // declared below.
        proxyClass.cast(
            Proxy.newProxyInstance(proxyClass.classLoader, arrayOf<Class<*>>(proxyClass), proxyHandler)
        )
    }

    /**
     * returns [InvocationHandler] to be used for creating a proxy instance of
     * an interface type [I].
     */
    private val proxyHandler: InvocationHandler = InvocationHandler { _, method, args ->
        take(Input(method, args ?: arrayOf()))
    }

    /**
     * Matches [input] against the fixed responses first, then against the next
     * conversation of the script, and invokes the matching outputs on the
     * callback object.
     */
    public fun take(input: Input<I>) {
        Log.i("ScriptedEmulator", "Take $input")
        // Fixed responses are tried first, the first match wins, and they never advance the
        // script.
        for (conversation in fixedResponses) {
            if (conversation.tryTake(input, callbackObject)) return
        }

        if (script == null) throw ScriptCheckException("Script already finished or not set.")

        // The index advances before matching, so a mismatched step is consumed even though the
        // call throws.
        val conversation = script?.getOrNull(curIndex++) ?: throw ScriptCheckException(
            "Script already finished or not set."
        )

        if (conversation.tryTake(input, callbackObject)) {
            // The script restarts only after its last step matched. Without repeat, later calls
            // find no step and throw.
            if (isFinished() && repeatScript) reset()
        } else {
            throw ScriptCheckException(
                "Input not matching script. " +
                        "Expected ${conversation.input}, actual $input"
            )
        }
    }

    private fun reset() {
        curIndex = 0
    }
}
