/*
 * Shows a full-screen dialog that loads a fixed privacy page into a WebView. Back and outside taps
 * are blocked, so the user must agree or reject through DismissCallback.
 */
package com.telnono.standards.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnono.standards.R;

public class PrivacyUserProtocalDialog extends Dialog implements View.OnClickListener {

    private WebView mWebView;
    private DismissCallback dismissCallback;
    private String url = "http://www.privacy-site.example/h-nd-44.html";

    public PrivacyUserProtocalDialog(@NonNull Context context,int themeStyle) {
        super(context, themeStyle);
    }

    /**
     * Only this constructor sets the callback, and onClick uses it without a null check.
     */
    public PrivacyUserProtocalDialog(@NonNull Context context,DismissCallback dismissCallback) {
        this(context, R.style.FullScreenDialogStyle);
        this.dismissCallback = dismissCallback;
    }

    protected PrivacyUserProtocalDialog(@NonNull Context context, boolean cancelable , @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_user_protocal);
        setCanceledOnTouchOutside(false);
        // Turning off cancel keeps the user from leaving the dialog without choosing.
        setCancelable(false);
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.color_4DFFFFFF)));
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initView();
    }

    private void initView() {
        mWebView =findViewById(R.id.content_wv);
        // The page is loaded every time the dialog is created, because initView runs from
        // onCreate.
        mWebView.loadUrl(url);
        findViewById(R.id.privacy_rl).setOnClickListener(this);
        findViewById(R.id.btn_i_see).setOnClickListener(this);
        findViewById(R.id.btn_reject).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Agree closes the dialog before notifying, while reject notifies first and then
            // closes. Any code in the callback that depends on whether the dialog is still showing
            // should keep that order in mind.
            case R.id.btn_i_see:
                dismiss();
                dismissCallback.agree();
                break;
            case R.id.btn_reject:
                dismissCallback.reject();
                dismiss();
                break;
        }
    }


public interface DismissCallback{
        public void reject();
        public void agree();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
