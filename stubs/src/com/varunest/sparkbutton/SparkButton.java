// Stand-in for the SparkButton library's heart button (the library is not served by any registry
// here): a tap toggles it and reports the new state; setChecked only shows a state. Checked is a
// pink disc, unchecked a grey one, both rimmed in white. No animation.
package com.varunest.sparkbutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SparkButton extends ImageView {
    private static final int CHECKED_COLOR = 0xFFE91E63;
    private static final int UNCHECKED_COLOR = 0xFF9E9E9E;
    private boolean checked;
    private SparkEventListener listener;

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        show();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                checked = !checked;
                show();
                if (listener != null) {
                    listener.onEvent(SparkButton.this, checked);
                }
            }
        });
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        show();
    }

    public void setEventListener(SparkEventListener listener) {
        this.listener = listener;
    }

    private void show() {
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(checked ? CHECKED_COLOR : UNCHECKED_COLOR);
        // a white rim keeps it visible on any wallpaper
        disc.setStroke(Math.round(2 * getResources().getDisplayMetrics().density), 0xFFFFFFFF);
        setImageDrawable(disc);
    }
}
