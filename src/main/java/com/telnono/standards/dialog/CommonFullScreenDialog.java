/*
 * Shows a full-screen environment-settings dialog and reports the user's choice through
 * CancelOrConfirmCallback. onCreate sets up the window and then calls initView to wire the views.
 * The cancel button appears only when FileUtils reports an existing env file, so without one the
 * user can only confirm. Confirm hands the text to the callback and leaves the dialog open for the
 * caller to close. The static isValid helper checks a URL string that carries a port.
 */
package com.telnono.standards.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnono.standards.R;
import com.telnono.standards.Utils.FileUtils;

public class CommonFullScreenDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout mRlCancel;
    private RelativeLayout mRlConfirm;
    private EditText mEtContent;
    private CancelOrConfirmCallback cancelOrConfirmCallback;
    private TextView mTvTitle;

    /**
     * Only this constructor stores the callback, and onClick calls it without a null check, so
     * dialogs built through the other constructors need a callback before their buttons are used.
     */
    public CommonFullScreenDialog(@NonNull Context context, CancelOrConfirmCallback cancelOrConfirmCallback) {
        this(context, R.style.FullScreenDialogStyle);

        this.cancelOrConfirmCallback = cancelOrConfirmCallback;
    }

    public CommonFullScreenDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CommonFullScreenDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is added, so this
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_change_env);
        setCanceledOnTouchOutside(false);
        // With both cancel paths off, the back key and outside taps do nothing, and the user must
        // press one of the two buttons.
        setCancelable(false);
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.color_4DFFFFFF)));
        // Sizing the window after setContentView makes the dialog fill the screen rather than wrap
        // its content.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initView();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.tv_dialog_title);
        mEtContent = findViewById(R.id.et_dialog_content);

        mRlCancel = findViewById(R.id.rl_dialog_cancel);
        mRlConfirm = findViewById(R.id.rl_dialog_confirm);
        mRlCancel.setOnClickListener(this);
        mRlConfirm.setOnClickListener(this);
        mTvTitle.setText("环境设置");
        // Without an env file there is nothing to fall back to, so the cancel button is hidden.
        if (FileUtils.isEnvFileExist()) {
            mRlCancel.setVisibility(View.VISIBLE);
        } else {
            mRlCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_dialog_cancel:
                Log.i("取消", "=======");
                // cancel() closes the dialog, and any OnCancelListener runs before the callback is
                // told.
                this.cancel();
                cancelOrConfirmCallback.cancel();
                break;
            case R.id.rl_dialog_confirm:
                Log.i("确定", "=======");
                // When the field is not visible, a confirm tap does nothing and the dialog stays
                // open.
                if (mEtContent.getVisibility() == View.VISIBLE) {
                    cancelOrConfirmCallback.confirm(mEtContent.getText().toString());
                }
                break;
        }
    }


    /**
     * Needs a valid URL and a port of at least two characters after the host; a string with no
     * colon after its scheme fails.
     */
    public static boolean isValid(String urlString) {
        boolean isValid = false;

        // Both checks must agree before the URL counts as well formed.
        if (URLUtil.isValidUrl(urlString) && Patterns.WEB_URL.matcher(urlString).matches()) {
            isValid = true;
        }
        // 端口是否设置正确
        boolean isPort = false;
        if (urlString.contains(":")) {
            String[] ss = urlString.split(":");
            int length = ss[ss.length - 1].length();
            if (ss.length > 2 && length >= 2) {// 协议后的冒号不算端口
                isPort = true;
            }
        }
        return isValid && isPort;

    }


    public interface CancelOrConfirmCallback {
        void cancel();

        void confirm(String content);
    }
}
