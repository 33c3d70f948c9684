/*
 * A confirm dialog with a title, a message and two buttons, built in code. Callers must set the
 * texts and listeners before the dialog is first shown, because onCreate reads the fields once
 * when it builds the view. The buttons only call their listeners and do not dismiss the dialog, so
 * each listener has to close it itself.
 */
package com.telnono.standards.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提醒弹窗：标题、内容与确定/取消按钮
 */
public class CommonDialog extends Dialog {
    /**
     * Texts are kept here until onCreate places them in the views.
     */
    private String title;
    private String message;
    private String yesStr;
    private String noStr;
    /**
     * Either listener may be null, and then its button does nothing.
     */
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;

    public CommonDialog(Context context) {
        super(context);
    }

    /**
     * Overload taking a String: it only stores the title, which onCreate later passes to Dialog's
     * own setTitle.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setYesOnclickListener(String str, onYesOnclickListener listener) {
        yesStr = str;
        yesOnclickListener = listener;
    }

    public void setNoOnclickListener(String str, onNoOnclickListener listener) {
        noStr = str;
        noOnclickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super is required here; calling setTitle with a String would only store the value again.
        super.setTitle(title);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding is in raw pixels.
        layout.setPadding(40, 20, 40, 20);
        TextView messageView = new TextView(getContext());
        messageView.setText(message);
        layout.addView(messageView);
        Button yes = new Button(getContext());
        yes.setText(yesStr);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dismiss happens here; closing is left to the listener.
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        Button no = new Button(getContext());
        no.setText(noStr);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
        // The buttons stack under the message, confirm first.
        layout.addView(yes);
        layout.addView(no);
        setContentView(layout);
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
