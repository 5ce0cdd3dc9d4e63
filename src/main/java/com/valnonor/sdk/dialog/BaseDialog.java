/*
 * Base for the SDK's dialogs: a title-less dialog with the customDialog style and a transparent
 * window background. Its layouts and views are looked up by resource name through MResource rather
 * than by generated ids. Builder-style methods return the dialog so setup calls can be chained.
 * Subclasses call setContentView with a layout name first. After that, the string-keyed
 * findViewById, setText, setVisible and setClickListener all search that content.
 */
package com.valnonor.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

public class BaseDialog extends Dialog {

    /**
     * Defaults to true and is applied in the constructor. canceledOnTouchOutside(boolean) keeps
     * this field and the dialog's own setting in step.
     */
    boolean canceledOnTouchOutside = true;

    public BaseDialog(Context context) {
        super(context, MResource.getIdByName(context, "style", "customDialog"));
        // requestWindowFeature must run before any content is added, which is why it sits in the
        // constructor ahead of every setContentView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        getWindow().setBackgroundDrawable(drawable);
        
        // The dim behind the dialog defaults to 0.2 on the 0 to 1 scale, and dimAmount(float)
        // writes the same window attribute.
        dimAmount(0.2f);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /**
     * Takes a layout resource name, for example "valnonor_add_sup_account", not an id.
     */
    public BaseDialog setContentView(String layout) {
        getWindow().setContentView(MResource.getIdByName(getContext(), "layout", layout));
        return this;
    }

    public BaseDialog contentView(View view) {
        getWindow().setContentView(view);
        return this;
    }

    public BaseDialog contentView(View view, ViewGroup.LayoutParams params) {
        getWindow().setContentView(view, params);
        return this;
    }

    public BaseDialog layoutParams(ViewGroup.LayoutParams params) {
        getWindow().setLayout(params.width, params.height);
        return this;
    }

    public BaseDialog canceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public BaseDialog gravity(int gravity) {
        getWindow().setGravity(gravity);
        return this;
    }

    public BaseDialog offset(int x, int y){
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.x = x;
        layoutParams.y = y;
        return this;
    }

    public BaseDialog dimAmount(float dimAmount) {
        getWindow().getAttributes().dimAmount = dimAmount;
        return this;
    }

    /**
     * Resolves the name to an id through MResource and casts unchecked to the caller's type. A
     * mismatched type therefore fails with ClassCastException where the result is assigned. The
     * named view must exist in the current content view, because setText, setVisible and
     * setClickListener use the result directly.
     */
    protected <V extends View> V findViewById(String id) {
        return (V) findViewById(MResource.getIdByName(getContext(), "id", id));
    }

    public BaseDialog setText(String viewId, CharSequence text) {
        this.<TextView>findViewById(viewId).setText(text);
        return this;
    }

    public BaseDialog setVisible(String viewId, boolean visible) {
        findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseDialog setClickListener(String viewId, final DialogClickListener listener) {
        // Wraps the listener so that it receives this dialog as well as the clicked view.
        findViewById(viewId).setOnClickListener(new ViewClickWrapper(this, listener));
        return this;
    }

    public BaseDialog setDismissListener(final DismissListener listener) {
        // Dialog keeps a single dismiss listener, so a later call replaces the earlier one.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
        return this;
    }

    private class ViewClickWrapper implements View.OnClickListener {
        private final BaseDialog mDialog;
        private final DialogClickListener mListener;

        private ViewClickWrapper(BaseDialog dialog, DialogClickListener listener) {
            mDialog = dialog;
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(mDialog, v);
        }
    }

    public interface DialogClickListener {
        void onClick(BaseDialog dialog, View v);
    }

    public interface DismissListener {
        void onDismiss();
    }
}
