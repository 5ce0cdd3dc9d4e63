/*
 * Shows one slide image, loaded with Glide from the slide's picture. Tapping the image puts the
 * slide's jump code into a Bundle under "actionId" and passes it to Util.skipToBox, and the back
 * button dismisses the dialog.
 */
package com.valnonor.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valnonor.sdk.domain.SlideResult;
import com.valnonor.sdk.util.Util;

public class SlideDialog extends BaseDialog {
    public SlideDialog(Context context, final SlideResult.Slide data) {
        super(context);

        setContentView("valnonor_dialog_slide");
        ImageView iv = findViewById("iv");
        Glide.with(context).load(data.getSlide_pic()).into(iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image leaves the dialog open; only iv_back dismisses it.
                final Bundle kv = new Bundle();
                kv.putInt("actionId", data.getJumpcode());
                Util.skipToBox(context,kv);
            }
        });
        findViewById("iv_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
