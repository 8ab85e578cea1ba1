/*
 * Sends each message to every configured logger, prefixed with the file and line of stack frame 3.
 */
package com.shopify.pos.bbposwrapper

interface Logger {
    fun log(msg: String)
}

internal fun log(msg: String) {
    val element = Thread.currentThread().stackTrace[3]
    for (logger in BbposConfig.loggers) {
        logger.log("[${element.fileName}:${element.lineNumber}]: $msg")
    }
}
