/*
 * Button whose typeface can be set in XML through a font attribute. Each constructor that gets an
 * AttributeSet calls applyAttributes, which reads the font name, recycles the TypedArray and
 * passes the name to setupFontFace. That method asks the shared FontCache for the Typeface, which
 * FontCache creates from the app's assets on first use and then reuses.
 */
package com.cydavia.module.ficomponent;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

public class FiFontButton extends Button{

    private String fontName;
    /**
     * With no AttributeSet no font name is read, so the inherited typeface stays.
     */
    public FiFontButton(Context context){
        super(context);
    }

    public FiFontButton(Context context, AttributeSet attrs){
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public FiFontButton(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FiFontButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FiFontButton);
        fontName = a.getString(R.styleable.FiFontButton_font);
        a.recycle();
        setupFontFace(fontName);
    }

    private void setupFontFace(String fontName) {
        // Skipped in the layout editor preview and when the attribute is absent (getString gives
        // null), leaving the inherited typeface.
        if (!this.isInEditMode() && fontName != null) {
            setTypeface(FontCache.getInstance().getTypeface(getContext(), fontName));
        }
    }
}
