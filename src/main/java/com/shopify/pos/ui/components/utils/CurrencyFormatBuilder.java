/*
 * Collects formatting options through chained setters and turns them into a CurrencyFormat
 * wrapping a configured DecimalFormat. build hands the fields to buildFor, which resolves the
 * currency, picks a symbol or plain formatter, then applies digit, grouping and pattern settings
 * in a fixed order.
 */
package com.shopify.pos.ui.components.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Builds localized formatters for currencies.
 * Defaults to a USD formatter using the device locale.
 */
public class CurrencyFormatBuilder {
    public static final String DEFAULT_CURRENCY = "USD";

    protected Locale displayLocale;
    protected String currencyCode;
    protected boolean isIncludeCurrencySymbol;
    protected Integer fractionDigits;
    protected boolean isIncludeGroupingSeparator;

    /**
     * Defaults are the device locale, USD, and symbol and grouping on; fractionDigits stays null,
     * meaning the currency's default digit count is used.
     */
    public CurrencyFormatBuilder() {
        displayLocale = Locale.getDefault();
        currencyCode = DEFAULT_CURRENCY;
        isIncludeCurrencySymbol = true;
        isIncludeGroupingSeparator = true;
    }

    public CurrencyFormatBuilder locale(Locale locale) {
        this.displayLocale = locale;
        return this;
    }

    public CurrencyFormatBuilder currencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        return this;
    }

    public CurrencyFormatBuilder includingCurrencySymbol(boolean includeSymbol) {
        this.isIncludeCurrencySymbol = includeSymbol;
        return this;
    }

    public CurrencyFormatBuilder includingGroupingSeparator(boolean includeGroupingSeparator) {
        this.isIncludeGroupingSeparator = includeGroupingSeparator;
        return this;
    }

    public CurrencyFormatBuilder fractionDigits(int fractionDigits) {
        this.fractionDigits = fractionDigits;
        return this;
    }

    public CurrencyFormat build() {
        return buildFor(this.displayLocale, this.currencyCode, this.isIncludeCurrencySymbol, this.isIncludeGroupingSeparator, this.fractionDigits);
    }

    private static CurrencyFormat buildFor(Locale displayLocale, String currencyToFormat, boolean withSymbol, boolean includeGroupingSeparator, Integer fractionDigits) {
        // Pick currency, but always fall back to USD if currencyToFormat is malformed rather than crash.
        Currency currency;
        // Currency.getInstance throws IllegalArgumentException for a code that is not a known ISO
        // 4217 currency, such as "DOLLARS".
        try {
            currency = Currency.getInstance(currencyToFormat);
        } catch (IllegalArgumentException e) {
            currency = Currency.getInstance(DEFAULT_CURRENCY);
        }

        // Get the appropriate base formatter
        DecimalFormat result = (withSymbol)
                ? getFormatterWithSymbol(displayLocale, currency)
                : getNoSymbolFormatter(displayLocale);
        if (!withSymbol) {
            // The plain number formatter carries no currency, so it is set here for
            // getCurrencyCode and getDefaultFractionDigits in CurrencyFormat.
            result.setCurrency(currency);
        }

        // Common settings
        result.setMinimumFractionDigits(currency.getDefaultFractionDigits());
        result.setMaximumFractionDigits(currency.getDefaultFractionDigits());
        result.setMinimumIntegerDigits(1);
        result.setGroupingUsed(includeGroupingSeparator);

        // Remove negative pattern
        String pattern = result.toPattern();
        // Dropping the negative subpattern, e.g. "(¤#,##0.00)", makes negatives use a minus sign
        // before the positive pattern, such as -$5.00. Fraction digits survive because toPattern
        // already wrote them into the pattern.
        int index = pattern.indexOf(';');
        if (index != -1) {
            result.applyPattern(pattern.substring(0, index));
        }

        // Applied after applyPattern, which resets digit counts from the pattern, so an explicit
        // override set earlier would be lost.
        if (fractionDigits != null) {
            result.setMinimumFractionDigits(fractionDigits);
            result.setMaximumFractionDigits(fractionDigits);
        }

        // CurrencyFormat.parse casts the parse result to BigDecimal, which needs this flag;
        // without it DecimalFormat returns a Long or Double.
        result.setParseBigDecimal(true);

        return CurrencyFormat.constructWith(result);
    }

    private static DecimalFormat getFormatterWithSymbol(Locale locale, Currency currency) {
        DecimalFormat result = (DecimalFormat) NumberFormat.getCurrencyInstance(locale);
        result.setCurrency(currency);

        // overwrite NumberFormat currency symbol
        DecimalFormatSymbols symbols = result.getDecimalFormatSymbols();
        symbols.setCurrencySymbol(getCountryCodeFreeCurrencySymbol(currency));
        result.setDecimalFormatSymbols(symbols);

        return result;
    }

    private static DecimalFormat getNoSymbolFormatter(Locale locale) {
        return (DecimalFormat) DecimalFormat.getInstance(locale);
    }

    public static String getCountryCodeFreeCurrencySymbol(Currency currency) {
        String currencySymbol = currency.getSymbol();
        // Any symbol containing '$' collapses to a bare "$", e.g. "CA$" or "US$"; a null symbol
        // becomes empty.
        if (currencySymbol == null) {
            currencySymbol = "";
        } else if (currencySymbol.indexOf('$') != -1) {
            currencySymbol = "$";
        }

        return currencySymbol;
    }

}
