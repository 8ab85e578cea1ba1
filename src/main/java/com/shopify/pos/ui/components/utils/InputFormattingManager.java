package com.shopify.pos.ui.components.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Static base class for formatting user numeric input from shopify keyboard inputs
 */

@SuppressWarnings("squid:MethodCyclomaticComplexity")
public class InputFormattingManager {

    /**
     * Inserts a dash after every group of four characters except the last group, so no dash is
     * left at the end. For example, "1234567890123456" becomes "1234-5678-9012-3456".
     */
    private static final String PATTERN_FOUR_DIGITS = "(.{4})(?!$)";
    /**
     * Same rule in pairs for the expiry date. For example, "1225" becomes "12/25".
     */
    private static final String PATTERN_TWO_DIGITS = "(.{2})(?!$)";
    private static final String REPLACEMENT_DASH = "$1-";
    private static final String REPLACEMENT_SLASH = "$1/";
    private static final int CREDIT_CARD_INPUT_LENGTH_MAX = 16;
    private static final int EXPIRY_INPUT_LENGTH_MAX = 4;
    private static final int ZERO_DECIMAL_PLACES = 0;
    private static final int THREE_DECIMAL_PLACES = 3;
    private static final int TWO_DECIMAL_PLACES = 2;
    private static final int IGNORE_DECIMAL_PLACES = -1;
    private static final int MAX_PERCENT_VALUE = 100;
    public static final int UNKNOWN_NUM_DECIMAL_PLACES = -1;
    public static final int DEFAULT_INPUT_LENGTH_MAX = 6;

    private static final int CURRENCY_INPUT_LENGTH_MAX = 11;
    protected static InputFormattingManager instance;

    /**
     * Created lazily. getLocale reads the default locale through this instance, so an instance
     * installed with setInstance decides the locale.
     */
    protected static InputFormattingManager getInstance() {
        if (instance == null) {
            instance = new InputFormattingManager();
        }
        return instance;
    }

    /**
     * Replaces the instance that getLocale uses. A subclass that overrides getDefaultLocale can
     * fix the formatting locale this way.
     */
    public static void setInstance(InputFormattingManager reference) {
        instance = reference;
    }

    /**
     * formats a string of the specified type and max input length.
     * If the length of the raw string exceeds the maximum input length,
     * it will be trimmed to satisfy
     *
     * @param maxValueString the maximum decimal value fot the formatted string. Not required.
     */
    public static String formatInput(InputType type, String currencyCode, int maxInputLength, String maxValueString, String rawString) {
        // The type and currency code are checked before any parsing. Only CURRENCY requires a
        // non-empty currency code.
        if (type == null) {
            throw new IllegalArgumentException("Invalid InputType");
        }
        if (type == InputType.CURRENCY && TextUtils.isEmpty(currencyCode)) {
            throw new IllegalArgumentException("Currency InputType requires a currency");
        }

        int currentNumDecimalPlaces = IGNORE_DECIMAL_PLACES;
        int digitsBeforeDecimal = 0;
        if (type == InputType.PERCENT || type == InputType.PERCENT_WITH_DECIMAL) {
            // Decimal places and leading digits are counted on the raw string, because stripping
            // below removes the decimal separator. getNumDecimalPlaces returns
            // IGNORE_DECIMAL_PLACES (-1) when there is no separator.
            currentNumDecimalPlaces = getNumDecimalPlaces(rawString);
            digitsBeforeDecimal = getNumDigitsBeforeDecimal(rawString);

            //any percentage input that has a decimal by nature should be set to type PERCENT_WITH_DECIMAL
            if (type == InputType.PERCENT && currentNumDecimalPlaces != IGNORE_DECIMAL_PLACES) {
                type = InputType.PERCENT_WITH_DECIMAL;
            } else if (type == InputType.PERCENT) {
                type = InputType.PERCENT_NO_DECIMAL;
            }
        }


        // A null max value becomes "", and an empty max value means no custom cap applies.
        String maxValueStringTemp = (maxValueString == null) ? "" : maxValueString;
        maxValueStringTemp = stripStringNonNumeric(maxValueStringTemp);

        // Only ALPHANUMERIC keeps letters. Every other type keeps only digits, so the decimal
        // separator is gone and the digit string is read as an unscaled integer.
        String cleanString = (type == InputType.ALPHANUMERIC) ?
                stripString(rawString) : stripStringNonNumeric(rawString);
        String parsed = cleanString;

        // Truncation keeps the leading characters and drops the ones typed last.
        if (cleanString.length() > maxInputLength) {
            parsed = cleanString.substring(0, maxInputLength);

            // Recount the fraction digits when truncation has cut into the fraction. For example,
            // "12.3456" with a limit of 5 gives "12345": 2 leading digits remain, so there are 3
            // fraction digits. A limit of 2 gives "12" and 0 fraction digits.
            if (parsed.length() <= (digitsBeforeDecimal + currentNumDecimalPlaces + 1)) {
                currentNumDecimalPlaces = (digitsBeforeDecimal >= parsed.length()) ? 0 : parsed.length() - digitsBeforeDecimal;
            }
        }

        String formattedString;
        // CURRENCY has no case of its own, so it is handled by the default branch.
        switch (type) {
            case CREDIT_CARD:
                formattedString = parsed.replaceAll(PATTERN_FOUR_DIGITS, REPLACEMENT_DASH);
                break;
            case EXPIRY_DATE:
                formattedString = parsed.replaceAll(PATTERN_TWO_DIGITS, REPLACEMENT_SLASH);
                break;
            case ALPHANUMERIC:
                formattedString = parsed;
                break;
            case CUSTOM_NUMERIC:
                formattedString = parsed;
                break;
            case CURRENCY_CUSTOM_MAX:
                if (!TextUtils.isEmpty(maxValueStringTemp)) {
                    formattedString = createCurrencyStringFromStringWithCustomMaxValue(parsed, currencyCode, maxValueStringTemp);
                } else {
                    formattedString = createCurrencyStringFromString(parsed, currencyCode);
                }

                break;
            case PERCENT_NO_DECIMAL:
                formattedString = createPercentNoDecimalFromString(parsed);
                break;
            case PERCENT_WITH_DECIMAL:
                formattedString = createPercentWithDecimalFromString(parsed, currentNumDecimalPlaces);
                break;
            default: // should never get here
                formattedString = createCurrencyStringFromString(parsed, currencyCode);
        }

        return formattedString;
    }

    /**
     * An empty string counts as 0. Input is digits only, so a parse failure means int overflow.
     * That case maps to Integer.MAX_VALUE so the caller clamps it to the maximum.
     */
    private static int parsePercent(String parsed) {
        int value;
        try {
            value = TextUtils.isEmpty(parsed) ? 0 : Integer.parseInt(parsed);
        } catch (NumberFormatException e) {
            value = Integer.MAX_VALUE;
        }
        return value;
    }

    //percent string with decimals will be represented as n * 10^-(decimalplaces+2).
    //just convert to big decimal/divide by 100 to get right number
    private static String createPercentNoDecimalFromString(String amount) {
        int percentAmountLong = parsePercent(amount);
        // Values are clamped at 100. The digits are then scaled by two places and the percent
        // format multiplies by 100 again. For example, "45" gives 0.45, which formats as "45%".
        if (percentAmountLong > InputType.PERCENT_NO_DECIMAL.getMaxValue()) {
            percentAmountLong = InputType.PERCENT_NO_DECIMAL.getMaxValue();
        }
        BigDecimal bigDecimal = getBigDecimal(String.valueOf(percentAmountLong), TWO_DECIMAL_PLACES);
        NumberFormat format = NumberFormat.getPercentInstance(getLocale());
        return format.format(bigDecimal);
    }

    //percent string with decimals will be represented as n * 10^-(decimalplaces+2).
    //just convert to big decimal/divide by 100 to get right number
    private static String createPercentWithDecimalFromString(String amount, int currentNumDecimalPlaces) {
        if (currentNumDecimalPlaces == IGNORE_DECIMAL_PLACES) {
            return createPercentNoDecimalFromString(amount);
        }
        int percentAmountLong = parsePercent(amount);

        //set maximum percent
        if (percentAmountLong > InputType.PERCENT_WITH_DECIMAL.getMaxValue() * (int) Math.pow(10, currentNumDecimalPlaces)) {
            percentAmountLong = InputType.PERCENT_WITH_DECIMAL.getMaxValue() *
                    (int) Math.pow(10, InputType.PERCENT_WITH_DECIMAL.getMaxDecimalPlaces());

            currentNumDecimalPlaces = InputType.PERCENT_WITH_DECIMAL.getMaxDecimalPlaces();
        }

        //takes into account max number of decimal places allowed
        //i.e. if PERCENT_WITH_DECIMAL input type and user tries to enter 0.0000001 %
        int fractionDigits = Math.min(currentNumDecimalPlaces,
                InputType.PERCENT_WITH_DECIMAL.getNumDecimalPlaces());

        //handle 0 case where we default to currently * 10 as if there is no decimal
        boolean addedFakeDecimalPlace = false;
        // Zero fraction digits means the user has just typed the separator, as in "12.". One
        // fractional zero is added so the format prints the separator: "12" becomes 120, scaled to
        // 0.120, formatted as "12.0%".
        if (fractionDigits == ZERO_DECIMAL_PLACES) {
            currentNumDecimalPlaces = 1;
            fractionDigits = 1;
            percentAmountLong *= 10;
            addedFakeDecimalPlace = true;
        }

        //two added for the percent decimal places
        BigDecimal bigDecimal = getBigDecimal(String.valueOf(percentAmountLong), TWO_DECIMAL_PLACES + currentNumDecimalPlaces);

        //num significant fractional places should be set
        NumberFormat format = NumberFormat.getPercentInstance(getLocale());
        format.setMaximumFractionDigits(fractionDigits);
        format.setMinimumFractionDigits(fractionDigits);

        String fullyQualifiedPercentString = format.format(bigDecimal);

        //if fake decimal place added, now delete
        if (addedFakeDecimalPlace) {
            // The added zero is the last digit in the output, so its last occurrence is removed.
            // This turns "12.0%" into "12.%".
            int decimalPosition = fullyQualifiedPercentString.lastIndexOf("0");
            fullyQualifiedPercentString = new StringBuilder(fullyQualifiedPercentString).deleteCharAt(decimalPosition).toString();
        }

        return fullyQualifiedPercentString;
    }


    /**
     * Creates a string containing the currency symbol & proper decimal places.
     *
     * @param amount       numbers only, no symbols
     * @param currencyCode the 3 char currency code
     * @return the currency formatted string
     */
    private static String createCurrencyStringFromString(String amount, String currencyCode) {
        // The digits are minor units scaled by the currency format's default fraction digits. For
        // example, "1234" with 2 digits gives 12.34.
        CurrencyFormat currencyFormat = new CurrencyFormatBuilder()
                .locale(getLocale())
                .currencyCode(currencyCode)
                .build();
        BigDecimal bigDecimal = getBigDecimal(amount, currencyFormat.getDefaultFractionDigits());
        return currencyFormat.format(bigDecimal);
    }

    private static String createCurrencyStringFromStringWithCustomMaxValue(String amount, String currencyCode, String maxValue) {
        CurrencyFormat currencyFormat = new CurrencyFormatBuilder()
                .locale(getLocale())
                .currencyCode(currencyCode)
                .build();

        BigDecimal bigDecimalAmount = getBigDecimal(amount, currencyFormat.getDefaultFractionDigits());
        // The max value string is scaled in the same way as the amount, so "5000" means 50.00 when
        // there are 2 fraction digits.
        BigDecimal bigDecimalMaxValue = getBigDecimal(maxValue, currencyFormat.getDefaultFractionDigits());

        // The max is used only when it is strictly smaller than the amount. An equal amount is
        // kept as it is.
        BigDecimal inputtedAmount = bigDecimalMaxValue.compareTo(bigDecimalAmount) == -1 ? bigDecimalMaxValue : bigDecimalAmount;

        return currencyFormat.format(inputtedAmount);
    }

    /**
     * Takes a String of arbitrary length and returns a BigDecimal of the same.
     *
     * @param n                  the number string which are always typed right to left
     * @param numDecimalPlaces   the number of decimal places in the String
     * @return a BigDecimal of the String with the given number of decimal places
     */
    public static BigDecimal getBigDecimal(String n, final int numDecimalPlaces) {
        // A null string gives zero at the requested scale.
        BigDecimal result = new BigDecimal(BigInteger.ZERO, numDecimalPlaces);
        if (n == null) {
            return result;
        }

        BigDecimal addend = BigDecimal.ONE.movePointLeft(numDecimalPlaces);

        // Reads the string right to left. The rightmost digit is worth 10^-numDecimalPlaces, and
        // each digit to its left is worth ten times more. For example, "1234" with 2 places gives
        // 12.34. Character.getNumericValue returns -1 for non-digits and 10 or more for letters,
        // so callers pass digit-only strings.
        for (int i = n.length() - 1; i >= 0; i--) {
            final int c = Character.getNumericValue(n.charAt(i));

            final BigDecimal x = new BigDecimal(c);
            result = result.add(x.multiply(addend));
            addend = addend.movePointRight(1);
        }

        return result;
    }

    /**
     * Counts every digit after the first localized separator. For example, "12.5%" gives 1 and
     * "12." gives 0. The result is -1 when no separator is present.
     */
    public static int getNumDecimalPlaces(String input) {
        int numDecimalPlaces = 0;
        int decimalSeparatorPosition = input.indexOf(getLocalizedDecimalSeparator());

        if (decimalSeparatorPosition == -1) {
            numDecimalPlaces = IGNORE_DECIMAL_PLACES;
        } else {
            char[] chars = input.substring(decimalSeparatorPosition).toCharArray();

            for (char c : chars) {
                if (Character.isDigit(c)) {
                    numDecimalPlaces++;
                }
            }
        }

        return numDecimalPlaces;
    }

    public static char getLocalizedDecimalSeparator() {
        DecimalFormat numberFormat = (DecimalFormat) DecimalFormat.getInstance(getLocale());
        DecimalFormatSymbols symbols = numberFormat.getDecimalFormatSymbols();
        return symbols.getDecimalSeparator();
    }

    /**
     * Counts digits up to the first localized decimal separator. Grouping separators and symbols
     * are skipped, so "1,234.5" in an English locale gives 4.
     */
    public static int getNumDigitsBeforeDecimal(String input) {
        int numDigitsBeforeDecimal = 0;
        DecimalFormat numberFormat = (DecimalFormat) DecimalFormat.getInstance(getLocale());
        DecimalFormatSymbols symbols = numberFormat.getDecimalFormatSymbols();
        char decimalSeperator = symbols.getDecimalSeparator();
        char[] chars = input.toCharArray();

        for (char c : chars) {
            if (Character.isDigit(c)) {
                numDigitsBeforeDecimal++;
            } else if (c == decimalSeperator) {
                break;
            }
        }

        return numDigitsBeforeDecimal;
    }

    /**
     * @return The default locale for the input formatting
     */
    public static Locale getLocale() {
        return getInstance().getDefaultLocale();
    }

    protected Locale getDefaultLocale() {
        return Locale.getDefault();
    }

    /**
     * Removes formatting specific things from a string such as % or currency symbol based on the type of
     * input.
     *
     * @param type         the {@link InputType}
     * @param currencyCode the currency code used for the currency symbol
     * @param currencyText the formatted text to strip
     * @return the stripped string
     */
    public static String stripSignificantCharacters(InputType type, String currencyCode, String currencyText) {
        // Only PERCENT and CURRENCY text is stripped. Every other type, including the concrete
        // percent types, is returned unchanged. Decimal and grouping separators are kept.
        if (type == InputType.PERCENT) {
            DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat.getInstance(getLocale());
            DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
            return currencyText.trim()
                    .replace(String.valueOf(decimalFormatSymbols.getPercent()), "")
                    .replace("\u00A0", "") //non breaking whitespace (for some locales)
                    .trim();
        } else if (type == InputType.CURRENCY) {
            CurrencyFormat format = new CurrencyFormatBuilder()
                    .locale(getLocale())
                    .currencyCode(currencyCode).build();
            return currencyText.trim()
                    .replace(format.getCurrencySymbol(), "")
                    .replace("\u00A0", "") //non breaking whitespace (for some locales)
                    .trim();
        } else {
            return currencyText;
        }
    }

    /**
     * Strips a string of everything but letters and digits.
     * This removes spaces, dashes etc
     *
     * @param stringToParse the input string to parse
     * @return the cleaned string
     */
    public static String stripString(String stringToParse) {
        // Only ASCII letters and digits survive, so accented letters are removed as well.
        return stringToParse.trim().replaceAll("[^a-zA-Z0-9]+", "");
    }

    /**
     * Used to strip Strings of everything but numbers, such as parsing out the currency symbol
     * and its decimal places
     *
     * @param stringToParse raw input string
     * @return clean input string
     */
    public static String stripStringNonNumeric(String stringToParse) {
        // Removes separators and symbols. For example, "$1,234.56" becomes "123456".
        return stringToParse.replaceAll("[^\\d]", "");
    }

    /**
     * Enumeration of the available input types for the {@link InputFormattingManager#formatInput} to
     * format the raw string into a formatted string
     */
    public enum InputType {

        /**
         * Arguments are, in order: fraction digits, zero-filled when empty, max length, max value,
         * and max decimal places. Integer.MAX_VALUE means the max value sets no cap.
         */
        CREDIT_CARD(ZERO_DECIMAL_PLACES, false, CREDIT_CARD_INPUT_LENGTH_MAX, Integer.MAX_VALUE, ZERO_DECIMAL_PLACES),
        EXPIRY_DATE(ZERO_DECIMAL_PLACES, false, EXPIRY_INPUT_LENGTH_MAX, Integer.MAX_VALUE, ZERO_DECIMAL_PLACES),
        CURRENCY(UNKNOWN_NUM_DECIMAL_PLACES, true, CURRENCY_INPUT_LENGTH_MAX, Integer.MAX_VALUE, TWO_DECIMAL_PLACES),
        CURRENCY_CUSTOM_MAX(UNKNOWN_NUM_DECIMAL_PLACES, true, CURRENCY_INPUT_LENGTH_MAX, Integer.MAX_VALUE, TWO_DECIMAL_PLACES),
        CUSTOM_NUMERIC(ZERO_DECIMAL_PLACES, false, DEFAULT_INPUT_LENGTH_MAX, Integer.MAX_VALUE, ZERO_DECIMAL_PLACES),
        ALPHANUMERIC(ZERO_DECIMAL_PLACES, false, DEFAULT_INPUT_LENGTH_MAX, Integer.MAX_VALUE, ZERO_DECIMAL_PLACES),
        PERCENT(ZERO_DECIMAL_PLACES, false, 7, MAX_PERCENT_VALUE, THREE_DECIMAL_PLACES),
        PERCENT_NO_DECIMAL(ZERO_DECIMAL_PLACES, false, DEFAULT_INPUT_LENGTH_MAX, MAX_PERCENT_VALUE, ZERO_DECIMAL_PLACES),
        PERCENT_WITH_DECIMAL(THREE_DECIMAL_PLACES, false, DEFAULT_INPUT_LENGTH_MAX, MAX_PERCENT_VALUE, THREE_DECIMAL_PLACES);

        private final int numDecimalPlaces;
        private final boolean zeroFilled;
        private final int length;
        private final int maxValue;
        private final int maxDecimalPlaces;

        InputType(int numDecimalPlaces, boolean zeroFilledWhenEmpty, int max, int maxValue, int maxDecimalPlaces) {
            this.numDecimalPlaces = numDecimalPlaces;
            this.zeroFilled = zeroFilledWhenEmpty;
            this.length = max;
            this.maxValue = maxValue;
            this.maxDecimalPlaces = maxDecimalPlaces;
        }

        /**
         * @return the number of decimal places. -1 is unknown
         */
        public int getNumDecimalPlaces() {
            return numDecimalPlaces;
        }

        public boolean isZeroFilledWhenEmpty() {
            return zeroFilled;
        }

        /**
         * @return the maximum input field string length (i.e the maximum of target keystrokes)
         */

        public int getLength() {
            return length;
        }

        public int getMaxValue() {
            return maxValue;
        }

        public int getMaxDecimalPlaces() {
            return maxDecimalPlaces;
        }
    }
}
