// Stands in for TextDrawable (com.amulyakhare:com.amulyakhare.textdrawable), which no registry serves here:
// a round badge filled with a colour and showing a letter, built through TextDrawable.builder().buildRound(text, color).
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class TextDrawable extends Drawable {

    private final String text;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint letter = new Paint(Paint.ANTI_ALIAS_FLAG);

    private TextDrawable(String text, int color) {
        this.text = text;
        fill.setColor(color);
        letter.setColor(Color.WHITE);
        letter.setTextAlign(Paint.Align.CENTER);
    }

    public static IBuilder builder() {
        return new IBuilder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float radius = Math.min(b.width(), b.height()) / 2f;
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, fill);
        letter.setTextSize(radius);
        float baseline = b.exactCenterY() - (letter.descent() + letter.ascent()) / 2f;
        canvas.drawText(text, b.exactCenterX(), baseline, letter);
    }

    @Override
    public void setAlpha(int alpha) {
        fill.setAlpha(alpha);
        letter.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fill.setColorFilter(colorFilter);
        letter.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** Builds the drawable. */
    public static class IBuilder {
        /**
         * This builder offers only the round shape, while the library's builder also builds
         * rectangles and rounded rectangles and can first take settings such as font, text colour
         * and border.
         */
        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(text, color);
        }
    }
}
