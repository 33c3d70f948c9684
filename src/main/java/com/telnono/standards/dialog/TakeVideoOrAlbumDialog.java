/*
 * Shows a bottom sheet offering to record a video, pick from the album, or cancel. Each button
 * closes the sheet and then calls the matching OnItemClickListener method, but only when a
 * listener exists. A back press or an outside tap runs onCancel, which closes the sheet and
 * reports cancel as well. onNewInstance is the only place the listener is assigned, and it is not
 * kept in arguments. If the system rebuilds the fragment through the empty constructor, the field
 * stays null and every callback is skipped.
 */
package com.telnono.standards.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.telnono.standards.R;
import com.telnono.standards.Utils.DensityUtil;

import java.util.Objects;

public class TakeVideoOrAlbumDialog extends DialogFragment {
    private OnItemClickListener onItemClickListener;

    public TakeVideoOrAlbumDialog() {
    }

    /**
     * Create instances through this method; the public constructor leaves the listener null.
     */
    public static TakeVideoOrAlbumDialog onNewInstance(OnItemClickListener onItemClickListener) {
        TakeVideoOrAlbumDialog fragment = new TakeVideoOrAlbumDialog();
        fragment.onItemClickListener = onItemClickListener;
        return fragment;
    }

    private static final String KEY_CONTENT = "KEY_CONTENT";

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog is kept in a field so dismissDialog can close it from the click handlers and
        // onCancel.
        dialog = new Dialog(getContext(), R.style.BottomDialog);
        dialog.setCancelable(true);
        // Both cancel paths stay on, so dismissing by back key or outside tap reaches onCancel.
        dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_take_video_or_album, null, false);
        // This layout reuses the photo dialog's ids, so the record button is looked up as
        // rl_take_photo.
        RelativeLayout mRlTakeVideo = view.findViewById(R.id.rl_take_photo);
        RelativeLayout mRlAlbum = view.findViewById(R.id.rl_album);
        RelativeLayout mRlCancel = view.findViewById(R.id.rl_cancel);
        mRlTakeVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (onItemClickListener != null) {
                    onItemClickListener.takeVideo();
                }
            }
        });

        mRlAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (onItemClickListener != null) {
                    onItemClickListener.album();
                }
            }
        });
        mRlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (onItemClickListener != null) {
                    onItemClickListener.cancel();
                }
            }
        });

        View mLlBottomDialog = view.findViewById(R.id.ll_take_photo);
        // The view has no parent at inflation, so ll_take_photo keeps the params of its parent in
        // the layout, and this cast requires that parent to be a LinearLayout.
        LinearLayout.LayoutParams lpll = (LinearLayout.LayoutParams) mLlBottomDialog.getLayoutParams();
        // The sheet height is fixed at 160 dp converted to pixels, which replaces the value from
        // the layout.
        lpll.height = DensityUtil.dip2px(Objects.requireNonNull(getContext()), 160);
        mLlBottomDialog.setLayoutParams(lpll);
        // The view is attached first, and the window's attributes are edited after that.
        dialog.setContentView(view);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        //设置显示位置
        lp.gravity = Gravity.BOTTOM;
        //设置窗口的宽高
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Bottom gravity with full width and wrapped height places the window along the lower edge
        // of the screen.
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialogAnimationStyle);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        dismissDialog();
        if (onItemClickListener != null) {
            onItemClickListener.cancel();
        }
    }

    /**
     * This field is set by onCreateDialog and is null before that call.
     */
    private Dialog dialog;

    public void dismissDialog() {
        // The null check lets callers use this public method before the dialog exists.
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    public interface OnItemClickListener {
        void takeVideo();

        void album();

        void cancel();

    }
}
