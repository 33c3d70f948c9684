/*
 * A modal loading dialog that builds its view in code: a spinner above one line of text, centred
 * on a translucent dark panel. The text is fixed when the dialog is constructed, with a default
 * loading caption, and the theme goes straight to Dialog.
 */
package com.telnono.standards.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中弹窗：转圈和文字
 */
public class Loading_view extends Dialog {
    /**
     * Caption set once in the constructor and shown in onCreate.
     */
    private final String text;

    public Loading_view(Context context, int theme) {
        this(context, "加载中..", theme);
    }

    public Loading_view(Context context, String text, int theme) {
        super(context, theme);
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp.
        layout.setPadding(40, 40, 40, 40);
        // ARGB colour with alpha CC, so black at about 80 percent opacity.
        layout.setBackgroundColor(Color.parseColor("#CC000000"));
        layout.addView(new ProgressBar(getContext()));
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        layout.addView(textView);
        setContentView(layout);
        // Only taps outside the dialog are blocked; the back key can still cancel it unless the
        // caller turns that off.
        setCanceledOnTouchOutside(false);
    }
}
