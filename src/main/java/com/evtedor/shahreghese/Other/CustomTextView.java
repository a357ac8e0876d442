/*
 * Text view that sets a typeface loaded from the app's assets in every constructor, so it looks
 * the same whether built in code or inflated from a layout.
 */
package com.evtedor.shahreghese.Other;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context) {
        super(context);
        initial(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial(context);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initial(context);
    }

    private void initial(Context context) {
        // A new Typeface is read from the asset file for each view; if the file is absent under
        // assets/fonts, createFromAsset throws and the view cannot be created.
        Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/aviny.ttf");
        setTypeface(tf);
    }

}
