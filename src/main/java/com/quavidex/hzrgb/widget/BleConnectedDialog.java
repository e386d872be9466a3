/*
 * Builds and shows a borderless dialog from the activity_open_connected_dialog layout as soon as
 * it is constructed. The window is given a transparent background and no title, shown, and then
 * resized to the screen width minus 100dp before its content view is set. Touches outside the
 * dialog do not dismiss it, and it holds a selection callback plus the DONE and CANCEL codes.
 */
package com.quavidex.hzrgb.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quavidex.hzrgb.R;

public class BleConnectedDialog {

    private String message;
    /**
     * Public so callers can dismiss the dialog themselves.
     */
    public Dialog dialog;
    private View dialog_view;
    public static final int DONE = 0;
    public static final int CANCEL = 1;

    private DeleDialogCallback mDeleDialogCallback;

    public interface DeleDialogCallback {
        public void onDeleDialogSelect(int where);
    }

    /**
     * Creating the object shows the dialog immediately; the context must be an Activity, because
     * it is cast to one to get the window manager.
     */
    public BleConnectedDialog(Context context, String title, DeleDialogCallback callback) {
        this.mDeleDialogCallback = callback;
        showdialog(context, title, message);
    }

    private void showdialog(Context context, String title, String message) {

        dialog_view = LayoutInflater.from(context).inflate(R.layout.activity_open_connected_dialog, null);

        if (dialog == null) {
            dialog = new Dialog(context, R.style.customDialog);//创建Dialog使用style自定义的样式
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            //创建一个WindowManager窗口，设置dialog的样式
            WindowManager m = ((Activity) context).getWindowManager();
            Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
            float scale = context.getResources().getDisplayMetrics().density;
            // For example, a 1080-pixel-wide screen with density 3.0 gives 100 × 3.0 + 0.5 =
            // 300.5, truncated to 300, so the dialog is 780 pixels wide.
            p.width = d.getWidth() - (int) (100.0f * scale + 0.5f); //宽度为屏宽减去100dp
            dialog.getWindow().setAttributes(p); //设置生效
            dialog.getWindow().setContentView(dialog_view);//设置Dialog的布局

        }
        // Applied outside the null check, so it holds whichever branch ran.
        dialog.setCanceledOnTouchOutside(false);

    }
}
