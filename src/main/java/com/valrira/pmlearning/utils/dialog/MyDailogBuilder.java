/*
 * Collects dialog settings through chained setters and turns them into one
 * android.app.AlertDialog. It is built on the first create or show and reused after that, so
 * setters called later do not change it. Buttons are added with null listeners and wired only once
 * the dialog is shown, from show() and from an OnShowListener. A click therefore reaches the
 * confirm or cancel callback instead of the default auto-dismiss. After showing, the window width
 * is set as a ratio of the screen width.
 */
package com.valrira.pmlearning.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valrira.pmlearning.utils.ScreenUtils;

/** 对 android.app.AlertDialog 的简单封装，所有 setter 返回自身 */
public class MyDailogBuilder {

    public interface OnCancelListener {
        void onCancel(AlertDialog dialog);
    }

    public interface OnConfirmListener {
        void onConfirm(AlertDialog dialog);
    }

    private final Context context;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;
    private View view;
    private boolean noFrame;
    private boolean singleButton;
    private boolean cancelable = true;
    /**
     * 0 leaves the window width as the theme sets it, because applyWidth acts only on values above
     * 0.
     */
    private float widthRatio;
    private boolean fullWidth;
    private AlertDialog dialog;

    public MyDailogBuilder(Context context) {
        this.context = context;
    }

    public MyDailogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public MyDailogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public MyDailogBuilder setPositiveButton(String text, OnConfirmListener listener) {
        positiveText = text;
        confirmListener = listener;
        return this;
    }

    public MyDailogBuilder setNegativeButton(String text, OnCancelListener listener) {
        negativeText = text;
        cancelListener = listener;
        return this;
    }

    /** 只显示确定按钮 */
    public MyDailogBuilder setSingleButton() {
        singleButton = true;
        return this;
    }

    /** noFrame 为 true 时 view 即整个对话框：无标题、无按钮、窗口背景透明 */
    public MyDailogBuilder setView(View view, boolean noFrame) {
        this.view = view;
        this.noFrame = noFrame;
        return this;
    }

    /** 对话框宽度占屏幕宽度的比例 */
    public MyDailogBuilder setWidthRatio(float ratio) {
        widthRatio = ratio;
        return this;
    }

    /** 占满屏幕宽度，窗口无内边距 */
    public MyDailogBuilder setFullWidth() {
        widthRatio = 1;
        fullWidth = true;
        return this;
    }

    public MyDailogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public MyDailogBuilder create() {
        if (dialog == null) {
            dialog = build();
        }
        return this;
    }

    public AlertDialog show() {
        create();
        dialog.show();
        afterShow(dialog);
        return dialog;
    }

    private AlertDialog build() {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        // With noFrame the title, message and both buttons are skipped, so afterShow finds no
        // button to bind.
        if (view != null && noFrame) {
            b.setView(view);
        } else {
            b.setTitle(title).setMessage(message);
            if (view != null) {
                b.setView(view);
            }
            if (positiveText != null) {
                b.setPositiveButton(positiveText, null);
            }
            // setSingleButton only drops the negative button; the positive one still needs
            // setPositiveButton.
            if (negativeText != null && !singleButton) {
                b.setNegativeButton(negativeText, null);
            }
        }
        b.setCancelable(cancelable);
        final AlertDialog d = b.create();
        // The transparent background lets the custom view's own shape show without the dialog
        // frame. It depends only on noFrame, even when no view is set.
        if (noFrame) {
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // 调用方直接 dialog.show() 时也生效
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface di) {
                afterShow(d);
            }
        });
        return d;
    }

    /** 按钮在显示后才存在；点击时交给回调，是否关闭由回调决定 */
    private void afterShow(AlertDialog d) {
        bindButton(d, AlertDialog.BUTTON_POSITIVE);
        bindButton(d, AlertDialog.BUTTON_NEGATIVE);
        applyWidth(d);
    }

    private void bindButton(final AlertDialog d, final int which) {
        View button = d.getButton(which);
        // getButton gives null for a button that was never added, such as both buttons with
        // noFrame, or the negative one after setSingleButton.
        if (button == null) {
            return;
        }
        // Each call replaces the click listener set before, so binding from both show() and the
        // OnShowListener still gives one callback per click.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (which == AlertDialog.BUTTON_POSITIVE && confirmListener != null) {
                    confirmListener.onConfirm(d);
                } else if (which == AlertDialog.BUTTON_NEGATIVE && cancelListener != null) {
                    cancelListener.onCancel(d);
                } else {
                    // Also reached for a positive button added with a null listener, which then
                    // just closes the dialog.
                    d.dismiss();
                }
            }
        });
    }

    private void applyWidth(AlertDialog d) {
        Window window = d.getWindow();
        if (window == null) {
            return;
        }
        if (fullWidth) {
            // Clearing the decor view's padding lets the content reach both screen edges once the
            // width is the full screen.
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
        if (widthRatio > 0) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Example: on a 1080 px wide screen, ratio 0.8 gives 864 px, and setFullWidth gives
            // 1080.
            lp.width = (int) (ScreenUtils.getScreenWidth(context) * widthRatio);
            window.setAttributes(lp);
        }
    }
}
