/*
 * Wraps the Android USB service to list attached devices, check whether the app may use one, and
 * ask the user for access. Listing and checking answer at once from the USB service.
 * requestPermissionFor suspends until the system broadcasts the user's answer. It sets up a
 * broadcast receiver and a pending intent for one private action, and only then sends the request.
 * The receiver is removed when the answer arrives or when the caller cancels.
 */
package com.shopify.cardreader.internal

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Used both as the broadcast intent's action and as the receiver's filter, so only the permission
 * reply reaches the receiver.
 */
private const val ACTION_USB_PERMISSION = "com.shopify.cardreader.USB_PERMISSION"

internal class UsbDeviceManager(private val context: Context) {

  private val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager

  fun getAttachedUsbDevices(): List<UsbDevice> {
    return usbManager.deviceList.values.toList()
  }

  fun checkPermissionFor(usbDevice: UsbDevice): Boolean {
    return usbManager.hasPermission(usbDevice)
  }

  suspend fun requestPermissionFor(usbDevice: UsbDevice): Boolean = suspendCancellableCoroutine { continuation ->
    // One-shot receiver: unregisters itself once the permission result arrives
    val usbReceiver = object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ACTION_USB_PERMISSION) {
          context.unregisterReceiver(this)
          // A missing extra counts as denied, and a granted extra still needs the USB service to
          // confirm access to this exact device.
          val permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) &&
            usbManager.hasPermission(usbDevice)
          continuation.resume(permission)
        }
      }
    }

    val permissionIntent = Intent(ACTION_USB_PERMISSION).setPackage(context.packageName)
    // From S on, a pending intent must state its mutability. Mutable lets the system add
    // EXTRA_PERMISSION_GRANTED to the broadcast.
    val pendingIntentFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
    val pendingIntent = PendingIntent.getBroadcast(context, 0, permissionIntent, pendingIntentFlags)

    val filter = IntentFilter(ACTION_USB_PERMISSION)
    // RECEIVER_NOT_EXPORTED, available from Tiramisu, stops other apps from delivering this action
    // to the receiver.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      context.registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
    } else {
      context.registerReceiver(usbReceiver, filter)
    }
    continuation.invokeOnCancellation {
      // The receiver may already have unregistered itself in onReceive. unregisterReceiver then
      // throws IllegalArgumentException, which runCatching absorbs.
      runCatching { context.unregisterReceiver(usbReceiver) }
    }
    // The request goes out only after the receiver is registered, so the reply cannot arrive while
    // nobody is listening.
    usbManager.requestPermission(usbDevice, pendingIntent)
  }
}
