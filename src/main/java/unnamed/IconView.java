/*
 * Custom view that strokes one small line icon, picked by an enum ordinal and built once as a Path
 * in a 20 by 20 unit box that is scaled to the view at draw time. The first constructor picks
 * among four section icons drawn with a fixed stroke color, and these are stretched to fill the
 * view. The second picks among eighteen icons drawn in a caller-given color, adds a translucent
 * rounded background of that same color, and draws the icon at 60 percent of the smaller side
 * without distortion. The mode byte that each constructor sets tells onDraw which scaling to use;
 * the paint and path are not rebuilt after construction.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import java.util.List;

public final class IconView extends View {
    /**
     * Set to 0 by the section constructor and to 1 by the colored constructor; onDraw treats any
     * value other than 0 like 1.
     */
    public final byte mode;
    public final Paint paint;
    public final Path path;

    public IconView(SegmentedBarBuilder builder, Section section) {
        super(builder.ui.context);
        mode = 0;
        // Throws NullPointerException at once if section is null, before any paint is set up.
        section.getClass();
        // Round caps and joins keep the thin strokes smooth at small sizes.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.7f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(-7431760);
        this.paint = paint;
        this.path = new Path();
        // An ordinal outside 0..3 reaches default and throws AppException, so a new constant in
        // the section enum needs a matching case here.
        switch (section.ordinal()) {
            case 0: {
                // Two x origins times two y origins give a 2x2 grid of 6-unit rounded squares; for
                // example, origin (11.5, 2.5) spans x 11.5..17.5 and y 2.5..8.5, which leaves a
                // 3-unit gap between tiles.
                for (float f : new float[]{2.5f, 11.5f}) {
                    for (float f2 : new float[]{2.5f, 11.5f}) {
                        path.addRoundRect(new RectF(f, f2, f + 6.0f, f2 + 6.0f), 1.8f, 1.8f, Path.Direction.CW);
                    }
                }
                break;
            }
            case 1: {
                // A closed diamond sits on top, with two open chevrons below it spaced 3.6 units
                // apart; all three span x 2.5..17.5.
                path.moveTo(10.0f, 2.5f);
                path.lineTo(17.5f, 6.5f);
                path.lineTo(10.0f, 10.5f);
                path.lineTo(2.5f, 6.5f);
                path.close();
                path.moveTo(2.5f, 10.2f);
                path.lineTo(10.0f, 14.2f);
                path.lineTo(17.5f, 10.2f);
                path.moveTo(2.5f, 13.8f);
                path.lineTo(10.0f, 17.8f);
                path.lineTo(17.5f, 13.8f);
                break;
            }
            case 2: {
                // A head circle, plus an open shoulder curve made of two mirrored cubics that meet
                // at (10, 12.2).
                path.addCircle(10.0f, 6.6f, 3.4f, Path.Direction.CW);
                path.moveTo(3.5f, 17.5f);
                path.cubicTo(3.5f, 13.6f, 6.4f, 12.2f, 10.0f, 12.2f);
                path.cubicTo(13.6f, 12.2f, 16.5f, 13.6f, 16.5f, 17.5f);
                break;
            }
            case 3: {
                // each pair is (row y, knob x)
                Pair[] sliders = {new Pair(4.5f, 12.8f), new Pair(10.0f, 6.8f), new Pair(15.5f, 13.4f)};
                // For each row, a knob circle of radius 2.1 is added and the track line is split
                // around it, so the line stops at knob x minus 2.1 and starts again at knob x plus
                // 2.1; on the first row that gives 2.5..10.7 and 14.9..17.5 at y 4.5.
                for (Pair pair : (List<Pair>) ListUtils.asFixedList(sliders)) {
                    // Pair holds boxed values, so each coordinate is read back through Number.
                    float floatValue = ((Number) pair.first).floatValue();
                    float floatValue2 = ((Number) pair.second).floatValue();
                    path.addCircle(floatValue2, floatValue, 2.1f, Path.Direction.CW);
                    path.moveTo(2.5f, floatValue);
                    path.lineTo(floatValue2 - 2.1f, floatValue);
                    path.moveTo(floatValue2 + 2.1f, floatValue);
                    path.lineTo(17.5f, floatValue);
                }
                break;
            }
            default: {
                throw new AppException();
            }
        }
    }

    public IconView(Context context, AccountSource icon, int color) {
        super(context);
        mode = 1;
        // Throws at once on a null context; super(context) has already run by this point.
        context.getClass();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.7f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(color);
        this.paint = paint;
        this.path = new Path();
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The background is the stroke color at alpha 40 of 255, so the tint of the tile always
        // follows the icon color.
        gradientDrawable.setColor(Color.argb(40, Color.red(color), Color.green(color), Color.blue(color)));
        // The radius 9 is in dp, and multiplying by the display density turns it into pixels; for
        // example, density 3 gives a corner radius of 27 px.
        gradientDrawable.setCornerRadius(getResources().getDisplayMetrics().density * 9.0f);
        setBackground(gradientDrawable);
        // Ordinals 0..17 each build one icon; any other ordinal throws AppException, so a new
        // constant in this enum needs a case here.
        switch (icon.ordinal()) {
            case 0: {
                path.addCircle(10.0f, 10.0f, 6.8f, Path.Direction.CW);
                path.moveTo(10.0f, 3.2f);
                path.lineTo(10.0f, 16.8f);
                path.moveTo(10.0f, 6.5f);
                path.lineTo(13.6f, 6.5f);
                path.moveTo(10.0f, 10.0f);
                path.lineTo(16.6f, 10.0f);
                path.moveTo(10.0f, 13.5f);
                path.lineTo(13.6f, 13.5f);
                break;
            }
            case 1: {
                path.moveTo(10.0f, 2.8f);
                path.lineTo(16.0f, 5.0f);
                path.lineTo(16.0f, 9.6f);
                path.cubicTo(16.0f, 13.4f, 13.4f, 16.0f, 10.0f, 17.4f);
                path.cubicTo(6.6f, 16.0f, 4.0f, 13.4f, 4.0f, 9.6f);
                path.lineTo(4.0f, 5.0f);
                path.close();
                path.moveTo(7.2f, 10.0f);
                path.lineTo(9.2f, 12.0f);
                path.lineTo(12.9f, 8.2f);
                break;
            }
            case 2: {
                path.addRoundRect(new RectF(2.8f, 3.6f, 17.2f, 13.2f), 2.0f, 2.0f, Path.Direction.CW);
                path.moveTo(10.0f, 13.2f);
                path.lineTo(10.0f, 16.4f);
                path.moveTo(6.6f, 16.4f);
                path.lineTo(13.4f, 16.4f);
                break;
            }
            case 3: {
                // An upper half arc starting at 180 degrees and sweeping 180, a needle from the
                // hub, and a small hub circle at (10, 11.5).
                path.addArc(new RectF(3.0f, 4.5f, 17.0f, 18.5f), 180.0f, 180.0f);
                path.moveTo(10.0f, 11.5f);
                path.lineTo(13.4f, 7.6f);
                path.addCircle(10.0f, 11.5f, 0.9f, Path.Direction.CW);
                break;
            }
            case 4: {
                // each pair is (row y, knob x)
                Pair[] sliders = {new Pair(4.5f, 12.8f), new Pair(10.0f, 6.8f), new Pair(15.5f, 13.4f)};
                for (Pair pair : (List<Pair>) ListUtils.asFixedList(sliders)) {
                    float floatValue = ((Number) pair.first).floatValue();
                    float floatValue2 = ((Number) pair.second).floatValue();
                    path.addCircle(floatValue2, floatValue, 2.1f, Path.Direction.CW);
                    path.moveTo(2.5f, floatValue);
                    path.lineTo(floatValue2 - 2.1f, floatValue);
                    path.moveTo(floatValue2 + 2.1f, floatValue);
                    path.lineTo(17.5f, floatValue);
                }
                break;
            }
            case 5: {
                // The arc starts at -60 degrees and sweeps 300, which leaves a 60-degree gap; the
                // arrowhead lines meet at (6.7, 4.3), the arc's end point at 240 degrees on its
                // 6.6 radius.
                path.addArc(new RectF(3.4f, 3.4f, 16.6f, 16.6f), -60.0f, 300.0f);
                path.moveTo(5.8f, 6.7f);
                path.lineTo(6.7f, 4.3f);
                path.lineTo(4.1f, 3.85f);
                break;
            }
            case 6: {
                path.moveTo(2.8f, 9.4f);
                path.lineTo(17.2f, 3.2f);
                path.lineTo(12.6f, 17.0f);
                path.lineTo(9.4f, 11.0f);
                path.close();
                path.moveTo(9.4f, 11.0f);
                path.lineTo(17.2f, 3.2f);
                break;
            }
            case 7: {
                // A rounded body plus a shackle: two uprights joined by a cubic over the top, both
                // meeting the body's top edge at y 9.
                path.addRoundRect(new RectF(4.2f, 9.0f, 15.8f, 17.2f), 2.0f, 2.0f, Path.Direction.CW);
                path.moveTo(6.8f, 9.0f);
                path.lineTo(6.8f, 6.6f);
                path.cubicTo(6.8f, 2.4f, 13.2f, 2.4f, 13.2f, 6.6f);
                path.lineTo(13.2f, 9.0f);
                break;
            }
            case 8: {
                path.addCircle(6.6f, 10.0f, 3.6f, Path.Direction.CW);
                path.moveTo(10.2f, 10.0f);
                path.lineTo(17.4f, 10.0f);
                path.moveTo(14.6f, 10.0f);
                path.lineTo(14.6f, 12.8f);
                path.moveTo(17.0f, 10.0f);
                path.lineTo(17.0f, 12.2f);
                break;
            }
            case 9: {
                // The closed outline cuts off the top-right corner with a diagonal from (15.8,
                // 6.6) back to (12, 2.8); the next lines draw the fold of that corner, and the
                // last two draw text rows.
                path.moveTo(12.0f, 2.8f);
                path.lineTo(5.6f, 2.8f);
                path.cubicTo(4.7f, 2.8f, 4.2f, 3.3f, 4.2f, 4.2f);
                path.lineTo(4.2f, 15.8f);
                path.cubicTo(4.2f, 16.7f, 4.7f, 17.2f, 5.6f, 17.2f);
                path.lineTo(14.4f, 17.2f);
                path.cubicTo(15.3f, 17.2f, 15.8f, 16.7f, 15.8f, 15.8f);
                path.lineTo(15.8f, 6.6f);
                path.close();
                path.moveTo(12.0f, 2.8f);
                path.lineTo(12.0f, 6.6f);
                path.lineTo(15.8f, 6.6f);
                path.moveTo(7.2f, 10.0f);
                path.lineTo(12.8f, 10.0f);
                path.moveTo(7.2f, 13.2f);
                path.lineTo(11.0f, 13.2f);
                break;
            }
            case 10: {
                path.addCircle(10.0f, 10.0f, 7.0f, Path.Direction.CW);
                path.moveTo(10.0f, 9.0f);
                path.lineTo(10.0f, 13.8f);
                // A segment only 0.1 units long, drawn with round caps, shows as a dot above the
                // vertical bar.
                path.moveTo(10.0f, 6.3f);
                path.lineTo(10.0f, 6.4f);
                break;
            }
            case 11: {
                path.moveTo(3.5f, 7.0f);
                path.lineTo(16.5f, 7.0f);
                path.moveTo(13.5f, 4.0f);
                path.lineTo(16.5f, 7.0f);
                path.lineTo(13.5f, 10.0f);
                path.moveTo(16.5f, 13.0f);
                path.lineTo(3.5f, 13.0f);
                path.moveTo(6.5f, 10.0f);
                path.lineTo(3.5f, 13.0f);
                path.lineTo(6.5f, 16.0f);
                break;
            }
            case 12: {
                path.moveTo(2.8f, 9.6f);
                path.lineTo(10.0f, 3.4f);
                path.lineTo(17.2f, 9.6f);
                path.moveTo(5.0f, 7.8f);
                path.lineTo(5.0f, 16.6f);
                path.lineTo(15.0f, 16.6f);
                path.lineTo(15.0f, 7.8f);
                path.moveTo(8.5f, 16.6f);
                path.lineTo(8.5f, 12.2f);
                path.lineTo(11.5f, 12.2f);
                path.lineTo(11.5f, 16.6f);
                break;
            }
            case 13: {
                // A wide pill-shaped body, a plus sign on the left and two small circles on the
                // right.
                path.addRoundRect(new RectF(2.4f, 5.8f, 17.6f, 15.2f), 4.6f, 4.6f, Path.Direction.CW);
                path.moveTo(6.4f, 8.8f);
                path.lineTo(6.4f, 12.2f);
                path.moveTo(4.7f, 10.5f);
                path.lineTo(8.1f, 10.5f);
                path.addCircle(13.0f, 9.4f, 0.8f, Path.Direction.CW);
                path.addCircle(14.6f, 11.6f, 0.8f, Path.Direction.CW);
                break;
            }
            case 14: {
                path.moveTo(10.0f, 4.5f);
                path.lineTo(10.0f, 15.5f);
                path.moveTo(4.5f, 10.0f);
                path.lineTo(15.5f, 10.0f);
                break;
            }
            case 15: {
                path.addCircle(10.0f, 10.0f, 6.8f, Path.Direction.CW);
                // The diagonal's ends lie about 6.79 units from the center, just inside the 6.8
                // circle, so the round caps reach the ring.
                path.moveTo(5.2f, 14.8f);
                path.lineTo(14.8f, 5.2f);
                break;
            }
            case 16: {
                path.moveTo(10.0f, 3.0f);
                path.lineTo(10.0f, 12.0f);
                path.moveTo(6.6f, 8.6f);
                path.lineTo(10.0f, 12.0f);
                path.lineTo(13.4f, 8.6f);
                path.moveTo(3.4f, 12.2f);
                path.lineTo(3.4f, 15.0f);
                path.cubicTo(3.4f, 15.9f, 3.9f, 16.4f, 4.8f, 16.4f);
                path.lineTo(15.2f, 16.4f);
                path.cubicTo(16.1f, 16.4f, 16.6f, 15.9f, 16.6f, 15.0f);
                path.lineTo(16.6f, 12.2f);
                break;
            }
            case 17: {
                path.addCircle(10.0f, 6.9f, 3.1f, Path.Direction.CW);
                path.moveTo(4.0f, 17.0f);
                path.cubicTo(4.0f, 12.4f, 16.0f, 12.4f, 16.0f, 17.0f);
                break;
            }
            default: {
                throw new AppException();
            }
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        byte mode = this.mode;
        Paint paint = this.paint;
        Path path = this.path;
        // Throws at once if canvas is null.
        canvas.getClass();
        // Mode 0 stretches the 20-unit box separately on each axis, so a non-square view distorts
        // the icon; every other mode keeps its aspect.
        switch (mode) {
            default: {
                // icon drawn at 60% of the smaller side, centered
                float f = Math.min(getWidth(), getHeight()) * 0.6f;
                // save and restore keep the translate and scale from reaching anything drawn later
                // on this canvas.
                canvas.save();
                // For a 100 by 60 view, f is 36, so the box is shifted by (32, 12) and then scaled
                // by 1.8 to fill a centered 36-pixel square.
                canvas.translate((getWidth() - f) / 2.0f, (getHeight() - f) / 2.0f);
                float f2 = f / 20.0f;
                // The canvas scale also applies to the 1.7-unit stroke width, which becomes about
                // 3.1 px at scale 1.8.
                canvas.scale(f2, f2);
                canvas.drawPath(path, paint);
                canvas.restore();
                return;
            }
            case 0: {
                // path coordinates are in a 20x20 box, stretched to the view
                float f = getWidth() / 20.0f;
                float f2 = getHeight() / 20.0f;
                canvas.save();
                // A 200 by 100 view gives scales of 10 and 5, so strokes also come out wider
                // horizontally than vertically.
                canvas.scale(f, f2);
                canvas.drawPath(path, paint);
                canvas.restore();
                return;
            }
        }
    }
}
