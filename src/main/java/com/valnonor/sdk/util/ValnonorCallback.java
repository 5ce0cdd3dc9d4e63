package com.valnonor.sdk.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Answer of one request. mType is the T of the anonymous subclass (List<GiftBean> stays generic),
 * which NetUtil hands to Gson.
 */
public abstract class ValnonorCallback<T> {
    public Type mType;

    public ValnonorCallback() {
        Type superclass = getClass().getGenericSuperclass();
        mType = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : Object.class;
    }

    public abstract void onSuccess(T t);

    public abstract void onFail(Exception e);
}
