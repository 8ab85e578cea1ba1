/*
 * Drives a numeric keypad: it keeps the typed digits in a queue, plus a flag and count for a
 * decimal separator. It renders them as a raw string such as "12.3", formats that through
 * InputFormattingManager for the chosen input type, and pushes the result to the
 * ShopifyNumPadView. Button handlers change the digits or decimal state and then call invalidate,
 * which updates the view's text, the enablement of the digit and backspace keys, and the delegate.
 * Nothing is rendered until an input type is set, because invalidate returns early while it is
 * null. State can be written to and restored from a Bundle under the KEY_ constants.
 */
package com.shopify.pos.ui.components.controllers;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.shopify.pos.ui.components.interfaces.CustomKeyboardInputDelegate;
import com.shopify.pos.ui.components.utils.CreditCardUtils;
import com.shopify.pos.ui.components.utils.InputFormattingManager;
import com.shopify.pos.ui.components.views.ShopifyNumPadView;

import java.util.ArrayDeque;

public class ShopifyNumPadController {
    /**
     * Bundle keys written by saveToBundle and read by loadFromBundle; any bundle passed to
     * loadFromBundle, including one built by a caller, is read under these names.
     */
    public static final String KEY_VALUE = "KEY_VALUE";
    public static final String KEY_CURRENT_NUM_DECIMAL_PLACES = "KEY_CURRENT_NUM_DECIMAL_PLACES";
    public static final String KEY_INPUT_TYPE = "KEY_INPUT_TYPE";
    public static final String KEY_DISPLAYING_DECIMAL = "KEY_DISPLAYING_DECIMAL";
    public static final String KEY_CURRENCY = "KEY_CURRENCY";
    public static final String KEY_INPUT_LENGTH_MAX = "KEY_INPUT_LENGTH_MAX";
    private ShopifyNumPadView view;
    // Holds the numeric value that'll appear in the currency field
    private ArrayDeque<Integer> input;
    /**
     * True once the decimal button is pressed or restored text holds a separator;
     * currentNumDecimalPlaces then counts the digits after it, so 0 means a trailing separator
     * with no fractional digits yet.
     */
    private boolean displayingDecimal;
    /**
     * Maximum digit count, 6 until an input type, a detected card type or setInputLengthMax
     * replaces it; also the initial capacity of each new queue.
     */
    private int inputLengthMax = 6;
    private int currentNumDecimalPlaces;
    private InputFormattingManager.InputType inputType;
    private String currency;
    /**
     * Receives the formatted value whenever invalidate(true) runs with an input type set.
     */
    private CustomKeyboardInputDelegate delegate;

    public ShopifyNumPadController(ShopifyNumPadView view) {
        this.view = view;
        input = newInputQueue();
        displayingDecimal = false;
    }

    /**
     * Capacity comes from inputLengthMax, so callers that change the maximum first, as
     * loadFromBundle does, get a matching size; an ArrayDeque still grows past it if more is
     * added.
     */
    private ArrayDeque<Integer> newInputQueue() {
        return new ArrayDeque<>(inputLengthMax);
    }

    /**
     * Stores the raw string with its separator rather than the formatted text, so loadFromBundle
     * can re-parse the digits; the decimal-place count is written only while a separator is shown
     * and is read back under the same condition.
     */
    public void saveToBundle(Bundle outState) {
        if (outState == null) return;
        outState.putString(KEY_INPUT_TYPE, inputType != null ? inputType.toString() : null);
        outState.putString(KEY_VALUE, getInputString());
        outState.putInt(KEY_INPUT_LENGTH_MAX, inputLengthMax);
        outState.putString(KEY_CURRENCY, currency);
        outState.putBoolean(KEY_DISPLAYING_DECIMAL, displayingDecimal);
        if (displayingDecimal) {
            outState.putInt(KEY_CURRENT_NUM_DECIMAL_PLACES, currentNumDecimalPlaces);
        }
    }

    public void loadFromBundle(Bundle inState) {
        if (inState == null) return;

        // Each field is reset to its default before the bundle is consulted, so keys absent here
        // do not leave values from an earlier state.
        inputType = null;
        if (inState.containsKey(KEY_INPUT_TYPE)) {
            String inputTypeKey = inState.getString(KEY_INPUT_TYPE);
            inputType = inputTypeKey != null ? InputFormattingManager.InputType.valueOf(inputTypeKey) : null;
        }

        // The maximum is restored before the queue is recreated so the new queue's capacity
        // matches it.
        inputLengthMax = 6;
        if (inState.containsKey(KEY_INPUT_LENGTH_MAX)) {
            inputLengthMax = inState.getInt(KEY_INPUT_LENGTH_MAX);
        }
        input = newInputQueue();
        // updateInput derives the decimal flag and count from the text; the stored values read
        // just below then replace them.
        if (inState.containsKey(KEY_VALUE)) {
            updateInput(inState.getString(KEY_VALUE));
        }
        currency = inState.getString(KEY_CURRENCY, null);
        displayingDecimal = inState.getBoolean(KEY_DISPLAYING_DECIMAL);
        if (displayingDecimal) {
            currentNumDecimalPlaces = inState.getInt(KEY_CURRENT_NUM_DECIMAL_PLACES);
        }
        // Does nothing when no input type was stored, since invalidate returns while inputType is
        // null.
        invalidate();
    }

    protected void invalidate() {
        invalidate(true);
    }

    /**
     * Prepare the view and invoke the delegate
     */
    protected void invalidate(boolean invokeDelegate) {
        // Without an input type there is no format to apply, so the view and delegate are left
        // untouched.
        if (inputType == null)
            return;
        String formattedString = formatInput();
        view.setText(formattedString);
        // Digit keys stay enabled only below the maximum: with a maximum of 6, five digits keep
        // them on and six turn them off.
        view.setEnableNumericInput(withinCapacity());
        view.setBackspaceButtonEnabled(hasInput());

        if (invokeDelegate && delegate != null) {
            delegate.valueUpdated(formattedString);
        }
    }

    public CustomKeyboardInputDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(CustomKeyboardInputDelegate delegate) {
        this.delegate = delegate;
        invalidate();
    }

    public ShopifyNumPadView view() {
        return view;
    }

    public int getInputLengthMax() {
        return inputLengthMax;
    }

    /**
     * Set the max length of the input field
     */
    public void setInputLengthMax(int length) {
        // Only the custom numeric type accepts a caller-chosen length; the view is refreshed
        // without notifying the delegate.
        if (inputType != InputFormattingManager.InputType.CUSTOM_NUMERIC) {
            throw new IllegalStateException("Invalid input type.");
        }
        setInputLength(length);
        invalidate(false);
    }

    private void setInputLength(int length) {
        if (inputLengthMax <= 0) {
            throw new IllegalArgumentException();
        }
        inputLengthMax = length;
    }

    public boolean hasInput() {
        return input.size() > 0;
    }

    private boolean withinCapacity() {
        return input.size() < getInputLengthMax();
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * reset the input
     */
    public void reset() {
        input = newInputQueue();
        displayingDecimal = false;
        currentNumDecimalPlaces = 0;
        invalidate();
    }

    public String getValue() {
        return formatInput();
    }

    /**
     * Inserts the localized separator where the number of digits still to append equals
     * currentNumDecimalPlaces; despite its name, positionFromEnd counts from the front. Example:
     * digits 1,2,3 with one place give "12", separator, "3"; with zero places only the check after
     * the loop matches, giving "123" plus a trailing separator.
     */
    private String getInputString() {
        int positionFromEnd = 0;
        String inputString = "";
        for (Integer value : input) {
            inputString = addDecimalIfCorrectPosition(inputString, positionFromEnd);

            inputString += value;
            positionFromEnd++;
        }
        inputString = addDecimalIfCorrectPosition(inputString, positionFromEnd);
        return inputString;
    }

    private String addDecimalIfCorrectPosition(String inputString, int positionFromEnd) {
        if (displayingDecimal && (currentNumDecimalPlaces == (input.size() - positionFromEnd))) {
            return inputString + InputFormattingManager.getLocalizedDecimalSeparator();
        }

        return inputString;

    }

    /**
     * invoked whenever the backspace button is pressed.
     */
    public void onBackspaceButtonClick() {
        if (input.isEmpty())
            return;
        // With a separator but no fractional digits, the first press removes only the separator
        // and keeps every digit; otherwise the last digit goes and, if it was fractional, the
        // decimal count drops with it.
        if (displayingDecimal) {
            if (currentNumDecimalPlaces == 0) {
                displayingDecimal = false;
            } else {
                currentNumDecimalPlaces--;
                input.removeLast();
            }
        } else {
            input.removeLast();
        }

        invalidate();
    }

    /**
     * Clears all digits and the separator at once; always returns true, the value a long-click
     * listener uses to consume the event.
     */
    public boolean onBackspaceButtonLongClick() {
        input.clear();
        displayingDecimal = false;
        currentNumDecimalPlaces = 0;
        invalidate();
        return true;
    }

    /**
     * invoked whenever the decimal button is pressed
     */
    public void onDecimalButtonClick() {
        // Only the first press has effect, so a value never holds two separators.
        if (!displayingDecimal) {
            displayingDecimal = true;
            currentNumDecimalPlaces = 0;
            invalidate();
        }
    }

    public void onNumericButtonClick(View v) {
        if (v == null)
            return;

        // Digits past the maximum are ignored; invalidate has already disabled the keys at this
        // point.
        if (input.size() >= getInputLengthMax()) {
            return;
        }

        // Counted before the digit is appended, so every digit typed after the separator becomes
        // fractional.
        if (displayingDecimal) {
            currentNumDecimalPlaces++;
        }

        // The digit comes from the pressed button's tag; only Integer tags are appended and
        // rendered.
        Object value = v.getTag();
        if (value instanceof Integer) {
            input.addLast((Integer) value);
            invalidate();
        }
        // Runs after the digit is added so a credit-card type can be recognised from the newly
        // typed prefix.
        updateInputTypeConstraints();
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Set an existing value in the input
     */
    public void setExistingInput(String text) {
        // Replaces rather than appends; for null or empty text the queue stays empty and the
        // decimal flag keeps its previous value, and the view refreshes without notifying the
        // delegate.
        input.clear();
        if (!TextUtils.isEmpty(text)) {
            updateInput(text);
        }
        invalidate(false);
    }

    private void updateInput(String text) {
        // A result of -1 marks text with no separator; any other value becomes the count of
        // fractional digits.
        int numDecimalPlaces = InputFormattingManager.getNumDecimalPlaces(text);
        if (numDecimalPlaces != -1) {
            displayingDecimal = true;
            currentNumDecimalPlaces = numDecimalPlaces;
        } else {
            displayingDecimal = false;
        }

        // Only digit characters are kept, each converted to its numeric value and appended after
        // whatever the queue already holds, so callers clear it first.
        char[] chars = InputFormattingManager.stripStringNonNumeric(text).toCharArray();

        for (char character : chars) {
            input.addLast(Character.getNumericValue(character));
        }
    }

    /**
     * Null and every type not listed here are rejected.
     */
    public boolean isInputTypeAccepted(InputFormattingManager.InputType inputType) {
        return inputType != null
                && (   inputType == InputFormattingManager.InputType.CREDIT_CARD
                    || inputType == InputFormattingManager.InputType.EXPIRY_DATE
                    || inputType == InputFormattingManager.InputType.CUSTOM_NUMERIC
                    || inputType == InputFormattingManager.InputType.CURRENCY
                    || inputType == InputFormattingManager.InputType.PERCENT
                    || inputType == InputFormattingManager.InputType.CURRENCY_CUSTOM_MAX);
    }

    /**
     * Throws for unsupported types and takes the default length from the type. Credit-card
     * detection still sees the old digits because they are cleared afterwards, and no invalidate
     * happens here, so the view changes on the next refresh.
     */
    public void setInputType(InputFormattingManager.InputType inputType) {
        if (!isInputTypeAccepted(inputType)) {
            throw new IllegalStateException("Unknown input type");
        }
        this.inputType = inputType;
        this.inputLengthMax = inputType.getLength();
        updateInputTypeConstraints();
        input.clear();
    }

    private String formatInput() {
        // Uses the current type, currency and maximum length; the fourth argument is always null
        // here.
        return InputFormattingManager.formatInput(inputType, currency, inputLengthMax, null, getInputString());
    }

    private void updateInputTypeConstraints() {
        // For credit cards the maximum follows the card type detected from the digits so far, and
        // a recognised type returns before the decimal button is touched. Otherwise the decimal
        // button is shown only for the two percent types.
        if (inputType == InputFormattingManager.InputType.CREDIT_CARD) {
            String inputString = getInputString();
            CreditCardUtils.CardType cardType = CreditCardUtils.getCardType(inputString);
            if (cardType != null) {
                setInputLength(cardType.getMaxCardLength());
                return;
            }
        }
        view.setDecimalButtonVisible(inputType == InputFormattingManager.InputType.PERCENT || inputType == InputFormattingManager.InputType.PERCENT_WITH_DECIMAL);

    }
}
