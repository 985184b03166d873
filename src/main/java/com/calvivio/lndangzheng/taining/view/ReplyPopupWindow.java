/*
 * Shows a full-width popup with a text field and two image buttons for writing a reply. The cancel
 * button dismisses the popup itself. The confirm button runs the caller's listener, which can read
 * the typed text through GetReply, and setContent pre-fills the field.
 */
package com.calvivio.lndangzheng.taining.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.calvivio.lndangzheng.taining.R;

public class ReplyPopupWindow extends PopupWindow {

    public View mMenuView;
    public EditText et_content;
    public ImageView iv_ok;
    public ImageView iv_no;

    public String GetReply() {
        return et_content.getText().toString();
    }

    public void setContent(String content) {
        et_content.setText(content);
    }

    /**
     * The confirm button gets the caller's listener exactly as passed, and nothing here dismisses
     * the popup on confirm, so that listener decides whether to close it. Focus is enabled so the
     * EditText can take keyboard input.
     */
    public ReplyPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.reply_write, null);
        et_content = (EditText) mMenuView.findViewById(R.id.et_content);
        iv_ok = (ImageView) mMenuView.findViewById(R.id.iv_ok);
        iv_no = (ImageView) mMenuView.findViewById(R.id.iv_no);
        //取消按钮
        iv_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //设置按钮监听
        iv_ok.setOnClickListener(itemsOnClick);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }
}
