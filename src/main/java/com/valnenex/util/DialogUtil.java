package com.valnenex.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.valnenex.callback2.InstallReadyListener;

public final class DialogUtil {

    public static ProgressDialog progressDialog;


    public static String decode(byte[] inArray) {

        int j;
        int arrayLength = inArray.length;
        inArray[0] = (byte) (((inArray[0] << 4) & 0xF0) | ((inArray[0] >> 4) & 0x0F));
        for (j = 1; j < arrayLength; j++) {
            inArray[j] = (byte) ((inArray[j] & 0xFF) ^ (inArray[j - 1] & 0xFF));
        }

        return new String(inArray, 0, arrayLength);
    }

    public static boolean isPackageInstalled(Context context,
                                             String pkgName) {
        boolean flag = false;
        if (context != null && pkgName != null && !"".equals(pkgName)) {
            try {
                PackageManager pm = context.getPackageManager();
                pm.getApplicationInfo(pkgName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);// PackageManager.GET_UNINSTALLED_PACKAGES代表已删除，但还有安装目录的；
                flag = true;
            } catch (PackageManager.NameNotFoundException e) {
                flag = false;
            }
        }
        return flag;
    }


    public static void showAlert(Context context,
                                 String msg, String pkgName, InstallReadyListener installReadyListener) {
        if (context != null) {
            TextView msgview = new TextView(context);
            msgview.setText(pkgName);
            msgview.setTextColor(Color.RED);
            msgview.setGravity(Gravity.CENTER);
            msgview.setPadding(0, 0, 0, 10);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(msg).setView(msgview).setPositiveButton("确定", new ConfirmClickListener(installReadyListener)).setOnKeyListener(new DismissKeyListener(installReadyListener));
            AlertDialog dialog = builder.create();
            if (dialog.getContext() != null
                    && dialog.getWindow() != null) {
                dialog.show();
            }
        }
    }

    public static void dismissProgress(){
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog =null;
        }
    }

}
