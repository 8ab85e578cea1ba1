package com.shopify.pos.ui.components.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;

/** Handles currency formatting and parsing. Formatting is based on {@link java.text.NumberFormat}. */
public class CurrencyFormat {
    /**
     * Set only through constructWith; every method assumes it is non-null.
     */
    protected DecimalFormat decimalFormat;

    protected CurrencyFormat() {
    }

    /**
     * Construct with a {@link java.text.DecimalFormat} initialized by a {@link CurrencyFormatBuilder}.
     * Formatting is based on {@link java.text.NumberFormat}.
     *
     * @param decimalFormat must be initialized
     */
    static CurrencyFormat constructWith(DecimalFormat decimalFormat) {
        CurrencyFormat format = new CurrencyFormat();
        format.decimalFormat = decimalFormat;
        return format;
    }

    /**
     * Delegates to the wrapped DecimalFormat.
     */
    public String format(double value) {
        return decimalFormat.format(value);
    }

    /**
     * Delegates to the wrapped DecimalFormat.
     */
    public StringBuffer format(double value, StringBuffer result, FieldPosition fieldPosition) {
        return decimalFormat.format(value, result, fieldPosition);
    }

    /**
     * Delegates to the wrapped DecimalFormat.
     */
    public String format(long value) {
        return decimalFormat.format(value);
    }

    /**
     * Delegates to the wrapped DecimalFormat.
     */
    public StringBuffer format(long value, StringBuffer result, FieldPosition fieldPosition) {
        return decimalFormat.format(value, result, fieldPosition);
    }

    /**
     * Formats a number given as a String by converting it to a BigDecimal.
     * @param value for formatting
     * @return a formatted number string, Null if value is null
     */
    public String format(String value) {
        if (value == null) {
            return null;
        }
        // A BigDecimal keeps the exact digits of the string, e.g. "12.345", rather than a double
        // approximation. new BigDecimal throws NumberFormatException on text like "abc" or
        // "1,000".
        return decimalFormat.format(new BigDecimal(value));
    }

    /**
     * Delegates to the wrapped DecimalFormat.
     */
    public String format(Object number) {
        return decimalFormat.format(number);
    }

    /**
     * Delegates to the wrapped DecimalFormat.
     */
    public final StringBuffer format(Object number, StringBuffer toAppendTo, FieldPosition pos) {
        return decimalFormat.format(number, toAppendTo, pos);
    }

    /**
     * Parses text from the beginning.
     */
    public BigDecimal parse(String text) throws ParseException {
        return this.parse(text, new ParsePosition(0));
    }

    /**
     * We always set parsed BigDecimal to contain the same number of decimal places as the minimum <br>
     * fraction digits for the format. <br>
     *
     * @return BigDecimal representation of text, or null if it could not be parsed
     */
    public BigDecimal parse(String text, ParsePosition pos) throws ParseException {
        // The cast relies on setParseBigDecimal(true), which CurrencyFormatBuilder sets. Without
        // it DecimalFormat returns Long or Double. A failed parse returns null rather than
        // throwing.
        BigDecimal result = (BigDecimal) decimalFormat.parse(text, pos);

        if (result == null) {
            return null;
        }

        // setScale pads, e.g. "1.5" becomes 1.50 with two minimum digits.
        // Extra digits, e.g. "1.234", are rounded with the format's rounding mode.
        return result.setScale(decimalFormat.getMinimumFractionDigits(), decimalFormat.getRoundingMode());
    }

    public String getCurrencySymbol() {
        // Uses the same '$' collapsing as the builder, so "US$" comes back as "$".
        return CurrencyFormatBuilder.getCountryCodeFreeCurrencySymbol(decimalFormat.getCurrency());
    }

    public String getCurrencyCode() {
        return decimalFormat.getCurrency().getCurrencyCode();
    }

    public int getDefaultFractionDigits() {
        return decimalFormat.getCurrency().getDefaultFractionDigits();
    }
}
