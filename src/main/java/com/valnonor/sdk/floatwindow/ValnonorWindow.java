/*
 * Hosts the floating window: a root layout holding a content container and a four-button nav bar,
 * with each page a BaseWindow whose root view is placed in the container. Pages sit on a stack.
 * addWindowToStack pushes a page, or pops one when given null, then shows the top page and applies
 * its nav setting. A tap on the root outside the container is reported through ClickEmpty so the
 * owner can close the window.
 */
package com.valnonor.sdk.floatwindow;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnonor.sdk.util.Logger;

import java.util.Stack;

public class ValnonorWindow extends BaseWindow implements View.OnClickListener{
	public ValnonorWindow(Context context, int code, ClickEmpty clickEmpty) {
        super(context);
        this.clickEmpty = clickEmpty;
        dealEvent(code);
    }

    private Stack<BaseWindow> stacks;

    private WindowMain main;
    private WindowService service;
    private WindowEvent event;
    private WindowWelfare welfare;
    
    private FrameLayout ll_window;
	private LinearLayout llNav;
    private ImageView iv1,iv2,iv3,iv4;

    private ClickEmpty clickEmpty;
    
    /**
     * Code 0 opens the main page and keeps it in main for the fourth tab. Code 1 opens the coupon
     * page with the nav bar hidden. Any other code pushes nothing.
     */
    public void dealEvent(int code){
    	if (code == 0) {
    		addWindowToStack(main = new WindowMain(this));
    	} else if (code == 1){
    		addWindowToStack(new WindowCoupon(this, true));//打开代金券
    	}
    }

    @Override
    protected String getLayoutId() {
        return "valnonor_window";
    }

    @Override
    protected void init() {
        stacks = new Stack<>();
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (clickEmpty != null) {
                    clickEmpty.onClick();
                }
            }
        });

        iv1 = findViewById("iv_1");
        iv1.setOnClickListener(this);
        iv2 = findViewById("iv_2");
        iv2.setOnClickListener(this);
        iv3 = findViewById("iv_3");
        iv3.setOnClickListener(this);
        iv4 = findViewById("iv_4");
        iv4.setOnClickListener(this);
        iv4.setSelected(true);
        llNav = findViewById("ll_nav");
        ll_window = findViewById("ll_window");
        // 拦截内容区域的点击，避免传到根布局关闭窗口
        ll_window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onClick(View v) {  	
        iv1.setSelected(false);
        iv2.setSelected(false);
        iv3.setSelected(false);
        iv4.setSelected(false);

        // Every button was cleared just above, so this always turns the clicked one on.
        v.setSelected(!v.isSelected());
        if (v == iv1){
            // Each tab page is created on first use and reused afterwards, so its loaded state
            // survives tab switches.
            if (service == null){
                service = new WindowService(this);
            }
            addWindowToStack(service);
        }else if (v == iv2){
            if (event == null){
                event = new WindowEvent(this);
            }
            addWindowToStack(event);
        }else if (v == iv3){
            if (welfare == null){
                welfare = new WindowWelfare(this);
            }
            addWindowToStack(welfare);
        }else if (v == iv4){
            addWindowToStack(main);
        }

    }
    
    public void addWindowToStack(BaseWindow window) {
    	Logger.msg("addWindowToStack");
        // The container holds only the top page, so the old view is removed first. A null argument
        // pops, and pop or peek on an empty stack throws EmptyStackException.
        ll_window.removeAllViews();
        if (window != null) {
            // Tab clicks push again, so the same page can appear on the stack more than once.
            stacks.push(window);
        } else {
            stacks.pop();
        }
        ll_window.addView(stacks.peek().getRootView());

        llNav.setVisibility(stacks.peek().isHideNav() ? View.GONE : View.VISIBLE);
    }

    public FrameLayout getContainer(){
        return ll_window;
    }

	public void clickEmpty() {
		clickEmpty.onClick();
	}

	public interface ClickEmpty {
        void onClick();
    }
}
