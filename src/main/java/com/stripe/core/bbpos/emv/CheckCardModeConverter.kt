/*
 * Converts between reader-type sets and check-card modes in both directions. Each function maps
 * the seven named combinations onto the matching value on the other side. Any value that is not
 * listed falls back to allowing swipe, insert and tap.
 */
package com.stripe.core.bbpos.emv

import com.stripe.bbpos.bbdevice.BBDeviceController.CheckCardMode
import com.stripe.core.hardware.ReaderConfiguration
import com.stripe.core.hardware.ReaderConfiguration.ReaderType
import java.util.EnumSet

public object CheckCardModeConverter {
    fun EnumSet<ReaderType>.toCheckCardMode(): CheckCardMode {
        // Branches compare by set equality, not identity, so a newly built set with the same
        // members still matches; an empty set lands in the fallback.
        return when (this) {
            ReaderConfiguration.SWIPE -> CheckCardMode.SWIPE
            ReaderConfiguration.INSERT -> CheckCardMode.INSERT
            ReaderConfiguration.TAP -> CheckCardMode.TAP
            ReaderConfiguration.SWIPE_OR_INSERT -> CheckCardMode.SWIPE_OR_INSERT
            ReaderConfiguration.SWIPE_OR_TAP -> CheckCardMode.SWIPE_OR_TAP
            ReaderConfiguration.INSERT_OR_TAP -> CheckCardMode.INSERT_OR_TAP
            ReaderConfiguration.SWIPE_OR_INSERT_OR_TAP -> CheckCardMode.SWIPE_OR_INSERT_OR_TAP
            else -> CheckCardMode.SWIPE_OR_INSERT_OR_TAP
        }
    }

    fun CheckCardMode.toReaderConfiguration(): EnumSet<ReaderType> {
        // Modes outside the seven listed fall back to the widest set, mirroring the reverse
        // mapping.
        return when (this) {
            CheckCardMode.SWIPE -> ReaderConfiguration.SWIPE
            CheckCardMode.INSERT -> ReaderConfiguration.INSERT
            CheckCardMode.TAP -> ReaderConfiguration.TAP
            CheckCardMode.SWIPE_OR_INSERT -> ReaderConfiguration.SWIPE_OR_INSERT
            CheckCardMode.SWIPE_OR_TAP -> ReaderConfiguration.SWIPE_OR_TAP
            CheckCardMode.INSERT_OR_TAP -> ReaderConfiguration.INSERT_OR_TAP
            CheckCardMode.SWIPE_OR_INSERT_OR_TAP -> ReaderConfiguration.SWIPE_OR_INSERT_OR_TAP
            else -> ReaderConfiguration.SWIPE_OR_INSERT_OR_TAP
        }
    }
}
