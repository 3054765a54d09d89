/*
 * Holds a Context and builds ready-made dialogs with MyDailogBuilder.
 */
package com.valrira.pmlearning.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** 常用的几个提示框 */
public class DialogHelper {

    private final Context context;

    public DialogHelper(Context context) {
        this.context = context;
    }

    /** 今日任务完成提示 */
    public void showTaskSuccessDialog(int taskCount, int credits) {
        // Example: taskCount 3 and credits 20 give a two-line message naming 3 tasks and 20
        // credits. The single button only dismisses the dialog.
        new MyDailogBuilder(context)
                .setTitle("任务完成")
                .setMessage("恭喜你今天完成了" + taskCount + "个任务\n获得" + credits + "积分")
                .setSingleButton()
                .setPositiveButton("知道了", new MyDailogBuilder.OnConfirmListener() {
                    @Override
                    public void onConfirm(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }
}
