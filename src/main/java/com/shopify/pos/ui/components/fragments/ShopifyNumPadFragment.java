/*
 * Hosts a ShopifyNumPadView either embedded in a layout or inside a titleless dialog with cancel
 * and set buttons, forwarding keyboard-delegate calls to the view's ShopifyNumPadController.
 * Whichever path builds the view, setupCurrencyView restores the controller from saved instance
 * state or, on first creation, from the fragment arguments, keyed by the controller's KEY_
 * constants. Most public methods go through getController, which dereferences the view field, so
 * they only work after the view has been set up. The dialog buttons report a cancel or the
 * formatted value to their listeners and then dismiss.
 */
package com.shopify.pos.ui.components.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.shopify.pos.ui.components.R;
import com.shopify.pos.ui.components.controllers.ShopifyNumPadController;
import com.shopify.pos.ui.components.interfaces.CustomKeyboardDelegate;
import com.shopify.pos.ui.components.interfaces.CustomKeyboardInputDelegate;
import com.shopify.pos.ui.components.interfaces.CustomKeyboardVisibilityListener;
import com.shopify.pos.ui.components.utils.InputFormattingManager;
import com.shopify.pos.ui.components.views.ShopifyNumPadView;

/**
 * Fragment that inflates a currency input view.
 */
public class ShopifyNumPadFragment extends DialogFragment implements ActionMode.Callback, CustomKeyboardDelegate {

    /**
     * Called when the dialog's cancel button is pressed, before the dialog is dismissed.
     */
    public interface OnDialogCancelListener {
        void onDialogCancel();
    }
    /**
     * Receives the controller's formatted value when the set button is pressed, before dismissal.
     */
    public interface OnDialogConfirmListener {
        void onDialogConfirm(String value);
    }
    /**
     * Fired from onViewCreated so callers can configure the pad once its view exists.
     */
    public interface ViewInitializedListener {
        void onNumPadViewCreated(ShopifyNumPadFragment fragment);
    }

    /**
     * Assigned in setupCurrencyView; while it is null, any call through getController fails.
     */
    private ShopifyNumPadView currencyView;
    private Button cancelButton;
    private Button setButton;
    private OnDialogCancelListener dialogCancelListener;
    private OnDialogConfirmListener dialogConfirmListener;
    private CustomKeyboardVisibilityListener visibilityListener;
    private ViewInitializedListener viewInitializedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // when shown as a dialog, the view is set up in onCreateDialog
        if (getShowsDialog()) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // Embedded use inflates its own layout and restores the controller state there.
        return inflateEmbedded(inflater, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The controller writes into the same bundle that setupCurrencyView later hands to
        // loadFromBundle; this is skipped when no pad view was found.
        super.onSaveInstanceState(outState);
        if (currencyView != null) {
            currencyView.getController().saveToBundle(outState);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature is requested before the content is set, the order Dialog requires for
        // window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(inflateDialog(savedInstanceState));
        return dialog;
    }

    /**
     * Inflate the view normally, ie: not configured for use in a dialog
     */
    private View inflateEmbedded(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_variable_height_input, null);
        setupCurrencyView(savedInstanceState, rootView);

        return rootView;
    }

    /**
     * Inflate the view in the context of a dialog
     */
    private View inflateDialog(Bundle savedInstanceState) {
        // Built with the activity's inflater and no parent, then used as the dialog's content
        // view.
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_variable_height_input, null);
        setupCurrencyView(savedInstanceState, rootView);

        cancelButton = rootView.findViewById(R.id.cancel_button);
        if (cancelButton != null) {
            // The listener runs first, then the dialog is dismissed; with no listener it is still
            // dismissed.
            cancelButton.setOnClickListener(view -> {
                if (dialogCancelListener != null) {
                    dialogCancelListener.onDialogCancel();
                }
                dismiss();
            });
        }
        setButton = rootView.findViewById(R.id.set_button);
        if (setButton != null) {
            setButton.setOnClickListener(view -> {
                if (dialogConfirmListener != null) {
                    // Passes the formatted text from the controller, not the raw digits.
                    dialogConfirmListener.onDialogConfirm(currencyView.getController().getValue());
                }
                dismiss();
            });
        }
        return rootView;
    }

    public void setViewInitializedListener(ViewInitializedListener viewInitializedListener) {
        this.viewInitializedListener = viewInitializedListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (viewInitializedListener != null) {
            viewInitializedListener.onNumPadViewCreated(this);
        }
    }

    private void setupCurrencyView(Bundle savedInstanceState, View rootView) {
        // attach the view to the fragment
        currencyView = rootView.findViewById(R.id.currency_picker_view);
        // If the layout lacks the pad view, no state is loaded and currencyView stays null.
        if (currencyView != null) {
            // Load the saved output if applicable, otherwise load the arguments
            if (savedInstanceState != null) {
                getController().loadFromBundle(savedInstanceState);
            } else {
                // Arguments may be null, which loadFromBundle ignores; with no stored input type
                // the pad stays blank until setInputType and a later refresh.
                getController().loadFromBundle(getArguments());
            }
        }
    }

    public String getCurrency() {
        return getController().getCurrency();
    }

    public String getValue() {
        // Fails if called before the view is set up, like the other controller calls.
        return currencyView.getController().getValue().toString();
    }

    public void setDialogConfirmListener(OnDialogConfirmListener listener) {
        this.dialogConfirmListener = listener;
    }

    public void setDialogCancelListener(OnDialogCancelListener listener) {
        this.dialogCancelListener = listener;
    }

    @Override
    public void setDelegate(CustomKeyboardInputDelegate delegate) {
        getController().setDelegate(delegate);
    }

    @Override
    public void setVisibilityListener(CustomKeyboardVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    @Override
    public void setInputType(InputFormattingManager.InputType type) {
        getController().setInputType(type);
    }

    @Override
    public void setExistingInput(String input) {
        getController().setExistingInput(input);
    }

    @Override
    public void setInputLengthMax(int length) {
        getController().setInputLengthMax(length);
    }

    @Override
    public void show() {
        // Read into a local so the null check and the call use one reference; the listener hears
        // of showing before the pad appears, and of hiding only after it disappears.
        CustomKeyboardVisibilityListener visibilityListener = this.visibilityListener;
        if (visibilityListener != null)
            visibilityListener.onCustomKeyboardVisibilityChange(true);
        getController().show();
    }

    @Override
    public void hide() {
        getController().hide();
        CustomKeyboardVisibilityListener visibilityListener = this.visibilityListener;
        if (visibilityListener != null)
            visibilityListener.onCustomKeyboardVisibilityChange(false);
    }

    public boolean isNumPadShowing() {
        return getController().isShowing();
    }

    @Override
    public boolean isInputTypeAccepted(InputFormattingManager.InputType type) {
        return getController().isInputTypeAccepted(type);
    }

    public void setCurrency(String currency) {
        getController().setCurrency(currency);
    }

    /**
     * Returns the same result as isNumPadShowing.
     */
    public boolean isShowing() {
        return getController().isShowing();
    }

    private ShopifyNumPadController getController() {
        return currencyView.getController();
    }

    public void reset() {
        getController().reset();
    }

    /**
     * Returning false here aborts any action mode started with this callback, so the remaining
     * callbacks have nothing to do.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }

}
