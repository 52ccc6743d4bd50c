package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Builds the app's views in code: sizes in dp, texts, buttons, rows, cards, chips and toggles. */
public final class ViewFactory {
    public final Context context;
    public final float density;
    // The bundled fonts, loaded on first use: titles, body text, bold text.
    public final SafeLazy titleFont = new SafeLazy(new TypefaceLoader(this, (byte) 0));
    public final SafeLazy bodyFont = new SafeLazy(new TypefaceLoader(this, (byte) 1));
    public final SafeLazy boldFont = new SafeLazy(new TypefaceLoader(this, (byte) 2));

    public ViewFactory(Context context) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public final int dp(int value) {
        return Math.round(value * density);
    }

    public final float dpFloat(float value) {
        return value * density;
    }

    public final LinearLayout createColumn(int padH, int padV) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(dp(padH), dp(padV), dp(padH), dp(padV));
        return column;
    }

    public final LinearLayout column(int padH, int padV) {
        return createColumn(padH, padV);
    }

    public final LinearLayout createRowLayout(int padH, int padV) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(padH), dp(padV), dp(padH), dp(padV));
        return row;
    }

    /** A column on the surface colour with rounded corners and an outline. */
    public final LinearLayout createPanel(int padH, int padV) {
        LinearLayout panel = createColumn(padH, padV);
        panel.setBackground(createRoundedBackground(Theme.colorSurface, 16, Integer.valueOf(Theme.colorOnSurface)));
        return panel;
    }

    public final GradientDrawable createRoundedBackground(int fill, int radiusDp, Integer stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        drawable.setCornerRadius(dpFloat(radiusDp));
        if (stroke != null) {
            drawable.setStroke(dp(1), stroke.intValue());
        }
        return drawable;
    }

    public static LinearLayout.LayoutParams linearParams(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams llp) return llp;
        LinearLayout.LayoutParams params = lp instanceof ViewGroup.MarginLayoutParams mlp
                ? new LinearLayout.LayoutParams(mlp) : lp != null
                ? new LinearLayout.LayoutParams(lp) : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return params;
    }

    public final void setTopMargin(View view, int topDp) {
        LinearLayout.LayoutParams params = linearParams(view);
        params.topMargin = dp(topDp);
        view.setLayoutParams(params);
    }

    /** Gives the view a share of a row's free width, with a start margin. */
    public final void applyWeight(View view, float weight, int marginStartDp) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, weight);
        params.setMarginStart(dp(marginStartDp));
        view.setLayoutParams(params);
    }

    /** Mask bit 2: color defaults to the text colour; bit 3: not bold. */
    public static TextView createTextView(ViewFactory vf, CharSequence text, float sizeSp, int color, boolean bold, int mask) {
        if ((mask & 4) != 0) color = 0;
        if ((mask & 8) != 0) bold = false;
        TextView view = new TextView(vf.context);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(color != 0 ? color : Theme.colorAccent);
        // Bold text of 20 sp and more is a page title.
        view.setTypeface((Typeface) (!bold ? vf.bodyFont : sizeSp >= 20f ? vf.titleFont : vf.boldFont).getValue());
        view.setIncludeFontPadding(false);
        view.setLineSpacing(0.0f, 1.15f);
        return view;
    }

    public static TextView createTextView$default(ViewFactory vf, CharSequence text, float sizeSp, int color, boolean bold, int mask) {
        return createTextView(vf, text, sizeSp, color, bold, mask);
    }

    public static TextView label(ViewFactory vf, CharSequence text, float sizeSp, int color, boolean bold, int mask) {
        return createTextView(vf, text, sizeSp, color, bold, mask);
    }

    /** Mask bit 0: width 0; bit 1: height 0. */
    public static View createSpacer(ViewFactory vf, int widthDp, int heightDp, int mask) {
        if ((mask & 1) != 0) widthDp = 0;
        if ((mask & 2) != 0) heightDp = 0;
        View view = new View(vf.context);
        view.setLayoutParams(new LinearLayout.LayoutParams(vf.dp(widthDp), vf.dp(heightDp)));
        return view;
    }

    public static View createSpacer$default(ViewFactory vf, int widthDp, int heightDp, int mask) {
        return createSpacer(vf, widthDp, heightDp, mask);
    }

    public static View spacer(ViewFactory vf, int widthDp, int heightDp, int mask) {
        return createSpacer(vf, widthDp, heightDp, mask);
    }

    /** A pill button; a primary one is filled with the accent. Mask bit 1: not primary; bit 2: default colour. */
    public static TextView createButton(ViewFactory vf, String text, boolean primary, int color, Task onClick, int mask) {
        if ((mask & 2) != 0) primary = false;
        if ((mask & 4) != 0) color = 0;
        TextView button = createTextView(vf, text, 13.5f, 0, true, 0);
        button.setGravity(Gravity.CENTER);
        button.setMaxLines(1);
        button.setEllipsize(TextUtils.TruncateAt.END);
        button.setPadding(vf.dp(16), 0, vf.dp(16), 0);
        button.setMinHeight(vf.dp(42));
        button.setMinimumHeight(vf.dp(42));
        if (primary) {
            button.setTextColor(Theme.customAccentColor);
            button.setBackground(vf.createRoundedBackground(color != 0 ? color : Theme.colorPrimary, 12, null));
        } else {
            button.setTextColor(color != 0 ? color : Theme.colorAccent);
            button.setBackground(vf.createRoundedBackground(Theme.colorOutline, 12, Integer.valueOf(Theme.colorOnSurface)));
        }
        button.setClickable(true);
        if (onClick != null) {
            button.setOnClickListener(v -> onClick.execute());
        }
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, vf.dp(42)));
        return button;
    }

    public static TextView createButton$default(ViewFactory vf, String text, boolean primary, int color, Task onClick, int mask) {
        return createButton(vf, text, primary, color, onClick, mask);
    }

    /** A round 40dp button showing a glyph. */
    public final TextView createCircleButton(int color, Task onClick, String glyph) {
        TextView button = createTextView(this, glyph, 16.0f, color, true, 0);
        button.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Theme.colorOutline);
        circle.setStroke(dp(1), Theme.colorOnSurface);
        button.setBackground(circle);
        button.setClickable(true);
        if (onClick != null) {
            button.setOnClickListener(v -> onClick.execute());
        }
        button.setLayoutParams(new LinearLayout.LayoutParams(dp(40), dp(40)));
        return button;
    }

    public final TextView createBackButton(Task onBack) {
        TextView button = createCircleButton(Theme.colorAccent, onBack, "\u2039");
        button.setContentDescription("Back");
        return button;
    }

    public final TextView createEllipsisButton(String name, Task onClick) {
        TextView button = createTextView(this, "\u22ef", 18.0f, Theme.colorHighlight, true, 0);
        button.setGravity(Gravity.CENTER);
        button.setContentDescription(name);
        button.setClickable(true);
        button.setOnClickListener(v -> onClick.execute());
        button.setLayoutParams(new LinearLayout.LayoutParams(dp(36), dp(36)));
        return button;
    }

    /** A small label on a faint fill of its own colour. */
    public final TextView createChip(int color, String text) {
        TextView chip = createTextView(this, text, 10.5f, color, true, 0);
        chip.setSingleLine();
        chip.setPadding(dp(8), dp(3), dp(8), dp(3));
        chip.setBackground(createRoundedBackground(Color.argb(40, Color.red(color), Color.green(color), Color.blue(color)), 99, null));
        return chip;
    }

    public final TextView createSectionHeader(String text) {
        TextView header = createTextView(this, text, 12.0f, Theme.colorHighlight, true, 0);
        header.setPadding(dp(4), dp(18), dp(4), dp(8));
        return header;
    }

    /** The icon tile at the start of a list row. */
    public static View createSwatch(ViewFactory vf, AccountSource icon) {
        IconView view = new IconView(vf.context, icon, Theme.colorSecondary);
        view.setLayoutParams(new LinearLayout.LayoutParams(vf.dp(36), vf.dp(36)));
        return view;
    }

    /** A row: optional icon, title over subtitle, optional end view. Mask bit 2: no icon; bit 3: no end view; bit 4: not clickable. */
    public static LinearLayout createListRow(ViewFactory vf, String title, String subtitle, View icon, View end, Task onClick, int mask) {
        if ((mask & 4) != 0) icon = null;
        if ((mask & 8) != 0) end = null;
        if ((mask & 16) != 0) onClick = null;
        LinearLayout row = vf.createRowLayout(14, 12);
        row.setMinimumHeight(vf.dp(56));
        if (icon != null) {
            LinearLayout.LayoutParams lp = linearParams(icon);
            if (lp.width == -1) lp.width = vf.dp(36);
            lp.setMarginEnd(vf.dp(12));
            row.addView(icon, lp);
        }
        LinearLayout texts = vf.createColumn(0, 0);
        TextView titleView = createTextView(vf, title, 14.5f, 0, true, 0);
        texts.addView(titleView);
        if (subtitle != null) {
            TextView sub = createTextView(vf, subtitle, 11.5f, Theme.colorHighlight, false, 0);
            sub.setPadding(0, vf.dp(3), 0, 0);
            texts.addView(sub);
        }
        vf.applyWeight(texts, 1.0f, 0);
        row.addView(texts);
        if (end != null) {
            ViewGroup.LayoutParams elp = end.getLayoutParams();
            LinearLayout.LayoutParams params = elp instanceof LinearLayout.LayoutParams l && l.width != -1
                    ? l : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMarginStart(vf.dp(10));
            params.gravity = Gravity.CENTER_VERTICAL;
            row.addView(end, params);
        }
        if (onClick != null) {
            Task click = onClick;
            row.setClickable(true);
            row.setOnClickListener(v -> click.execute());
        }
        return row;
    }

    public static LinearLayout createListRow$default(ViewFactory vf, String title, String subtitle, View icon, View end, Task onClick, int mask) {
        return createListRow(vf, title, subtitle, icon, end, onClick, mask);
    }

    public final LinearLayout createActionRow(String title, String subtitle, View icon, View end, Task onClick) {
        return createListRow(this, title, subtitle, icon, end, onClick, 0);
    }

    /** Rows on one rounded surface, a thin divider between them. */
    public static LinearLayout createCard(ViewFactory vf, View... rows) {
        LinearLayout card = vf.createColumn(0, 0);
        card.setBackground(vf.createRoundedBackground(Theme.colorSurface, 16, Integer.valueOf(Theme.colorOnSurface)));
        card.setClipToOutline(true);
        boolean first = true;
        for (View row : rows) {
            if (row == null) continue;
            if (!first) {
                View divider = new View(vf.context);
                divider.setBackgroundColor(Theme.colorDivider);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, vf.dp(1) / 2));
                lp.setMarginStart(vf.dp(14));
                card.addView(divider, lp);
            }
            card.addView(row);
            first = false;
        }
        card.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return card;
    }

    /** An on/off switch; each tap flips it and reports the new value. */
    public final FrameLayout createToggle(boolean on, Transform onChange) {
        FrameLayout container = new FrameLayout(context);
        GradientDrawable track = createRoundedBackground(Theme.colorOutline, 99, null);
        container.setBackground(track);
        View knob = new View(context);
        GradientDrawable knobShape = new GradientDrawable();
        knobShape.setShape(GradientDrawable.OVAL);
        knobShape.setColor(-1);
        knob.setBackground(knobShape);
        FrameLayout.LayoutParams knobParams = new FrameLayout.LayoutParams(dp(20), dp(20));
        knobParams.setMargins(dp(3), dp(3), dp(3), dp(3));
        container.addView(knob, knobParams);
        container.setLayoutParams(new LinearLayout.LayoutParams(dp(46), dp(26)));
        BooleanBox state = new BooleanBox();
        state.value = on;
        bindToggle(container, this, state, track, knobParams, knob);
        container.setClickable(true);
        container.setOnClickListener(new ToggleClickListener(state, onChange::apply, container, this, track, knobParams, knob));
        return container;
    }

    public static void bindToggle(FrameLayout container, ViewFactory vf, BooleanBox state, GradientDrawable track,
            FrameLayout.LayoutParams knobParams, View knob) {
        boolean on = state.value;
        track.setColor(on ? Theme.colorPrimary : Theme.colorOutline);
        track.setStroke(vf.dp(1), on ? Theme.colorPrimary : Theme.colorOnSurface);
        knobParams.gravity = (on ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL;
        knob.setLayoutParams(knobParams);
        knob.setAlpha(on ? 1.0f : 0.85f);
        container.setContentDescription(on ? "On" : "Off");
    }

    /** Single-choice options (Pair of key and label); picking one restyles the list and reports the key. */
    public final LinearLayout createSelectableList(List options, String selected, Transform onPick) {
        LinearLayout list = createColumn(0, 0);
        ValueHolder holder = new ValueHolder();
        holder.value = selected;
        ArrayList all = new ArrayList();
        for (Object item : options) {
            Pair option = (Pair) item;
            TextView row = optionRow((String) option.second);
            row.setTag(option.first);
            row.setOnClickListener(new ClickRouter((String) option.first, holder, onPick, all, this));
            all.add(row);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (list.getChildCount() > 0) lp.topMargin = dp(6);
            list.addView(row, lp);
        }
        applySelection(all, holder, this);
        return list;
    }

    /** Single-choice options that report the key; the caller rebuilds the list. */
    public final LinearLayout createListView(List options, String selected, Transform onPick) {
        LinearLayout list = createColumn(0, 0);
        for (Object item : options) {
            Pair option = (Pair) item;
            TextView row = optionRow((String) option.second);
            styleOption(row, TypefaceCompatBase.objectsEqual(option.first, selected));
            Object key = option.first;
            row.setOnClickListener(v -> onPick.apply(key));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (list.getChildCount() > 0) lp.topMargin = dp(6);
            list.addView(row, lp);
        }
        return list;
    }

    public static void applySelection(ArrayList all, ValueHolder holder, ViewFactory vf) {
        for (Object item : all) {
            TextView row = (TextView) item;
            vf.styleOption(row, TypefaceCompatBase.objectsEqual(row.getTag(), holder.value));
        }
    }

    public final TextView optionRow(String label) {
        TextView row = createTextView(this, label, 13.5f, 0, false, 0);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinHeight(dp(44));
        row.setPadding(dp(14), dp(10), dp(14), dp(10));
        row.setClickable(true);
        return row;
    }

    public final void styleOption(TextView row, boolean selected) {
        CharSequence text = row.getText();
        String label = text.toString().startsWith("\u2713  ") ? text.toString().substring(3) : text.toString();
        row.setText(selected ? "\u2713  " + label : label);
        row.setTextColor(selected ? Theme.colorSecondary : Theme.colorAccent);
        row.setTypeface((Typeface) (selected ? boldFont : bodyFont).getValue());
        row.setBackground(selected
                ? createRoundedBackground(Color.argb(40, Color.red(Theme.colorPrimary), Color.green(Theme.colorPrimary), Color.blue(Theme.colorPrimary)), 12,
                        Integer.valueOf(Theme.colorPrimary))
                : createRoundedBackground(Theme.colorSurface, 12, Integer.valueOf(Theme.colorOnSurface)));
    }
}
