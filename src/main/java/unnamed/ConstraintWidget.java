package unnamed;

import android.view.View;

import java.util.ArrayList;

/** A widget of the constraint solver (ConstraintLayout ConstraintWidget): anchors, chain links, sizes and per-axis match settings. */
public class ConstraintWidget {
    public final ConstraintAnchor leftAnchor = new ConstraintAnchor(this, 2);
    public final ConstraintAnchor topAnchor = new ConstraintAnchor(this, 3);
    public final ConstraintAnchor rightAnchor = new ConstraintAnchor(this, 4);
    public final ConstraintAnchor bottomAnchor = new ConstraintAnchor(this, 5);
    public final ConstraintAnchor baselineAnchor = new ConstraintAnchor(this, 6);
    public final ConstraintAnchor centerAnchor = new ConstraintAnchor(this, 7);
    /** left, right, top, bottom, baseline, center: index 0/1 is the horizontal pair, 2/3 the vertical pair. */
    public final ConstraintAnchor[] anchorArray = {leftAnchor, rightAnchor, topAnchor, bottomAnchor, baselineAnchor, centerAnchor};
    public final ConstraintAnchor[] anchors = anchorArray;
    public final ArrayList listAnchors = new ArrayList();
    public ConstraintWidget parent;
    public final ConstraintWidget[] chainNext = new ConstraintWidget[2];
    public final ConstraintWidget[] chainPrev = new ConstraintWidget[2];
    /** 1 fixed, 2 wrap content, 3 match constraint, 4 match parent. */
    public final int[] dimensionBehavior = {1, 1};
    public final int[] matchConstraintDefault = new int[2];
    public final float[] weight = {-1.0f, -1.0f};
    public int visibility;
    /** 0 spread, 1 spread inside, 2 packed. */
    public int horizontalChainStyle;
    public int verticalChainStyle;
    public float horizontalBias = 0.5f;
    public float verticalBias = 0.5f;
    /** The widget's horizontal and vertical measure runs, when it takes part in the direct pass. */
    public Host horizontal;
    public Host vertical;
    public int positionX;
    public int positionY;
    int width;
    int height;

    public ConstraintWidget() {
        listAnchors.add(leftAnchor);
        listAnchors.add(topAnchor);
        listAnchors.add(rightAnchor);
        listAnchors.add(bottomAnchor);
        listAnchors.add(centerAnchor);
        listAnchors.add(baselineAnchor);
    }

    /** The anchor of a type: 2 left, 3 top, 4 right, 5 bottom, 6 baseline, 7 center. */
    public ConstraintAnchor getAnchor(int type) {
        switch (type) {
            case 2: return leftAnchor;
            case 3: return topAnchor;
            case 4: return rightAnchor;
            case 5: return bottomAnchor;
            case 6: return baselineAnchor;
            case 7: return centerAnchor;
            default: return null;
        }
    }

    /** Forgets the chain links of one axis before a chain is walked again. */
    public void resetOrientation(int orientation) {
        chainNext[orientation] = null;
        chainPrev[orientation] = null;
    }

    public int getWidth() {
        return visibility == View.GONE ? 0 : width;
    }

    public int getHeight() {
        return visibility == View.GONE ? 0 : height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean allowsSolving() {
        return visibility != View.GONE;
    }

    /** Gives each anchor its solver variable. */
    public void addToSolver(LinearSystem system) {
        for (ConstraintAnchor anchor : anchorArray) {
            system.createObjectVariable(anchor);
        }
    }

    /** Reads the solved anchor positions back into position and size. */
    public void updateFromSolver(LinearSystem system) {
        int left = LinearSystem.getObjectVariableValue(leftAnchor);
        int top = LinearSystem.getObjectVariableValue(topAnchor);
        positionX = left;
        positionY = top;
        setWidth(LinearSystem.getObjectVariableValue(rightAnchor) - left);
        setHeight(LinearSystem.getObjectVariableValue(bottomAnchor) - top);
    }
}
