package com.stripe.core.bbpos.emulator.core

/**
 * Thrown by [ScriptedEmulator] when a call finds no script step, or does not match the next one.
 */
public class ScriptCheckException(message: String) : RuntimeException(message)
