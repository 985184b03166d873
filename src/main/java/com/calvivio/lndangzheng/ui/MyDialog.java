/*
 * Custom dialog with a title, message text and two optional buttons. The views are inflated and
 * found in onCreate, which runs when the dialog is first shown or created. Before then, setText
 * and setTitleText silently do nothing, and setBtnOnClick and setBtnText need the buttons to
 * already exist.
 */
package com.calvivio.lndangzheng.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.olive.tools.android.CommonHelper;
import com.calvivio.lndangzheng.taining.R;

public class MyDialog extends Dialog {

    private Button submitBtn;
    private Button cancleBtn;
    private TextView titleTextView;

    private Context context;
    private TextView contentView;

    public MyDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(context).inflate(R.layout.my_dialog_layout, null);

        titleTextView = (TextView) v.findViewById(R.id.titleTextView);

        contentView = (TextView) v.findViewById(R.id.contentTextView);

        submitBtn = (Button) v.findViewById(R.id.submitBtn);
        cancleBtn = (Button) v.findViewById(R.id.cancleBtn);

        // Title and message are sized to 80% of the screen width, so 1080 px gives 864 after
        // truncation to int.
        int width = CommonHelper.getScreenSize(context).width();
        titleTextView.setWidth((int) (width * 0.8));
        contentView.setWidth((int) (width * 0.8));

        setContentView(v);

        // The back key and outside touches do not close the dialog, so one of the buttons must
        // dismiss it.
        setCancelable(false);
    }

    /*
     * 设置提示框内容
     */
    public void setText(String msg) {
        if (contentView != null)
            contentView.setText(msg);
    }

    public void setTitleText(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /*
     * 按钮事件，未传取消事件时取消按钮关闭对话框
     */
    public void setBtnOnClick(View.OnClickListener listenerLeft, View.OnClickListener listenerRight) {
        // The left (submit) listener is used as given. When the right listener is null, the cancel
        // button falls back to dismissing the dialog.
        submitBtn.setOnClickListener(listenerLeft);
        if (listenerRight == null)
            cancleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        else
            cancleBtn.setOnClickListener(listenerRight);
    }

    public void setBtnText(String textLeft, String textRight) {
        // A null or empty label hides that button with GONE instead of leaving it blank, so
        // passing "" for the right text leaves a single-button dialog.
        if (textLeft != null && !textLeft.equals("")) {
            submitBtn.setText(textLeft);
        } else {
            submitBtn.setVisibility(View.GONE);
        }
        if (textRight != null && !textRight.equals("")) {
            cancleBtn.setText(textRight);
        } else {
            cancleBtn.setVisibility(View.GONE);
        }
    }
}
