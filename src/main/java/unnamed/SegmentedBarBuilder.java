package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** Bottom pill holding the tab chips, over a fading scrim. */
public final class SegmentedBarBuilder {

    public final ViewFactory ui;
    public final TabChipListener listener;
    public final FrameLayout root;
    public int selectedIndex;
    public final ArrayList chips;

    public SegmentedBarBuilder(ViewFactory ui, List list, TabChipListener listener) {
        this.ui = ui;
        this.listener = listener;
        Context context = ui.context;
        this.root = new FrameLayout(context);
        // -1 means no chip is selected yet.
        this.selectedIndex = -1;

        LinearLayout barView = new LinearLayout(context);
        barView.setOrientation(LinearLayout.HORIZONTAL);
        barView.setGravity(Gravity.CENTER_VERTICAL);
        barView.setPadding(ui.dp(6), ui.dp(6), ui.dp(6), ui.dp(6));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Theme.lightTheme ? -15591386 : -14932680);
        // The bar is 42dp chips plus 6dp padding top and bottom, 54dp in all; a 99dp radius
        // exceeds its 27dp half-height, so the ends are fully round.
        background.setCornerRadius(ui.dpFloat(99));
        // Only the dark theme draws a 1dp outline.
        if (!Theme.lightTheme) {
            background.setStroke(ui.dp(1), Theme.colorOnSurface);
        }
        barView.setBackground(background);
        barView.setElevation(ui.dpFloat(10));

        ArrayList chips = new ArrayList(CollectionUtilsKt.sizeOrDefault(list));

        int tabIndex = 0;
        for (Object item : list) {
            Pair sectionTab = (Pair) item;
            // Every list item must be a Pair of Section and String, or the casts throw. A
            // chip's index is its position in the list.
            ProgressChip chip = new ProgressChip(this, tabIndex, (Section) sectionTab.first, (String) sectionTab.second);
            chips.add(chip);
            tabIndex++;
        }
        this.chips = chips;

        int chipIndex = 0;
        for (Object chip : chips) {
            LinearLayout pill = ((ProgressChip) chip).root;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ui.dp(42));
            // The 4dp gap goes only between chips, never before the first.
            if (chipIndex > 0) {
                lp.setMarginStart(ui.dp(4));
            }
            barView.addView(pill, lp);
            chipIndex++;
        }

        barView.setClickable(true); // eat taps that miss the pills

        // Fade-to-background scrim behind the pill.
        root.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                Theme.hasBackgroundImage
                        ? new int[]{Theme.withAlpha(Theme.colorBackground, 0f),
                                Theme.withAlpha(Theme.colorBackground, 0.35f),
                                Theme.withAlpha(Theme.colorBackground, 0.55f)}
                        : new int[]{Theme.withAlpha(Theme.colorBackground, 0f),
                                Theme.withAlpha(Theme.colorBackground, 0.90f),
                                Theme.colorBackground}));
        // The taller 22dp top padding leaves part of the fade visible above the bar.
        root.setPadding(ui.dp(16), ui.dp(22), ui.dp(16), ui.dp(12));
        // Lets the bar and its 10dp elevation shadow draw into the root's padding.
        root.setClipToPadding(false);
        FrameLayout.LayoutParams barLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        root.addView(barView, barLp);
    }
}
