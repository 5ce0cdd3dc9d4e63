/*
 * Shows an input dialog for one name, with a live character counter, a clear button, and cancel
 * and add actions. The add action rejects an empty field with a short toast. Otherwise it hands
 * the text to the listener set through setSubmit and hides the soft keyboard. It does not dismiss
 * the dialog, so closing it is left to the listener.
 */
package com.valnonor.sdk.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class AddSupAccountDialog extends BaseDialog {

    private EditText et;
    private TextView tvCount;

    public AddSupAccountDialog(Context context) {
        super(context);

        setContentView("valnonor_add_sup_account");
        et = findViewById("et");
        tvCount = findViewById("tv_count");
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher is detached from et while the counter is written and reattached
                // afterwards. The counter shows the raw length, so typing "abc" displays 3.
                et.removeTextChangedListener(this);
                tvCount.setText(String.valueOf(s.length()));
                et.addTextChangedListener(this);
            }
        });
        setClickListener("iv_clear", new DialogClickListener() {
            @Override
            public void onClick(BaseDialog dialog, View v) {
                // Clearing the text fires the watcher as well, so the counter drops to 0.
                et.setText("");
            }
        });
        setClickListener("tv_cancel", new DialogClickListener() {
            @Override
            public void onClick(BaseDialog dialog, View v) {
                dismiss();
            }
        });
        setClickListener("tv_add", new DialogClickListener() {
            @Override
            public void onClick(BaseDialog dialog, View v) {
                String name = et.getText().toString();
                // TextUtils.isEmpty only catches zero length, so a name made only of spaces
                // reaches the listener unchanged.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(context, "请输入小号名", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no listener set, the click does nothing beyond the empty check and the
                // keyboard stays up.
                if (listener != null) {
                    listener.add(dialog, v, name);
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        });
    }

    /**
     * The add button reads this only when clicked, so setSubmit may be chained at any point after
     * construction.
     */
    private AddListener listener;

    public AddSupAccountDialog setSubmit(AddListener addListener) {
        listener = addListener;
        return this;
    }

    public interface AddListener {
        void add(BaseDialog dialog, View v, String name);
    }
}
