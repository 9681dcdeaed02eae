/*
 * Draws an analogue clock onto any canvas: the shared face bitmap centred, then each hand as a
 * round-capped line from the canvas centre. Hand length and thickness scale with the face's
 * half-width, so a larger face gets longer and thicker hands. clockBitmap must be set before draw
 * is called, or reading its width throws a NullPointerException. One Paint is shared by all hands,
 * and each drawHand call sets its colour and width before drawing.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Calendar;

/**
 * The clock that the wallpaper draws: the theme's face centred on the canvas, with hour and minute
 * hands and, when asked, a second hand, pointing from its centre at the given time.
 */
public class ClockFace {

    /**
     * The theme's face, square at 60% of the screen width. SettingsFragment sets it when the theme
     * changes; LiveWallpaperService loads it from the preferences while it is null.
     */
    public static Bitmap clockBitmap;

    /**
     * Anti-aliasing softens the edges of a line, so only pixels along the middle of a hand are
     * exactly its colour.
     */
    private final Paint handPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    ClockFace() {
        handPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Worked example with a 200 px face (radius 100): the hour hand is 50 long and 10 wide, the
     * minute hand 75 and 6.25, the second hand 90 and 2.5. At 3:30 the hour hand is at (3 + 0.5) ×
     * 30 = 105° and the minute hand at 180°. Calendar.HOUR runs 0–11, so noon reads 0 and points
     * at twelve.
     */
    void draw(Canvas canvas, Calendar time, boolean showSecondHand) {
        float centerX = canvas.getWidth() / 2f;
        float centerY = canvas.getHeight() / 2f;
        canvas.drawBitmap(clockBitmap, centerX - clockBitmap.getWidth() / 2f,
                centerY - clockBitmap.getHeight() / 2f, null);

        float radius = clockBitmap.getWidth() / 2f;
        int minutes = time.get(Calendar.MINUTE);
        // Degrees clockwise from twelve: 30 an hour for the hour hand, 6 a minute or second.
        drawHand(canvas, centerX, centerY, (time.get(Calendar.HOUR) + minutes / 60f) * 30,
                radius * 0.5f, radius / 10, Color.BLACK);
        drawHand(canvas, centerX, centerY, minutes * 6, radius * 0.75f, radius / 16, Color.DKGRAY);
        if (showSecondHand) {
            drawHand(canvas, centerX, centerY, time.get(Calendar.SECOND) * 6, radius * 0.9f,
                    radius / 40, Color.RED);
        }
    }

    private void drawHand(Canvas canvas, float centerX, float centerY, float degrees, float length,
                          float width, int color) {
        double angle = Math.toRadians(degrees);
        handPaint.setColor(color);
        handPaint.setStrokeWidth(width);
        // x uses sin and y subtracts cos because screen y grows downward. At 90° (three o'clock)
        // the end is length to the right at the same height; at 0° it is length straight up.
        canvas.drawLine(centerX, centerY, centerX + (float) (length * Math.sin(angle)),
                centerY - (float) (length * Math.cos(angle)), handPaint);
    }
}
