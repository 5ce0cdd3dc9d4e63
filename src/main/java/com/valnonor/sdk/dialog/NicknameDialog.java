/*
 * Shows a nickname input dialog with a live character counter, a clear button, and cancel and
 * submit actions. Submit rejects an empty field with a short toast. Otherwise it passes the text
 * to the SubmitListener set through setSubmit and hides the soft keyboard. The dialog is not
 * dismissed here, so that is left to the listener.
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

public class NicknameDialog extends BaseDialog {

    private EditText et;
    private TextView tvCount;

    public NicknameDialog(Context context) {
        super(context);

        setContentView("valnonor_dialog_nickname");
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
                // The counter shows the raw text length, so "Tom" displays 3. The watcher is
                // detached from et during the update and reattached after it.
                et.removeTextChangedListener(this);
                tvCount.setText(String.valueOf(s.length()));
                et.addTextChangedListener(this);
            }
        });
        setClickListener("iv_clear", new DialogClickListener() {
            @Override
            public void onClick(BaseDialog dialog, View v) {
                // Clearing fires the watcher too, so the counter resets to 0.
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
                // Only zero length is rejected, so whitespace-only nicknames reach the listener as
                // typed.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(context, "请输入昵称", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Without a listener the click ends here and the keyboard is not hidden.
                if (listener != null) {
                    listener.onClick(dialog, v, name);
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
     * Read at click time, so setSubmit may be chained after construction.
     */
    private SubmitListener listener;

    public NicknameDialog setSubmit(SubmitListener submitListener) {
        listener = submitListener;
        return this;
    }

    public interface SubmitListener {
        void onClick(BaseDialog dialog, View v, String name);
    }
}
