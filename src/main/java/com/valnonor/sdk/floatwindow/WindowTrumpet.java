/*
 * Lists the user's sub accounts in the floating window and lets the user add one, rename one,
 * switch to the recycled list, or jump to other sections of the box app through Util.skipToBox
 * with action ids 13 and 14. The selected state of tvRecycle is the only mode flag: it is sent
 * with each getTrumpets request and it decides whether the empty view may appear. The add dialog
 * is used both for new accounts and for renames. A successful rename always reloads the list
 * through getData, and a successful add reloads it only when its code is 1.
 */
package com.valnonor.sdk.floatwindow;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.adapter.BaseListViewAdapter;
import com.valnonor.sdk.adapter.TrumpAdapter;
import com.valnonor.sdk.dialog.AddSupAccountDialog;
import com.valnonor.sdk.dialog.BaseDialog;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.FloatTrumpetResult;
import com.valnonor.sdk.domain.Result;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.Util;
import com.valnonor.sdk.util.ValnonorCallback;

/**
 * 小号
 */
public class WindowTrumpet extends BaseWindow implements View.OnClickListener {


    private ValnonorWindow window;
    private ImageView ivBack;
    private TextView tvAdd, tvSell, tvRecycle;
    private ListView lv;
    private LinearLayout llEmpty;
    private TrumpAdapter trumpAdapter;

    public WindowTrumpet(ValnonorWindow window) {
        super(window.getContext());
        this.window=window;
        setHideNav(true);
    }

    @Override
    protected void init() {
        ivBack=findViewById("iv_back");
        ivBack.setOnClickListener(this);
        tvAdd=findViewById("tv_add");
        tvAdd.setOnClickListener(this);
        tvSell=findViewById("tv_sell");
        tvSell.setOnClickListener(this);
        tvRecycle=findViewById("tv_recycle");
        tvRecycle.setOnClickListener(this);
        trumpAdapter = new TrumpAdapter();
        lv=findViewById("lv");
        lv.setAdapter(trumpAdapter);
        llEmpty=findViewById("ll_empty");
        llEmpty.setOnClickListener(this);
        // Registering iv_edit makes clicks on that child view reach the listener below along with
        // the row position.
        trumpAdapter.addChildClickViewIds("iv_edit");
        trumpAdapter.setOnItemChildClickListener(new BaseListViewAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseListViewAdapter adapter, View view, int position) {
                // The add dialog is reused for renaming, with only its title text changed.
                new AddSupAccountDialog(mContext).setSubmit(new AddSupAccountDialog.AddListener() {
                    @Override
                    public void add(BaseDialog dialog, View view, String name) {
                        // The dialog closes before the request is sent, so the outcome is reported
                        // only by a toast.
                        dialog.dismiss();
                        // The row's username identifies the account on the server, and the typed
                        // text is its new name.
                        setName(trumpAdapter.getItem(position).getUsername(),name);
                    }
                }).setText("tv_title","修改小号昵称").show();
            }
        });
        getData();
    }

    private void getData() {
        // The current mode is read when the request is sent and read again when the result
        // arrives.
        GetDataImpl.getInstance(mContext).getTrumpets(tvRecycle.isSelected(), new ValnonorCallback<FloatTrumpetResult>() {
            @Override
            public void onSuccess(FloatTrumpetResult result) {
                // The empty view appears only in recycle mode with no rows; for example, zero
                // recycled accounts gives getCount() 0, which is below 1, so it is VISIBLE. In
                // normal mode it stays hidden even when the list is empty.
                if (tvRecycle.isSelected()){
                    trumpAdapter.setNewInstance(result.getC());
                    llEmpty.setVisibility(trumpAdapter.getCount()<1 ? View.VISIBLE:View.GONE);
                }else {
                    trumpAdapter.setNewInstance(result.getC());
                    llEmpty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(Exception e) {
                // A failure only hides the empty view and leaves any rows already shown in place.
                Logger.msg(e.getLocalizedMessage());
                llEmpty.setVisibility(View.GONE);
            }
        });
    }

    private void setName(String username, String name) {
        GetDataImpl.getInstance(mContext).setTrumpetName(username,name, new ValnonorCallback<ABCResult>() {
            @Override
            public void onSuccess(ABCResult result) {
                Toast.makeText(mContext, result.getB(), Toast.LENGTH_SHORT).show();
                // The list is reloaded after any successful response, whatever the result says.
                getData();
            }

            @Override
            public void onFail(Exception e) {
                Toast.makeText(mContext,"修改失败，请稍后再试",Toast.LENGTH_SHORT).show();
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    private void addTrumpet(String name) {
        GetDataImpl.getInstance(mContext).addTrumpet(name, new ValnonorCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                Toast.makeText(mContext, result.getMsg(), Toast.LENGTH_SHORT).show();
                // Only code 1 counts as success here; any other code shows the server message and
                // leaves the list as it is.
                if (result.getCode()==1){
                    getData();
                }
            }
            @Override
            public void onFail(Exception e) {
                Toast.makeText(mContext,"修改失败，请稍后再试",Toast.LENGTH_SHORT).show();
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v==ivBack){
            window.addWindowToStack(null);
        }else if (v==tvAdd){
            new AddSupAccountDialog(mContext).setSubmit(new AddSupAccountDialog.AddListener() {
                @Override
                public void add(BaseDialog dialog, View view, String name) {
                    dialog.dismiss();
                    addTrumpet(name);
                }
            }).show();
        }else if (v==tvSell){
            Bundle data=new Bundle();
            data.putInt("actionId",13);
            Util.skipToBox(getContext(),data);
        }else if (v==tvRecycle){
            // Toggling selection switches modes; the label reads 取消 in recycle mode and 回收
            // otherwise.
            v.setSelected(!v.isSelected());
            tvRecycle.setText(v.isSelected()?"取消":"回收");
            // The rows are cleared first so the previous mode's accounts are not shown while the
            // new request is running.
            trumpAdapter.setNewInstance(null);
            getData();
        }else if (v==llEmpty){
            // The empty view can only be visible in recycle mode, so this jump to action id 14 is
            // reachable only there.
            Bundle data=new Bundle();
            data.putInt("actionId",14);
            Util.skipToBox(getContext(),data);
        }
    }

    @Override
    protected String getLayoutId() {
        return "valnonor_window_trumpet";
    }
}
