/*
 * Classifies card numbers by their leading digits, checks length, CVV length and the Luhn
 * checksum, and reads chip support from a service code. getCardType and isCardPrefixValid read one
 * ordered prefix table, and each CardType holds the lengths that cardMatchesLength and isCVVValid
 * compare against.
 */
package com.shopify.pos.ui.components.utils;

import android.text.TextUtils;

import com.google.common.collect.ImmutableMap;
import com.shopify.pos.ui.components.R;

public class CreditCardUtils {
    private static final int MINIMUM_PREFIX_LENGTH = 4;
    private static final String REGEX_START = "^";
    private static final String REGEX_END = ".*";
    /**
     * ImmutableMap keeps insertion order, so patterns are tried top to bottom and the first match
     * wins: "6011..." hits DISCOVER before the broader MAESTRO "6" branch, while "6300..." falls
     * through to MAESTRO.
     */
    private static final ImmutableMap<String, CardType> cardPrefixes = new ImmutableMap.Builder<String, CardType>()
            .put("3(4|7)", CardType.AMERICAN_EXPRESS)
            .put("3((6|8|9)|09)", CardType.DINERS_CLUB_INTERNATIONAL)
            .put("30[0-5]", CardType.DINERS_CLUB_CARTE_BLANCHE)
            .put("6(5|4[4-9]|011|222)", CardType.DISCOVER)
            .put("35(28|29|[3-8][0-9])", CardType.JCB)
            .put("5[1-5]", CardType.MASTERCARD)
            .put("4", CardType.VISA)
            .put("(5(0|[6-8])|6)", CardType.MAESTRO)
            .build();

    /**
     * Each constant holds a name string resource, the exact CVV length and every accepted card
     * number length; UNKNOWN falls back to CVV 4 and 16 digits.
     */
    public enum CardType {
        AMERICAN_EXPRESS(R.string.shopify_payment_desc_amex, 4, 15),
        DINERS_CLUB_INTERNATIONAL(R.string.shopify_payment_desc_diners_intl, 3, 14),
        DINERS_CLUB_CARTE_BLANCHE(R.string.shopify_payment_shortdesc_diners_carte_blanche, 3, 14),
        DISCOVER(R.string.shopify_payment_shortdesc_discover, 3, 16),
        JCB(R.string.shopify_payment_shortdesc_jcb, 3, 15, 16),
        MASTERCARD(R.string.shopify_payment_shortdesc_mastercard, 3, 16),
        VISA(R.string.shopify_payment_shortdesc_visa, 3, 16, 19),
        MAESTRO(R.string.shopify_payment_shortdesc_maestro, 3, 12, 13, 14, 15, 16, 17, 18, 19),
        UNKNOWN(R.string.shopify_payment_desc_unknown, 4, 16);

        private final int nameResourceId;
        private final int cvvLength;
        private final int[] cardLengths;

        CardType(int nameResourceId, int cvvLength, int... cardLengths) {
            this.nameResourceId = nameResourceId;
            this.cvvLength = cvvLength;
            this.cardLengths = cardLengths;
        }

        public int getNameResourceId() {
            return nameResourceId;
        }

        public int getCVVLength() {
            return cvvLength;
        }

        /**
         * Compares length only, not content; null or empty input is rejected.
         */
        public boolean isCVVValid(String cardCVV) {
            return !TextUtils.isEmpty(cardCVV) && cardCVV.length() == cvvLength;
        }

        public int[] getCardLengths() {
            return cardLengths;
        }

        /**
         * Largest accepted length, e.g. 19 for MAESTRO; every constant lists at least one length,
         * so it is never 0.
         */
        public int getMaxCardLength() {
            int maxLength = 0;
            for (int length : cardLengths) {
                maxLength = Math.max(maxLength, length);
            }
            return maxLength;
        }
    }

    public static CardType getCardType(String creditCard) {
        // Under four characters the result is UNKNOWN even if a prefix already fits, e.g. "411".
        if (TextUtils.isEmpty(creditCard) || creditCard.length() < MINIMUM_PREFIX_LENGTH) {
            return CardType.UNKNOWN;
        }

        for (String cardBeginning : cardPrefixes.keySet()) {
            String matcher = REGEX_START + cardBeginning + REGEX_END;
            if (creditCard.matches(matcher)) {
                return cardPrefixes.get(cardBeginning);
            }
        }

        return CardType.UNKNOWN;
    }

    /**
     * True when the length equals any accepted length of the type; the number must not be null.
     */
    public static boolean cardMatchesLength(String creditCard, CardType cardType) {
        boolean valid = false;

        for (int length : cardType.getCardLengths()) {
            if (creditCard.length() == length) {
                valid = true;
            }
        }

        return valid;
    }

    public static boolean isCardPrefixValid(String creditCard) {
        // Unlike getCardType, short or empty input passes, so a partly typed number is not
        // flagged; from four characters on, some prefix must match.
        if (TextUtils.isEmpty(creditCard) || creditCard.length() < MINIMUM_PREFIX_LENGTH) {
            return true;
        }

        for (String cardBeginning : cardPrefixes.keySet()) {
            String matcher = REGEX_START + cardBeginning + REGEX_END;
            if (creditCard.matches(matcher)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isValidCardNumber(String cardNumber) {
        if (TextUtils.isEmpty(cardNumber) || cardNumber.length() < 2 || !TextUtils.isDigitsOnly(cardNumber)) {
            return false;
        }

        return doesSatisfyToLuhnAlgorithm(cardNumber);
    }

    /**
     * Luhn checksum: doubles every second digit from the right and checks that the digit sum is a multiple of 10.
     */
    protected static boolean doesSatisfyToLuhnAlgorithm(String value) {
        int[] ints = getInts(value);
        // Starts at the second-to-last digit and steps left by two, so the check digit is never
        // doubled.
        for (int i = ints.length - 2; i >= 0; i = i - 2) {
            int j = ints[i];
            j = j * 2;
            if (j > 9) {
                // A doubled value of 10 to 18 becomes its digit sum: 7 doubles to 14, and 14 % 10
                // + 1 = 5.
                j = j % 10 + 1;
            }
            ints[i] = j;
        }
        int sum = 0;
        for (int j : ints) {
            sum += j;
        }

        // Example: "18" doubles 1 to 2, giving 2 + 8 = 10, so it passes.
        return sum % 10 == 0;
    }

    private static int[] getInts(String str) {
        int[] ret = new int[str.length()];
        for (int i = 0; i < str.length(); i++) {
            ret[i] = Character.getNumericValue(str.charAt(i));
        }
        return ret;
    }

    /**
     * Only the first character is examined; null or any other leading character gives false.
     */
    public static boolean serviceCodeHasChip(String serviceCode) {
        // '2' is international with chip
        // '6' national with chip
        if (serviceCode != null &&
                (serviceCode.startsWith("2") || serviceCode.startsWith("6"))) {
            return true;
        } else {
            return false;
        }
    }
}
