/*
 * Adds a quarter-circle corner to a DrawSurface. It draws an edge and a 90-degree arc from 180 to
 * 270 degrees inside a square of side 2·width·height, then moves the current point to the arc's
 * end.
 */
package unnamed;

public final class QuarterCornerShape extends CommonHelper {
  @Override
  public final void applyTransform(DrawSurface surface, float width, float height) {
    surface.addEdge(height * width, 180.0f, 90.0f);
    float radius = height * 2.0f * width;
    Arc reflectionPath = new Arc(0.0f, 0.0f, radius, radius);
    reflectionPath.startAngle = 180.0f;
    reflectionPath.sweepAngle = 90.0f;
    surface.arcs.add(reflectionPath);
    ArcSegment segment = new ArcSegment(reflectionPath);
    surface.setRotation(180.0f);
    surface.segments.add(segment);
    surface.angle = 270.0f;
    float centerX = (0.0f + radius) * 0.5f;
    float f = (radius - 0.0f) / 2.0f;
    // cos 270° is about 0 and sin 270° is −1, so the point lands at (radius/2, 0), the top middle
    // of the arc's box.
    surface.pointX = (float) Math.cos(Math.toRadians(270.0d)) * f + centerX;
    surface.pointY = f * (float) Math.sin(Math.toRadians(270.0d)) + centerX;
  }
}
