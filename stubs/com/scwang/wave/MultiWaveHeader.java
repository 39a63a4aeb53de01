/* Stand-in for MultiWaveHeader: a view that paints a wave, shaded from its start colour to its close colour. */
package com.scwang.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class MultiWaveHeader extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int startColor;
    private int closeColor;

    public MultiWaveHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartColor(int color) {
        startColor = color;
        invalidate();
    }

    public void setCloseColor(int color) {
        closeColor = color;
        invalidate();
    }

    /**
     * Draws one still wave, where the library's header animates its waves.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        paint.setShader(new LinearGradient(0, 0, w, h, startColor, closeColor, Shader.TileMode.CLAMP));
        Path wave = new Path();
        wave.moveTo(0, 0);
        wave.lineTo(0, h * 0.8f);
        wave.quadTo(w * 0.25f, h, w * 0.5f, h * 0.8f);
        wave.quadTo(w * 0.75f, h * 0.6f, w, h * 0.8f);
        wave.lineTo(w, 0);
        wave.close();
        canvas.drawPath(wave, paint);
    }
}
