package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Ratio sizes of the direct measure pass and the inequality rows of the layout's solver. */
public class ConstraintLayoutTest {
    @Test
    public void aRatioWidthFromAKnownHeightMultipliesOnSideZeroAndDividesOnSideOne() {
        assertEquals(200, ratioWidth(0));
        assertEquals(50, ratioWidth(1));
    }

    private static int ratioWidth(int side) {
        MeasuredWidget widget = new MeasuredWidget();
        HorizontalRun run = new HorizontalRun(widget);
        widget.vertical = new Host(widget);
        widget.vertical.dimension.resolve(100);
        widget.j = 3; // the width comes from the ratio
        widget.k = 1; // the height is neither spread nor ratio
        widget.M = side;
        widget.L = 2.0f;
        run.dimensionBehavior = 3;
        run.update(run.dimension);
        return run.dimension.value;
    }

    @Test
    public void lowerAndGreaterThanRowsHoldExactlyWhenTheirSlackIsNotNegative() {
        SolverVariable a = variable(1, 2);
        SolverVariable b = variable(2, 0);
        SolverVariable slack = variable(3, 0);
        // a = 2, b = 0: a <= b + 5 and a >= b - 5 hold, a >= b + 5 and a <= b - 5 do not.
        for (int margin : new int[] {5, -5}) {
            SolverRow lower = new SolverRow(null);
            lower.createRowLowerThan(a, b, slack, margin);
            SolverRow greater = new SolverRow(null);
            greater.createRowGreaterThan(a, b, slack, margin);
            assertEquals(margin > 0, slackValue(lower, a, b, slack) >= 0);
            assertEquals(margin < 0, slackValue(greater, a, b, slack) >= 0);
        }
    }

    private static SolverVariable variable(int id, float value) {
        SolverVariable variable = new SolverVariable(1);
        variable.id = id;
        variable.value = value;
        return variable;
    }

    // The row reads 0 = constant + sum of coefficient * variable; this solves it for the slack.
    private static float slackValue(SolverRow row, SolverVariable a, SolverVariable b, SolverVariable slack) {
        float rest = row.constantValue + row.vector.get(a) * a.value + row.vector.get(b) * b.value;
        return -rest / row.vector.get(slack);
    }
}
