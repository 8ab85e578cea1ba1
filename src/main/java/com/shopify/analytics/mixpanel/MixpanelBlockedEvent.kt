/*
 * Marker event whose type, not its name, makes the Mixpanel engine skip tracking.
 */
package com.shopify.analytics.mixpanel

import com.shopify.analytics.GenericEvent

internal class MixpanelBlockedEvent : GenericEvent("DO NOT TRACK")
