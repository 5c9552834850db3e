/*
 * A settings row assembled in code: a TextViewFont title that takes the free width, followed by a
 * warning icon that setWarning shows and hideWarning hides.
 */
package com.melnebex.view.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnebex.R;

/**
 * A settings entry: its title (the layout's android:text) and a warning sign shown on demand.
 */
public class ButtonSettings extends LinearLayout {

    private final TextView textView;
    private final ImageView warning;

    public ButtonSettings(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        textView = new TextViewFont(context);
        // The title is read from the raw attributes as a resource id; a literal string or a
        // missing attribute yields 0, and the title then stays empty.
        int text = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
        if (text != 0) {
            textView.setText(text);
        }
        // Zero width with weight 1 lets the title fill the row and push the icon to its end.
        addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        warning = new ImageView(context);
        warning.setImageResource(R.drawable.ic_settings_warning);
        warning.setVisibility(View.GONE);
        addView(warning);
    }

    public TextView getTextView() {
        return textView;
    }

    public void setWarning() {
        warning.setVisibility(View.VISIBLE);
    }

    public void hideWarning() {
        warning.setVisibility(View.GONE);
    }
}
