/*
 * Applies font files from the app's assets to TextViews, choosing the regular or bold file from
 * the view's current style, and wraps text in a span that carries a given Typeface.
 */
package com.melnebex.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melnebex.drivekit.common.ui.utils.CustomTypefaceSpan;

public class TypeFaceSetter {

    /**
     * Paths relative to the assets folder, passed to Typeface.createFromAsset.
     */
    public static class FontUrl {
        public static final String REGULAR = "fonts/primary.ttf";
        public static final String BOLD = "fonts/primary_bold.ttf";
        public static final String SECONDARY = "fonts/secondary.ttf";
    }

    public static void setTypeface(TextView textView) {
        setTypeface(textView, null, FontUrl.REGULAR, FontUrl.BOLD);
    }

    public static void setTypeface(TextView textView, AttributeSet attrs) {
        setTypeface(textView, attrs, FontUrl.REGULAR, FontUrl.BOLD);
    }

    public static void setTypeface(TextView textView, String regularTypefaceFileName, String boldTypefaceFileName) {
        setTypeface(textView, null, regularTypefaceFileName, boldTypefaceFileName);
    }

    /**
     * The style comes from the view's current typeface, else from the android:textStyle XML
     * attribute, else 0 (normal). Only a style exactly equal to BOLD selects the bold file; italic
     * and bold-italic load the regular file, and the style value is still passed to setTypeface. A
     * null view, or a view without a context, is left unchanged.
     */
    public static void setTypeface(TextView textView, AttributeSet attrs, String regularTypefaceFileName, String boldTypefaceFileName) {
        if (textView != null) {
            int typeface = 0;
            if (textView.getTypeface() != null)
                typeface = textView.getTypeface().getStyle();
            else {
                if (attrs != null) {
                    typeface = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                            "textStyle", 0);
                }
            }
            String typefaceFileName = regularTypefaceFileName;
            if (typeface == Typeface.BOLD)
                typefaceFileName = boldTypefaceFileName;

            if (textView.getContext() != null) {
                Typeface font = Typeface.createFromAsset(textView.getContext().getAssets(), typefaceFileName);
                textView.setTypeface(font, typeface);
            }
        }
    }

    /**
     * Uses one file for both styles, so bold views get the same font file.
     */
    public static void setTypeface(TextView textView, String typefaceFileName) {
        setTypeface(textView, typefaceFileName, typefaceFileName);
    }

    /**
     * Loads a new Typeface from the assets on each call.
     */
    public static Typeface getPrimaryFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), FontUrl.REGULAR);
    }

    public static Typeface getSecondaryFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), FontUrl.SECONDARY);
    }

    /**
     * Covers the whole text with SPAN_EXCLUSIVE_EXCLUSIVE, so text later inserted at either end is
     * not styled by this span.
     */
    public static SpannableString setTypeface(Typeface typeface, CharSequence charSequence) {
        SpannableString spannableString = new SpannableString(charSequence);
        spannableString.setSpan(new CustomTypefaceSpan(typeface, null), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
