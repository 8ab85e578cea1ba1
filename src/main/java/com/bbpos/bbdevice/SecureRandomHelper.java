/*
 * Provides a shared SecureRandom that fills caller buffers with random bytes.
 */
package com.bbpos.bbdevice;

import java.security.SecureRandom;
import java.util.Random;

class SecureRandomHelper {
  private static Random random = new SecureRandom();

  static void fillRandom(byte[] buffer) {
    random.nextBytes(buffer);
  }
}
