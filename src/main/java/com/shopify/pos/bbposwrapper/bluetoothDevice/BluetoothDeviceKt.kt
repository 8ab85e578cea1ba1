/*
 * Gives package code a local name for Android's Bluetooth device class.
 */
package com.shopify.pos.bbposwrapper.bluetoothDevice

typealias BluetoothDevice = android.bluetooth.BluetoothDevice
