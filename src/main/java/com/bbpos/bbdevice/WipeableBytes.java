/*
 * Holds a byte array and a logical length, and can overwrite the array's contents. wipe() and
 * wipeArray write zeros, then 0xff, then SecureRandom bytes over the whole array. Some
 * constructors keep the caller's array by reference and others copy it, so wiping affects the
 * caller's data only in the first case. asString renders the first length bytes as hex.
 */
package com.bbpos.bbdevice;

import java.util.List;

/**
 * A wrapper around a byte[] that can be wiped using a secure SecureRandom
 * generator.
 */
final class WipeableBytes {

  private byte[] buffer;
  private int length;

  /**
   * Allocates a zero-filled buffer of the given size but sets the length to 0, so asString returns
   * "" until the length changes; a size of zero or less gives an empty array.
   */
  WipeableBytes(int bufferLength) {
    if (bufferLength > 0)
      this.buffer = new byte[bufferLength];
    else
      this.buffer = new byte[0];
    this.length = 0;
  }

  /**
   * Wipe the buffer by filling it with random data. Set the length back to 0.
   */
  void wipe() {
    // The array keeps its size; only the length goes back to 0.
    for (int i = 0; i < buffer.length; ++i) {
      buffer[i] = 0;
    }
    for (int i = 0; i < buffer.length; ++i) {
      buffer[i] = (byte)0xff;
    }
    SecureRandomHelper.fillRandom(buffer);
    length = 0;
  }

  /**
   * Returns the internal array itself, so changes made by the caller, including a wipe, show up
   * here.
   */
  byte[] getBuffer() {
    return buffer;
  }

  int getLength() {
    return length;
  }

  /**
   * Get the contents of this WipeableBytes as a string.
   * @return a String representation of this WipeableBytes
   */
  String asString() {
    if (length == 0)
      return "";
    return ByteFormatter.toHexString(buffer, length);
  }

  WipeableBytes(String src) {
    // Null, empty, or input that ByteStrings.isValidHex rejects all produce an empty buffer with
    // length 0; otherwise the length is the decoded byte count.
    if (src == null || src.equalsIgnoreCase("")) {
      this.buffer = new byte[0];
      this.length = 0;
      return;
    }
    if (!ByteStrings.isValidHex(src)) {
      this.buffer = new byte[0];
      this.length = 0;
      return;
    }
    buffer = ByteStrings.fromHex(src);
    length = buffer.length;
  }

  /**
   * Applies the same zero, 0xff and random passes to any array; a null array throws
   * NullPointerException.
   */
  static void wipeArray(byte[] data) {
    for (int i = 0; i < data.length; ++i) {
      data[i] = 0;
    }
    for (int i = 0; i < data.length; ++i) {
      data[i] = (byte)0xff;
    }
    SecureRandomHelper.fillRandom(data);
  }

  static void wipeAll(List<ResponseHandler> handlers) {
    for (ResponseHandler handler : handlers) {
      handler.wipe();
    }
  }

  /**
   * Keeps the caller's array without copying it.
   */
  WipeableBytes(byte[] buffer) {
    if (buffer == null) {
      this.buffer = new byte[0];
      this.length = 0;
    } else {
      this.buffer = buffer;
      this.length = buffer.length;
    }
  }

  WipeableBytes(byte[] buffer, boolean originalWillBeClearedOut) {
    // When the flag is true the array is copied, so clearing the original leaves this copy intact;
    // in this branch a null array throws NullPointerException, and null is handled only when the
    // flag is false.
    if (originalWillBeClearedOut) {
      this.buffer = new byte[buffer.length];
      for (int i = 0; i < buffer.length; ++i) {
        this.buffer[i] = buffer[i];
      }
      this.length = this.buffer.length;
    } else {
      if (buffer == null) {
        this.buffer = new byte[0];
        this.length = 0;
      } else {
        this.buffer = buffer;
        this.length = buffer.length;
      }
    }
  }

  /**
   * Copies getLength() bytes from the source's buffer into a new array, so wiping either object
   * does not touch the other.
   */
  WipeableBytes(WipeableBytes wipeableBytes) {
    if (wipeableBytes == null) {
      this.buffer = new byte[0];
      this.length = 0;
    } else {
      this.length = wipeableBytes.getLength();
      this.buffer = new byte[length];
      byte[] source = wipeableBytes.getBuffer();
      for (int i = 0; i < buffer.length; ++i) {
        this.buffer[i] = source[i];
      }
    }
  }
}
