package com.brisania.blackpinkjennie.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.brisania.blackpinkjennie.R;

/**
 * One shared full-screen progress dialog with a reference count. Each show increments showCounter,
 * and only the first one displays it. Each dismiss decrements the count, and the dialog closes at
 * zero.
 */
public class DialogAsync extends Dialog {

    public static DialogAsync dialogAsync;
    static Activity activity;
    static int showCounter = 0;

    public DialogAsync(@NonNull Activity context) {
        super(context);

    }

    public static DialogAsync getInstance(Activity activity1) {
        // The stored activity is replaced on every call. The dialog instance stays bound to the
        // activity it was first built with, so one left from a destroyed activity is replaced.
        if (dialogAsync == null || activity.isDestroyed()) {
            dialogAsync = new DialogAsync(activity1);
            showCounter = 0;
        }
        activity = activity1;

        return dialogAsync;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progr_dialog_custom);


        // The themed getColor overload exists only from API 23.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.trans_background, activity.getTheme())));
        else
            getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.trans_background)));

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // The back button cannot close it. Only dismiss does.
        setCancelable(false);

    }

    @Override
    public Window getWindow() {
        return super.getWindow();
    }

    @Override
    public void show() {
        Log.e("ProgressDialog", "Counter Show:" + showCounter + " act:" + activity.getClass().getSimpleName());
        showCounter++;
        // If the stored activity is destroyed, the instance and counter are reset so the next
        // getInstance builds a new dialog.
        if (!activity.isDestroyed()) {
            if (showCounter == 1) {
                try {
                    super.show();
                } catch (Exception e) {
                    Log.e("DIALOG EXCEP ON SHOW", e + "");
                }
            }
        } else {
            dialogAsync = null;
            showCounter = 0;
        }
    }

    @Override
    public void dismiss() {
        Log.e("ProgressDialog", "Counter Dismiss:" + showCounter + " act:" + activity.getClass().getSimpleName());

        showCounter--;
        // Nested callers keep the dialog open until the last dismiss. Extra dismisses below zero
        // are clamped back to 0, also once the stored activity is destroyed, when the catch
        // below takes the window's error.
        if (showCounter <= 0) {
            try {
                super.dismiss();
            } catch (Exception e) {
                Log.e("DIALOG EXCEP ON DISMISS", e + "");
            }
            dialogAsync = null;
            showCounter = 0;
        }
    }

}
