package com.brisania.blackpinkjennie.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

public class Methods {
    private Context context;

    public Methods(Context context) {
        this.context = context;
    }

    /**
     * Width of one grid column when the screen is split into columns with padding dp between and
     * around them.
     */
    public int getColumnWidth(int columns, int padding) {
        float paddingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, context.getResources().getDisplayMetrics());
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return (int) ((screenWidth - ((columns + 1) * paddingPx)) / columns);
    }

    /**
     * Material's Snackbar cannot be linked into this build, so the message shows as a toast.
     */
    public void showSnackBar(View view, String message) {
        Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG).show();
    }
}
