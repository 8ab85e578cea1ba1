/*
 * Forwards messages to loggerInternal, prefixed with the file and line from stack frame 3, and
 * drops them while it is null.
 */
package com.shopify.cardreader.internal

import com.shopify.cardreader.Logger

internal var loggerInternal: Logger? = null

internal fun log(msg: String) {
    val stackFrame = Thread.currentThread().stackTrace[3]
    val fileName = stackFrame.fileName
    val lineNumber = stackFrame.lineNumber
    loggerInternal?.log("[$fileName:$lineNumber]: $msg")
}
