@file:JvmName("ClientHeartbeatManagerKt")

package com.shopify.pos.customerview.common.internal.client

/**
 * The interval, in milliseconds, at which heartbeat should attempt to connect.
 */
const val HEARTBEAT_INTERVAL_MILLISECONDS = 5_000L

/**
 * The number of  unanswered heartbeats before considering the server to be dead.
 */
const val HEARTBEAT_MISS_THRESHOLD = 2
