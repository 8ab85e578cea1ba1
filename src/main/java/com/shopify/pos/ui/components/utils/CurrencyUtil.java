/*
 * Rounds and compares money amounts held as BigDecimal, using a CurrencyFormat to parse entered
 * price text.
 */
package com.shopify.pos.ui.components.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;

import timber.log.Timber;

public class CurrencyUtil {

    /**
     * Always two places with half-up rounding, whatever the currency: 1.005 becomes 1.01.
     */
    public static BigDecimal roundToCents(BigDecimal price) {
        return price.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * The result keeps sellPrice's scale; with rate as a fraction, 19.99 × 0.15 = 2.9985 rounds to
     * 3.00.
     */
    public static BigDecimal calculateDiscountFromPercentage(BigDecimal sellPrice, BigDecimal rate) {
        return sellPrice.multiply(rate).setScale(sellPrice.scale(), RoundingMode.HALF_UP);
    }

    public static boolean isPriceGreaterThanZero(String price, CurrencyFormat currencyFormat) {
        if (currencyFormat == null) {
            throw new IllegalArgumentException("currencyFormat");
        }
        boolean isGreater = false;

        if (!TextUtils.isEmpty(price)) {
            try {
                BigDecimal priceDecimal = currencyFormat.parse(price);
                // compareTo returns -1, 0 or 1, so only strictly positive amounts pass; empty,
                // unparsable or null results stay false.
                isGreater = (priceDecimal != null) && (priceDecimal.compareTo(BigDecimal.ZERO) == 1);
            } catch (ParseException e) {
                Timber.d("isPriceGreaterThanZero failed to parse input: " + price);
            }
        }

        return isGreater;
    }
}
