// Stand-in for LovelyDialog's LovelyTextInputDialog (com.yarolegovich:lovely-dialog): a text input dialog with a coloured top bar.
package com.yarolegovich.lovelydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

public class LovelyTextInputDialog {
    public interface TextFilter {
        boolean check(String text);
    }

    public interface OnTextInputConfirmListener {
        void onTextInputConfirmed(String text);
    }

    private final Context context;
    private final Dialog dialog;
    private final LinearLayout topBar;
    private final ImageView icon;
    private final TextView title, message, error;
    private final EditText input;
    private final Button confirm;
    private TextFilter filter;
    private OnTextInputConfirmListener listener;

    public LovelyTextInputDialog(Context context, int theme) {
        this.context = context;
        dialog = new Dialog(context, theme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(16);
        topBar = new LinearLayout(context);
        topBar.setId(android.R.id.background);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setPadding(pad, pad, pad, pad);
        icon = new ImageView(context);
        icon.setId(android.R.id.icon);
        icon.setVisibility(View.GONE);
        topBar.addView(icon, new LinearLayout.LayoutParams(dp(40), dp(40)));
        // The title goes in the coloured bar beside the icon, in white text, whereas LovelyDialog
        // shows the icon in the coloured bar and the title below it.
        title = text(android.R.id.title, Color.WHITE, 20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding(pad, 0, 0, 0);
        topBar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        message = text(android.R.id.summary, Color.DKGRAY, 16);
        message.setVisibility(View.GONE);
        input = new EditText(context);
        input.setId(android.R.id.edit);
        input.setSingleLine(true);
        error = text(android.R.id.hint, 0xFFD32F2F, 14);
        error.setVisibility(View.GONE);
        confirm = new Button(context);
        confirm.setId(android.R.id.button1);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> onConfirm());
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(pad, pad, pad, pad / 2);
        body.addView(message);
        body.addView(input);
        body.addView(error);
        LinearLayout.LayoutParams end = new LinearLayout.LayoutParams(-2, -2);
        end.gravity = Gravity.END;
        body.addView(confirm, end);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(topBar);
        root.addView(body);
        dialog.setContentView(root);
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    private TextView text(int id, int color, int sp) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setTextColor(color);
        view.setTextSize(sp);
        return view;
    }

    private void onConfirm() {
        String text = input.getText().toString();
        if (filter != null && !filter.check(text)) {
            error.setVisibility(View.VISIBLE);
            return;
        }
        dialog.dismiss();
        if (listener != null) listener.onTextInputConfirmed(text);
    }

    public LovelyTextInputDialog setTopColorRes(int colorRes) {
        topBar.setBackgroundColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    public LovelyTextInputDialog setTitle(int stringRes) {
        title.setText(stringRes);
        return this;
    }

    public LovelyTextInputDialog setMessage(CharSequence text) {
        message.setText(text);
        message.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public LovelyTextInputDialog setIcon(int drawableRes) {
        icon.setImageResource(drawableRes);
        icon.setVisibility(View.VISIBLE);
        return this;
    }

    public LovelyTextInputDialog setInputFilter(String errorText, TextFilter filter) {
        error.setText(errorText);
        this.filter = filter;
        return this;
    }

    public LovelyTextInputDialog setInitialInput(String text) {
        input.setText(text);
        input.setSelection(input.getText().length());
        return this;
    }

    public LovelyTextInputDialog setConfirmButton(int textRes, OnTextInputConfirmListener listener) {
        confirm.setText(textRes);
        this.listener = listener;
        return this;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }
}
