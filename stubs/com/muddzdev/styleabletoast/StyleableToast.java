// Stand-in for the StyleableToast library (com.muddzdev:styleabletoast): a Toast whose text and background colours come from a style.
package com.muddzdev.styleabletoast;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

public class StyleableToast {
    // Attrs must be in ascending id order for obtainStyledAttributes.
    private static final int[] ATTRS = {android.R.attr.colorBackground, android.R.attr.textColor};
    private final Toast toast;

    private StyleableToast(Context context, String text, int duration, int style) {
        int background = Color.DKGRAY, textColor = Color.WHITE;
        if (style != 0) {
            try {
                // Only the platform colorBackground and textColor are read from the style; the
                // library reads its own attributes, such as stColorBackground and stTextColor.
                TypedArray a = context.obtainStyledAttributes(style, ATTRS);
                background = a.getColor(0, background);
                textColor = a.getColor(1, textColor);
                a.recycle();
            } catch (Resources.NotFoundException ignored) {
            }
        }
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(background);
        shape.setCornerRadius(24 * density);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(textColor);
        view.setBackground(shape);
        view.setPadding((int) (16 * density), (int) (10 * density), (int) (16 * density), (int) (10 * density));
        toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(view);
    }

    public static StyleableToast makeText(Context context, String text, int duration, int style) {
        return new StyleableToast(context, text, duration, style);
    }

    public void show() {
        toast.show();
    }
}
