// Stand-in for the OmegaCenterIconButton library (com.omega_r.libs): a button that centres its left icon and text together.
package com.omega_r.libs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import androidx.appcompat.widget.AppCompatButton;

public class OmegaCenterIconButton extends AppCompatButton {
    public OmegaCenterIconButton(Context context) {
        this(context, null);
    }

    public OmegaCenterIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Content is laid out from the left and then shifted by half the free width in onDraw.
        setGravity(Gravity.LEFT | (getGravity() & Gravity.VERTICAL_GRAVITY_MASK));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float content = 0;
        Layout layout = getLayout();
        if (layout != null) {
            for (int i = 0; i < layout.getLineCount(); i++) content = Math.max(content, layout.getLineWidth(i));
        }
        Drawable icon = getCompoundDrawables()[0];
        if (icon != null) content += icon.getBounds().width() + getCompoundDrawablePadding();
        float shift = Math.max(0, (getWidth() - getPaddingLeft() - getPaddingRight() - content) / 2);
        canvas.save();
        canvas.translate(shift, 0);
        super.onDraw(canvas);
        canvas.restore();
    }
}
