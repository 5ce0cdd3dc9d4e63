package com.valnonor.sdk.floatwindow;

import com.valnonor.sdk.ui.WebActivity;

/**
 * The web screen opened from the floating window's settings page; the same screen as WebActivity.
 */
public class FloatWebActivity extends WebActivity {
}
