package com.shopify.cardreader.internal

import android.content.Context
import android.content.Intent
import androidx.annotation.VisibleForTesting
import com.shopify.cardreader.CardReaderAttachmentEvent
import com.shopify.cardreader.CardReaderDetector
import com.shopify.cardreader.internal.roam.RoamCardReader
import com.shopify.cardreader.internal.roam.RoamWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.produceIn

private val AUDIO_ACTION = arrayOf(Intent.ACTION_HEADSET_PLUG)
private const val DEBOUNCE_DELAY_MS = 1000

/**
 * This class is responsible to listen for audio/headphones devices status. When
 * the status of a device on the audio port changes, a [RoamCardReader] card reader
 * is reported as attached or detached.
 */
@ExperimentalCoroutinesApi
internal class AudioCardReaderDetector(
    context: Context,
    roamWrapper: RoamWrapper,
    producerScope: CoroutineScope
) : CardReaderDetector {

    /**
     * The application context is kept so that the detector doesn't hold on to an Activity.
     */
    private val context = context.applicationContext
    private var attachedCardReader: RoamCardReader? = null

    /**
     * Created once at construction and started in producerScope, so every subscribe() call returns
     * this same channel.
     */
    private val channel: ReceiveChannel<CardReaderAttachmentEvent> =
        this.context.observeBroadcast(AUDIO_ACTION, DEBOUNCE_DELAY_MS)
            .map { intent: Intent -> CardReaderAttachmentEvent(getCardReader(roamWrapper), intent.isPlugged()) }
            .produceIn(producerScope)

    private fun Intent.isPlugged(): Boolean {
        // The "state" extra is 1 when plugged in; a missing extra defaults to 0 and counts as
        // detached.
        return getIntExtra("state", 0) == 1
    }

    override fun subscribe(): ReceiveChannel<CardReaderAttachmentEvent> = channel

    /**
     * Returns the [RoamCardReader] instance, creating it on first use.
     * If already created the method won't create a new instance but will return the already created one.
     */
    @VisibleForTesting
    internal fun getCardReader(roamWrapper: RoamWrapper): RoamCardReader {
        // Plug and unplug events both carry this one instance, so a detach refers to the reader
        // that was reported as attached.
        return attachedCardReader ?: RoamCardReader(context, roamWrapper).also { attachedCardReader = it }
    }
}
