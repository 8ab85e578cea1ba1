/*
 * Records a call as a method name plus its arguments as strings; a null argument becomes "null".
 */
package com.stripe.core.bbpos.emulator.core

import java.lang.reflect.Method

public data class Input<I>(val method: String, val params: List<String>) {
    public constructor(method: Method, params: Array<Any>) :
            this(method.name, params.map { (it as Any?).toString() })
}
