package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A shape outline being built: its arcs, the shadow segments along them, the current point and
 * the current shadow angle.
 */
public final class DrawSurface {
    public final List arcs = new ArrayList();
    public final List segments = new ArrayList();
    public float startY;
    public float pointX;
    public float pointY;
    public float angle;
    public float endShadowAngle;

    /** Starts over at (0, startY) with the shadow turned to shadowStart and ending shadowSweep later. */
    public final void addEdge(float startY, float shadowStart, float shadowSweep) {
        this.arcs.clear();
        this.segments.clear();
        this.startY = startY;
        this.pointX = 0.0f;
        this.pointY = startY;
        this.angle = shadowStart;
        this.endShadowAngle = (shadowStart + shadowSweep) % 360.0f;
    }

    /** Turns the shadow to the given angle before the next segment. */
    public final void setRotation(float shadowAngle) {
        this.angle = shadowAngle;
    }
}
