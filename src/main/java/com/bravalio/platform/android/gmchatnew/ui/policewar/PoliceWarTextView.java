/*
 * A TextView in one of two asset fonts, with an optional outline and drop shadow. The outline is
 * drawn in onDraw: the text is first painted in stroke style with the stroke colour, then the
 * normal fill is drawn on top. During that first pass the text colour is swapped and then
 * restored, and invalidate is suppressed so those swaps don't schedule another draw. The shadow
 * uses the TextView's own shadow layer.
 */
package com.bravalio.platform.android.gmchatnew.ui.policewar;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

/** Text in one of the police-war fonts, with an optional outline and drop shadow. */
public class PoliceWarTextView extends TextView {

    public enum FontType {
        SAIRA("fonts/pw_saira.ttf"),
        HEAD("fonts/pw_head.ttf");

        private final String path;
        private Typeface typeface;

        FontType(String path) {
            this.path = path;
        }

        /**
         * Loaded from assets on first use and kept in the enum constant, so every view with this
         * font shares one Typeface.
         */
        Typeface typeface(Context context) {
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
            }
            return typeface;
        }
    }

    private int strokeColor;
    private float strokeWidth;
    private boolean drawingStroke;

    public PoliceWarTextView(Context context, FontType fontType, boolean bold) {
        super(context);
        // Typeface.BOLD applies bold styling to the loaded font. If that font has no bold face,
        // the platform synthesises one.
        setTypeface(fontType.typeface(context), bold ? Typeface.BOLD : Typeface.NORMAL);
    }

    public void setStrokeColor(String color) {
        // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a known colour name, and throws
        // IllegalArgumentException for any other string.
        strokeColor = Color.parseColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        invalidate();
    }

    public void setShadowColor(String color) {
        // Shadow radius of ui2px(2), x offset 0 and y offset ui2px(2), so the shadow falls
        // straight below the text.
        setShadowLayer(ui2px(2), 0, ui2px(2), Color.parseColor(color));
    }

    @Override
    public void invalidate() {
        // the colour swaps in onDraw must not schedule another draw
        if (!drawingStroke) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A width of 0 or less skips the outline pass, leaving only the normal draw.
        if (strokeWidth > 0) {
            // The whole ColorStateList is saved, so pressed and disabled colours come back intact,
            // not just the current colour.
            ColorStateList colors = getTextColors();
            drawingStroke = true;
            setTextColor(strokeColor);
            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setStrokeWidth(strokeWidth);
            super.onDraw(canvas);
            // The paint is reset to FILL before the colours are restored, so the second pass draws
            // solid text.
            getPaint().setStyle(Paint.Style.FILL);
            setTextColor(colors);
            drawingStroke = false;
        }
        // The fill is drawn after the stroke, so it covers the inner half of the outline and only
        // the outer edge shows.
        super.onDraw(canvas);
    }
}
