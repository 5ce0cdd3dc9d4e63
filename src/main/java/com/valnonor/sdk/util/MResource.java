package com.valnonor.sdk.util;

import android.content.Context;

/**
 * Looks up resource ids by name in the host app's package, so the SDK's layouts, views and styles
 * can be found without a compiled R class.
 */
public class MResource {

    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
