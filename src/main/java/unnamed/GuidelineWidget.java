/*
 * A guideline widget: it has no thickness and a single anchor. It is placed a fixed distance from
 * its parent's start, a fixed distance from its parent's end, or at a fraction of the parent's end
 * position. Orientation 0 works on the top anchor and ends with a Y position and the parent's
 * width; orientation 1 works on the left anchor and ends with an X position and the parent's
 * height. addToSolver turns the chosen placement into solver equations, and updateFromSolver reads
 * the solved value back.
 */
package unnamed;

import java.util.ArrayList;

public final class GuidelineWidget extends ConstraintWidget {
    public float guidePercent = -1.0f;
    public int orientation;
    public int guideBegin = -1;
    public int guideEnd = -1;
    /**
     * Starts as the inherited top anchor; setOrientation(1) replaces it with leftAnchor.
     */
    public ConstraintAnchor anchor = topAnchor;

    public GuidelineWidget() {
        this.orientation = 0;
        // Only this anchor is exposed: listAnchors holds it alone and every anchorArray slot
        // points to it.
        this.listAnchors.clear();
        this.listAnchors.add(this.anchor);
        int length = this.anchorArray.length;
        for (int i = 0; i < length; i++) {
            this.anchorArray[i] = this.anchor;
        }
    }

    @Override
    public final void addToSolver(LinearSystem system) {
        ConstraintWidget constraintWidget = this.parent;
        if (constraintWidget == null) {
            return;
        }
        ConstraintAnchor anchor3 = constraintWidget.getAnchor(2);
        ConstraintAnchor anchor4 = constraintWidget.getAnchor(4);
        ConstraintWidget widget = this.parent;
        // z marks a parent whose dimension behavior on the guide's axis is 2; only then are the
        // extra greater-than bounds added.
        boolean z = (widget != null && widget.dimensionBehavior[0] == 2) ? true : false;
        if (this.orientation == 0) {
            anchor3 = constraintWidget.getAnchor(3);
            anchor4 = constraintWidget.getAnchor(5);
            ConstraintWidget widget2 = this.parent;
            z = (widget2 == null || widget2.dimensionBehavior[1] != 2) ? false : true;
        }
        // Precedence is guideBegin, then guideEnd, then guidePercent, with -1 meaning unset; with
        // all three unset, no equation is added.
        if (this.guideBegin != -1) {
            SolverVariable variable = system.createObjectVariable(this.anchor);
            // guide = parent start + guideBegin at strength 8; with the start at 0 and guideBegin
            // 40, the guide sits at 40.
            system.addEquality(variable, system.createObjectVariable(anchor3), this.guideBegin, 8);
            if (z) {
                system.addGreaterThan(system.createObjectVariable(anchor4), variable, 0, 5);
                return;
            }
            return;
        }
        if (this.guideEnd != -1) {
            SolverVariable variable2 = system.createObjectVariable(this.anchor);
            SolverVariable createObjectVariable2 = system.createObjectVariable(anchor4);
            // guide = parent end − guideEnd; with the end at 400 and guideEnd 30, the guide sits
            // at 370.
            system.addEquality(variable2, createObjectVariable2, -this.guideEnd, 8);
            if (z) {
                system.addGreaterThan(variable2, system.createObjectVariable(anchor3), 0, 5);
                system.addGreaterThan(createObjectVariable2, variable2, 0, 5);
                return;
            }
            return;
        }
        if (this.guidePercent != -1.0f) {
            SolverVariable variable3 = system.createObjectVariable(this.anchor);
            SolverVariable createObjectVariable3 = system.createObjectVariable(anchor4);
            float f = this.guidePercent;
            // The row −guide + percent × end = 0 gives guide = percent × the parent end variable:
            // 0.25 with an end of 400 gives 100. The start anchor is not used here.
            SolverRow createRow3 = system.createRow();
            createRow3.vector.put(variable3, -1.0f);
            createRow3.vector.put(createObjectVariable3, f);
            system.addConstraint(createRow3);
        }
    }

    @Override
    public final boolean allowsSolving() {
        return true;
    }

    @Override
    public final ConstraintAnchor getAnchor(int i) {
        // Anchors on the guide's own axis return its single anchor. The other axis's anchors and
        // unknown values throw AssertionError, and the remaining cases return null.
        switch (CommonUtils.toZeroBased(i)) {
            case 0:
            case 5:
            case 6:
            case 7:
            case 8:
                return null;
            case 1:
            case 3:
                if (this.orientation == 1) {
                    return this.anchor;
                }
                break;
            case 2:
            case 4:
                if (this.orientation == 0) {
                    return this.anchor;
                }
                break;
            default:
                break;
        }
        throw new AssertionError(CommonUtils.alignmentName(i));
    }

    @Override
    public final void updateFromSolver(LinearSystem linearSystem) {
        // Without a parent nothing is read, and the stored position stays as it was.
        if (this.parent == null) {
            return;
        }
        ConstraintAnchor anchor2 = this.anchor;
        linearSystem.getClass();
        int objectVariableValue = LinearSystem.getObjectVariableValue(anchor2);
        if (this.orientation == 1) {
            this.positionX = objectVariableValue;
            this.positionY = 0;
            setHeight(this.parent.getHeight());
            setWidth(0);
            return;
        }
        this.positionX = 0;
        this.positionY = objectVariableValue;
        setWidth(this.parent.getWidth());
        setHeight(0);
    }

    public final void setOrientation(int i) {
        // Setting the same orientation returns early, so the anchor lists are rebuilt only on a
        // real change.
        if (this.orientation == i) {
            return;
        }
        this.orientation = i;
        this.listAnchors.clear();
        ArrayList arrayList = this.listAnchors;
        ConstraintAnchor anchor2 = this.orientation == 1 ? leftAnchor : topAnchor;
        this.anchor = anchor2;
        arrayList.add(anchor2);
        ConstraintAnchor[] anchor22 = this.anchorArray;
        int length = anchor22.length;
        for (int i2 = 0; i2 < length; i2++) {
            anchor22[i2] = this.anchor;
        }
    }
}
