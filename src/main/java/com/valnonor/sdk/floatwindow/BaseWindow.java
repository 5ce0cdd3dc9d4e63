/*
 * Base for the pages shown inside the floating window. Each page inflates its named layout,
 * resolves views by resource name through MResource, and is swapped in and out of ValnonorWindow's
 * container by its root view. The hideNav flag tells ValnonorWindow whether to hide its nav bar
 * while the page is on top.
 */
package com.valnonor.sdk.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.valnonor.sdk.util.MResource;

public abstract class BaseWindow {
    protected Context mContext;
    protected View rootView;
    private boolean hideNav = false;

    public BaseWindow(Context context){
        mContext = context;
        // With attachToRoot true, inflate returns the new FrameLayout, so rootView is that wrapper
        // around the inflated layout.
        rootView = LayoutInflater.from(context).inflate(
                MResource.getIdByName(context,"layout",getLayoutId()),
                new FrameLayout(context),
                true);
        // init runs inside this constructor, before any subclass constructor body. Fields that a
        // subclass sets in its own constructor are therefore still unset during init and may only
        // be read in later callbacks.
        init();
    }

    protected abstract String getLayoutId();

    protected abstract void init();
    
    public <V extends View> V findViewById(String id) {
    	return (V) getRootView().findViewById(
                MResource.getIdByName(getRootView().getContext(), "id", id));
    }
    
    protected void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    public Context getContext() {
        return mContext;
    }

    protected View getRootView(){
        return rootView;
    }

	public boolean isHideNav() {
		return hideNav;
	}

	public void setHideNav(boolean hideNav) {
		this.hideNav = hideNav;
	}
}
