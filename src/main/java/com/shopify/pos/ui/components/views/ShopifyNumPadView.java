/*
 * Numeric keypad view with a header text field, two backspace buttons, a decimal key and digit
 * keys. The constructor first reads the XML attributes into the style fields, then inflates the
 * layout and finds the child views. It then wires their clicks to the ShopifyNumPadController
 * built with this view, applies the style and resets the controller. The order matters:
 * attachListeners and applyStyle both read the flags that initStyledAttributes set, and the
 * controller is reset only once every child view has been found and styled.
 */
package com.shopify.pos.ui.components.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shopify.pos.ui.components.R;
import com.shopify.pos.ui.components.controllers.ShopifyNumPadController;
import com.shopify.pos.ui.components.utils.InputFormattingManager;

/**
 * Main variable height input view that houses and handles inputs and button clicks from the
 * user input.
 *
 */
public class ShopifyNumPadView extends LinearLayout {

    public static final String TAG = "TAG_VARIABLE_HEIGHT_INPUT_VIEW";
    protected static final int NOT_SET = -1;
    /**
     * One slot per digit, 0 through 9; a button's array index equals the digit it enters.
     */
    protected static final int NUMERIC_BUTTON_COUNT = 10;
    /**
     * Digit buttons are found by resource name, this prefix plus the digit, e.g. "button_7".
     */
    protected static final String BUTTON_ID_TEMPLATE = "button_";

    /**
     * Built during field initialization, which runs before the constructor body, so the controller
     * gets this view before any child view has been looked up.
     */
    protected ShopifyNumPadController controller = new ShopifyNumPadController(this);
    /**
     * A slot stays null when the layout has no button for that digit, which is why every loop over
     * this array checks for null.
     */
    protected ShopifyNumpadNumberButton[] numericButtons = new ShopifyNumpadNumberButton[NUMERIC_BUTTON_COUNT];

    protected boolean headerVisible;
    protected boolean numericBackspaceVisible;
    protected boolean decimalButtonVisible;
    protected int headerBackgroundColor;
    protected int headerDividerBackgroundColor;
    protected int headerErrorBackgroundColor;
    protected int headerTextColor;
    protected float headerTextSize;
    protected int backspaceImageResourceID;
    /**
     * These drawable defaults apply when the XML omits the matching attribute, since
     * initStyledAttributes only overwrites fields for attributes that are present.
     */
    protected int backspaceButtonBackground = R.drawable.btn_currency_picker_backspace_button;
    protected int numericButtonTextColor;
    protected float numericButtonTextSize;
    protected int numericButtonBackground = R.drawable.btn_currency_picker_numeric_button;
    protected int numericBackspaceImageResourceId;
    protected int numericBackspaceButtonBackground = R.drawable.btn_currency_picker_backspace_button;
    protected int background = R.drawable.btn_currency_picker_numeric_button;

    /**
     * Each lookup may yield null if the layout lacks that id; applyStyle and attachListeners check
     * for this.
     */
    protected LinearLayout headerContainer;
    protected TextView currencyTextView;
    protected ImageButton backspaceButton;
    protected View headerDivider;
    protected ShopifyNumpadImageButton numericBackspaceButton;
    protected ShopifyNumpadNumberButton decimalButton;

    public ShopifyNumPadView(Context context) {
        this(context, null);
    }

    public ShopifyNumPadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //list of attrs specified in layout file
        initStyledAttributes(context, attrs);

        // Inflating with this as root attaches the layout's views as children of this
        // LinearLayout, so the findViewById calls below can reach them.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_variable_height_input, this);

        headerContainer = (LinearLayout) findViewById(R.id.header_container);
        currencyTextView = (TextView) findViewById(R.id.currency_text_view);
        backspaceButton = (ImageButton) findViewById(R.id.backspace_button);
        headerDivider = (View) findViewById(R.id.header_divider);
        numericBackspaceButton = (ShopifyNumpadImageButton) findViewById(R.id.numeric_backspace_button);
        decimalButton = (ShopifyNumpadNumberButton) findViewById(R.id.decimal_button);

        for (int i = 0; i < NUMERIC_BUTTON_COUNT; i++) {
            // getIdentifier resolves the id by name at runtime and returns 0 when none exists;
            // findViewById then returns null and the slot is left empty.
            int numericId = getResources().getIdentifier(BUTTON_ID_TEMPLATE + i, "id", getContext().getPackageName());

            ShopifyNumpadNumberButton numButton = (ShopifyNumpadNumberButton) findViewById(numericId);
            if (numButton != null) {
                // The tag carries the digit as an Integer, so a handler that receives only the
                // clicked View can tell which digit was pressed.
                numButton.setTag(i);
                numericButtons[i] = numButton;
            }
        }

        // Must come after initStyledAttributes, because whether the numeric backspace gets
        // listeners depends on numericBackspaceVisible.
        attachListeners();
        applyStyle();

        controller.reset();
    }

    private void attachListeners() {
        if (backspaceButton != null) {
            // Both backspace buttons forward to the same controller methods, so they behave the
            // same; whether a long press is consumed is decided by the controller's return value.
            backspaceButton.setOnClickListener((View view) -> controller.onBackspaceButtonClick());
            backspaceButton.setOnLongClickListener((View view) -> controller.onBackspaceButtonLongClick());
        }

        for (ShopifyNumpadNumberButton b : numericButtons) {
            if (b != null) {
                b.setOnClickListener((View view) -> controller.onNumericButtonClick(view));
            }
        }
        // The visibility flag is checked only here, at construction, so a numeric backspace that
        // starts hidden never receives click listeners.
        if (numericBackspaceButton != null && numericBackspaceVisible) {
            numericBackspaceButton.setOnClickListener(v -> controller.onBackspaceButtonClick());
            numericBackspaceButton.setOnLongClickListener(v -> controller.onBackspaceButtonLongClick());
        }
        if (decimalButton != null) {
            decimalButton.setOnClickListener(v -> controller.onDecimalButtonClick());
        }
    }

    /**
     * Sets the class style attributes
     */
    @SuppressWarnings("deprecation")
    private void applyStyle() {
        if (headerContainer != null) {
            headerContainer.setVisibility(headerVisible ? View.VISIBLE : View.GONE);
            headerContainer.setBackgroundColor(headerBackgroundColor);
        }
        if (currencyTextView != null) {
            currencyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize);
            currencyTextView.setTextColor(headerTextColor);
        }
        if (backspaceButton != null) {
            backspaceButton.setImageResource(backspaceImageResourceID);

            setBackgroundDrawableWithAPILevelCheck(backspaceButton, this.getResources().getDrawable(backspaceButtonBackground));
        }
        if (headerDivider != null) {
            headerDivider.setBackgroundColor(headerDividerBackgroundColor);
        }

        for (ShopifyNumpadNumberButton numericButton : numericButtons) {
            if (numericButton != null) {
                numericButton.setNumberTextColor(numericButtonTextColor);
                numericButton.setNumberTextSize(TypedValue.COMPLEX_UNIT_PX, numericButtonTextSize);
                setBackgroundDrawableWithAPILevelCheck(numericButton, this.getResources().getDrawable(numericButtonBackground));
            }
        }
        if (numericBackspaceButton != null) {
            // INVISIBLE rather than GONE keeps the button's space in the layout, so the other keys
            // do not shift when it is hidden.
            numericBackspaceButton.setVisibility(numericBackspaceVisible ? View.VISIBLE : View.INVISIBLE);

            if (numericBackspaceVisible) {
                numericBackspaceButton.setImageResource(numericBackspaceImageResourceId);
                setBackgroundDrawableWithAPILevelCheck(numericBackspaceButton, this.getResources().getDrawable(
                        numericBackspaceButtonBackground));
            }
        }
        if (decimalButton != null) {
            // With no decimalButtonVisible attribute in the XML the flag stays false, so the
            // decimal key starts out invisible.
            setDecimalButtonVisible(decimalButtonVisible);
            // The label is the current locale's decimal separator, e.g. ',' for a German locale,
            // the same character InputFormattingManager looks for when it counts decimal places.
            decimalButton.setNumber(String.valueOf(InputFormattingManager.getLocalizedDecimalSeparator()));

            // The decimal key shares the digit buttons' background drawable.
            setBackgroundDrawableWithAPILevelCheck(decimalButton, this.getResources().getDrawable(numericButtonBackground));
        }
        // The view's own background is applied last, after all the child buttons.
        setBackgroundDrawableWithAPILevelCheck(this,
                this.getResources().getDrawable(background));
    }

    /**
     * Reads the styled attributes of this view (visibility, colors, text sizes and drawables)
     * from the given attribute set.
     *
     * @param context the Context
     * @param attrs   the AttributeSet
     */
    private void initStyledAttributes(Context context, AttributeSet attrs) {
        // Attributes are read against the ShopifyNumPadView styleable, so the indices compared
        // below are positions in that array.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ShopifyNumPadView);
        try {
            // Only attributes present in the XML are visited. An absent attribute leaves its field
            // at its initial value (false or 0, except the background drawables) rather than at
            // the fallback given here.
            for (int i = 0; i < attributes.getIndexCount(); i++) {

                int index = attributes.getIndex(i);
                if (R.styleable.ShopifyNumPadView_headerVisible == index) {
                    headerVisible = attributes.getBoolean(index, true);
                } else if (R.styleable.ShopifyNumPadView_numericBackspaceVisible == index) {
                    numericBackspaceVisible = attributes.getBoolean(index, false);
                } else if (R.styleable.ShopifyNumPadView_headerBackgroundColor == index) {
                    headerBackgroundColor = attributes.getColor(index, getResources().getColor(android.R.color.background_light));
                } else if (R.styleable.ShopifyNumPadView_headerErrorBackgroundColor == index) {
                    headerErrorBackgroundColor = attributes.getColor(index, getResources().getColor(android.R.color.holo_red_light));
                } else if (R.styleable.ShopifyNumPadView_headerTextSize == index) {
                    headerTextSize = attributes.getDimension(index, TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP, 50.0f, getResources().getDisplayMetrics()));
                } else if (R.styleable.ShopifyNumPadView_headerTextColor == index) {
                    headerTextColor = attributes.getColor(index, getResources().getColor(R.color.blue));
                } else if (R.styleable.ShopifyNumPadView_backspaceButtonImg == index) {
                    backspaceImageResourceID = attributes.getResourceId(index, R.drawable.btn_currency_picker_backspace_button);
                } else if (R.styleable.ShopifyNumPadView_backspaceButtonBackground == index) {
                    backspaceButtonBackground = attributes.getResourceId(index, R.drawable.btn_currency_picker_backspace_button);
                } else if (R.styleable.ShopifyNumPadView_headerDividerBackground == index) {
                    headerDividerBackgroundColor = attributes.getColor(index, getResources().getColor(android.R.color.holo_blue_dark));
                } else if (R.styleable.ShopifyNumPadView_numericButtonTextColor == index) {
                    numericButtonTextColor = attributes.getColor(index, getResources().getColor(android.R.color.holo_red_light));
                } else if (R.styleable.ShopifyNumPadView_numericButtonTextSize == index) {
                    numericButtonTextSize = attributes.getDimension(index, TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP, 40.0f, getResources().getDisplayMetrics()));
                } else if (R.styleable.ShopifyNumPadView_numericButtonBackground == index) {
                    numericButtonBackground = attributes.getResourceId(index, R.drawable.btn_currency_picker_numeric_button);
                } else if (R.styleable.ShopifyNumPadView_numericBackspaceImg == index) {
                    numericBackspaceImageResourceId = attributes.getResourceId(index, R.drawable.btn_currency_picker_backspace_button);
                } else if (R.styleable.ShopifyNumPadView_numericBackspaceBackground == index) {
                    numericBackspaceButtonBackground = attributes.getResourceId(index, R.drawable.btn_currency_picker_backspace_button);
                } else if (R.styleable.ShopifyNumPadView_viewBackground == index) {
                    background = attributes.getResourceId(index, R.drawable.btn_currency_picker_numeric_button);
                }
            }
        } finally {
            // The TypedArray must be recycled once reading ends; the finally block makes this
            // happen even if a lookup throws.
            attributes.recycle();
        }
    }

    /**
     * Requires that the layout contains the currency text view, since there is no null check here.
     */
    public void setText(CharSequence charSequence) {
        currencyTextView.setText(charSequence);
    }

    public ShopifyNumPadController getController() {
        return controller;
    }

    public boolean isBackspaceButtonEnabled() {
        return backspaceButton.isEnabled();
    }

    /**
     * The numeric backspace follows the header backspace's enabled state only when it is visible;
     * the header backspace must exist.
     */
    public void setBackspaceButtonEnabled(boolean enabled) {
        backspaceButton.setEnabled(enabled);
        if (numericBackspaceVisible && numericBackspaceButton != null) {
            numericBackspaceButton.setEnabled(enabled);
        }
    }

    /**
     * Requires the decimal button to exist; INVISIBLE keeps its slot in the key grid.
     */
    public void setDecimalButtonVisible(boolean decimalButtonVisible) {
        decimalButton.setVisibility(decimalButtonVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Affects only the digit keys; the decimal and backspace buttons keep their current state.
     */
    public void setEnableNumericInput(boolean numericInputEnabled) {
        for (ShopifyNumpadNumberButton numButton : numericButtons) {
            if (numButton != null) {
                numButton.setEnabled(numericInputEnabled);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void setBackgroundDrawableWithAPILevelCheck(View v, Drawable d) {
        // View.setBackground exists only from API 16 (Jelly Bean) onward, so older devices fall
        // back to the deprecated setBackgroundDrawable; ShopifyNumpadButton overrides both so its
        // inner container receives the drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(d);
        } else {
            v.setBackground(d);
        }
    }
}
