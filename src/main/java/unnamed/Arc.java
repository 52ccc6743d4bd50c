package unnamed;

/** An arc of the oval inside left, top, right, bottom, from startAngle over sweepAngle degrees. */
public final class Arc {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public float startAngle;
    public float sweepAngle;

    public Arc(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
