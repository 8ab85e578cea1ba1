/*
 * A function object that turns a ReaderInputOption into its toString text; its type matches
 * joinToString's transform parameter.
 */
package com.stripe.core.hardware.status

internal object ReaderInputOptionToString : Function1<ReaderInputOptions.ReaderInputOption, CharSequence> {
    override fun invoke(it: ReaderInputOptions.ReaderInputOption): CharSequence {
        return it.toString()
    }
}
