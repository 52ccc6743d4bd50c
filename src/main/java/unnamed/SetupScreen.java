/*
 * Builds the device-check and profile-picker screen as a ScrollView. The constructor lays out the
 * header, a status line and an empty infoLayout. It then either starts a check or renders a saved
 * DeviceReport. startCheck clears infoLayout and hands a BackgroundTask to the activity's
 * backgroundExecutor. showResults fills infoLayout with device rows, one card per
 * PerformancePreset and the action buttons. The selected field is shared by showResults,
 * populateProfiles and each card's ProfileSelectAction. Each action is given everything
 * populateProfiles needs to redraw the cards.
 */
package unnamed;

import android.text.format.DateUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrivio.cloner.MainActivity;
import com.cyrivio.cloner.R;

import java.util.List;

// Device check and performance profile picker: shows what this device offers and lets
// the user pick the profile Midnight runs its instances with.
public final class SetupScreen {

  /**
   * The profile the Use button applies. It is assigned in showResults only when null, so a pick
   * made before a rescan survives the next showResults.
   */
  public PerformancePreset selected;
  /**
   * Replaced on every showResults call, so it refers to the most recently built Use button.
   */
  public TextView useButton;
  public final MainActivity activity;
  /**
   * When true, the header shows the welcome texts and no Cancel button is added.
   */
  public final boolean firstRun;
  public final SetupCallback callback;
  public final ViewFactory ui;
  public final ScrollView view;
  public final TextView statusView;
  public final LinearLayout infoLayout;

  public SetupScreen(MainActivity a, boolean firstRun, boolean startByChecking, SetupCallback callback) {
    this.activity = a;
    this.firstRun = firstRun;
    this.callback = callback;
    this.ui = new ViewFactory(a);
    ScrollView scroll = new ScrollView(a);
    // Transparent when a background image is in use, so the image shows through. Otherwise the
    // theme background color is used.
    scroll.setBackgroundColor(Theme.hasBackgroundImage ? 0 : Theme.colorBackground);
    view = scroll;
    LinearLayout root = ui.createColumn(12, 10);
    // Created before the header but added to root after it, so it appears below the title.
    statusView = ViewFactory.createTextView(ui, "", 11.5F, Theme.colorHighlight, false, 56);
    infoLayout = ui.createColumn(0, 0);
    view.addView(root);

    LinearLayout header = ui.createRowLayout(2, 8);
    ImageView logo = new ImageView(a);
    logo.setImageResource(R.drawable.midnight_logo);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ui.dp(32), ui.dp(32));
    lp.setMarginEnd(ui.dp(10));
    logo.setLayoutParams(lp);
    // Clipping to the rounded background gives the logo rounded corners.
    logo.setClipToOutline(true);
    logo.setBackground(ui.createRoundedBackground(Theme.colorSurface, 9, null));
    header.addView(logo);
    LinearLayout headText = ui.createColumn(0, 0);
    headText.addView(ViewFactory.createTextView(ui, firstRun ? "Welcome to Midnight" : "Performance profile",
      21.0F, 0, true, 20));
    TextView sub = ViewFactory.createTextView(ui, firstRun
        ? "First, a quick check of this device so instances run smoothly."
        : "Pick how Midnight runs your instances.",
      11.5F, Theme.colorHighlight, false, 56);
    sub.setPadding(0, ui.dp(3), 0, 0);
    headText.addView(sub);
    // Weight 1 lets the text column take the width left beside the 32 dp logo.
    ui.applyWeight(headText, 1.0F, 0);
    header.addView(headText);
    root.addView(header);
    ui.setTopMargin(statusView, 4);
    root.addView(statusView);
    ui.setTopMargin(infoLayout, 2);
    root.addView(infoLayout);
    root.addView(ViewFactory.createSpacer(ui, 0, 20, 1));

    // A saved report is shown without rescanning unless startByChecking is set. A missing report
    // forces a check.
    DeviceReport saved = AdbClient.getPerfReport(a);
    if (startByChecking || saved == null) startCheck();
    else showResults(saved);
  }

  // ---- states ----

  public final void startCheck() {
    // Clears the old results so no stale data shows while the check runs.
    infoLayout.removeAllViews();
    statusView.setText("Checking this device…");
    statusView.setTextColor(Theme.colorWarning);
    activity.backgroundExecutor.execute(new BackgroundTask(this, (byte) 12));
  }

  public final void showResults(DeviceReport r) {
    // Shows a relative span such as "5 minutes ago" from scannedAt.
    statusView.setText("Checked " + DateUtils.getRelativeTimeSpanString(r.scannedAt));
    statusView.setTextColor(Theme.colorHighlight);
    infoLayout.removeAllViews();

    infoLayout.addView(ui.createSectionHeader("This device"));
    LinearLayout box = ui.createPanel(12, 10);
    // Converts MB to GB by dividing by 1024, so 8192 MB shows as 8.0 GB. String.format uses the
    // default locale, so the decimal separator can vary.
    addInfoRow(box, this, "Memory", String.format("%.1f GB total · %.1f GB free",
        r.totalRamMb / 1024.0F, r.availRamMb / 1024.0F));
    addInfoRow(box, this, "Processor", r.cores + " cores"
        + (r.maxFreqMhz > 0 ? String.format(" · up to %.1f GHz", r.maxFreqMhz / 1000.0F) : ""));
    // The label comes from multiScore alone: 2000 and up is fast, 800–1999 good, 300–799 modest
    // and below 300 slow. For example, 950 gives "good".
    String speed = r.multiScore >= 2000 ? "fast" : r.multiScore >= 800
        ? "good" : r.multiScore >= 300 ? "modest" : "slow";
    addInfoRow(box, this, "Speed", speed + " (" + r.singleScore + " / " + r.multiScore + ")");
    addInfoRow(box, this, "Type",
      CommonUtils.concatThreeStrings(r.emulator ? "x86 emulator" : "ARM device", " · Android ", r.androidVersion));
    addInfoRow(box, this, "Storage free", String.format("%.1f GB", r.freeStorageMb / 1024.0F));
    infoLayout.addView(box);

    // Choose a profile — tap a card to select it and see its details. The recommended
    // one is marked, not forced; the saved one is preselected when there is one.
    PerformancePreset recommended = AdbClient.classifyPerf(r);
    PerformancePreset currentProfile = AdbClient.getPerfProfile(activity);
    if (selected == null) selected = currentProfile != null ? currentProfile : recommended;
    infoLayout.addView(ui.createSectionHeader("Choose a profile"));
    LinearLayout profileWrap = ui.createColumn(0, 0);
    // Passes recommended and currentProfile so the cards can be marked, and so a card tap can
    // redraw with the same values.
    populateProfiles(profileWrap, this, r, recommended, currentProfile);
    infoLayout.addView(profileWrap);

    LinearLayout btns = ui.createRowLayout(0, 0);
    btns.setPadding(0, ui.dp(12), 0, 0);
    // The label is fixed from selected when the button is built.
    useButton = ViewFactory.createButton(ui, "Use " + selected.title,
      true, 0, new ButtonAction(this, (byte) 0), 4);
    ui.applyWeight(useButton, 1.0F, 6);
    btns.addView(useButton);
    // The byte given to ButtonAction distinguishes Use (0), Scan again (1) and Cancel (2).
    btns.addView(ViewFactory.createButton(ui, "Scan again", false, 0, new ButtonAction(this, (byte) 1), 6));
    if (!firstRun) {
      btns.addView(ViewFactory.createSpacer(ui, 6, 0, 2));
      btns.addView(ViewFactory.createButton(ui, "Cancel", false, 0, new ButtonAction(this, (byte) 2), 6));
    }
    infoLayout.addView(btns);
    TextView hint = ViewFactory.createTextView(ui,
      "You can change the profile, or any single setting, later in Settings.",
      10.5F, Theme.colorMuted, false, 56);
    hint.setPadding(0, ui.dp(8), 0, 0);
    infoLayout.addView(hint);
  }

  // Renders one card per profile. Tapping a card selects it and re-renders in place;
  // the selected card also lists the profile's settings.
  public static final void populateProfiles(
      LinearLayout holder,
      SetupScreen screen,
      DeviceReport r,
      PerformancePreset recommended,
      PerformancePreset currentProfile) {
    // Clearing first makes a redraw replace the cards instead of adding a second set.
    holder.removeAllViews();
    for (PerformancePreset p : PerformancePreset.values()) {
      ViewFactory ui = screen.ui;
      boolean isRecommended = p == recommended;
      boolean isCurrent = p == currentProfile;
      // Each card gets its own action bound to its preset p.
      ProfileSelectAction select = new ProfileSelectAction(
        screen, p, holder, r, recommended, currentProfile);
      boolean isSelected = p == screen.selected;

      LinearLayout card = ui.createColumn(12, 10);
      // The selected card gets the outline fill and a primary-colored border, and the others get
      // the plain surface style.
      card.setBackground(ui.createRoundedBackground(
          isSelected ? Theme.colorOutline : Theme.colorSurface, 14,
          isSelected ? Theme.colorPrimary : Theme.colorOnSurface));
      card.setOnClickListener(new ClickAdapter(select, (byte) 6));

      LinearLayout head = ui.createRowLayout(0, 0);
      TextView title = ViewFactory.createTextView(ui, p.title, 14.0F, 0, true, 52);
      ui.applyWeight(title, 1.0F, 0);
      head.addView(title);
      if (isRecommended) {
        head.addView(ui.createChip(Theme.colorSuccess, "Recommended"));
        head.addView(ViewFactory.createSpacer(ui, 5, 0, 2));
      }
      if (isCurrent) head.addView(ui.createChip(Theme.colorSecondary, "Current"));
      card.addView(head);
      TextView summary = ViewFactory.createTextView(ui, p.summary, 11.5F, Theme.colorHighlight, false, 56);
      summary.setPadding(0, ui.dp(3), 0, 0);
      card.addView(summary);
      // A count of 1 gives the singular "instance". A count of 0 or less shows the
      // not-enough-memory text in the info color.
      int fit = p.instancesThatFit(r);
      TextView fits = ViewFactory.createTextView(ui,
        fit > 0
            ? "Fits about " + fit + " instance" + (fit == 1 ? "" : "s") + " in game on this device"
            : "Not enough memory for an instance in game",
        11.5F,
        fit > 0 ? Theme.colorAccent : Theme.colorInfo,
        true,
        48);
      fits.setPadding(0, ui.dp(6), 0, ui.dp(3));
      card.addView(fits);
      // Details shown only on the selected card — the rest stay light.
      if (isSelected) {
        for (Pair row : (List<Pair>) p.getInfoRows()) {
          String key = (String) row.first;
          String value = (String) row.second;
          LinearLayout line = ui.createRowLayout(0, 2);
          TextView k = ViewFactory.createTextView(ui, key, 11.5F, Theme.colorMuted, false, 56);
          ui.applyWeight(k, 1.0F, 8);
          line.addView(k);
          line.addView(ViewFactory.createTextView(ui, value, 11.5F, Theme.colorHighlight, false, 40));
          card.addView(line);
        }
      }
      // Puts a 6 dp gap above every card, the first one included.
      ui.setTopMargin(card, 6);
      holder.addView(card);
    }
  }

  // ---- result rendering ----

  public static final void addInfoRow(LinearLayout parent, SetupScreen screen, String label, String value) {
    // Builds a label and value row: the weighted label fills the free width, and the value is
    // placed after it.
    LinearLayout row = screen.ui.createRowLayout(0, 3);
    TextView k = ViewFactory.createTextView(screen.ui, label, 11.5F, Theme.colorMuted, false, 56);
    screen.ui.applyWeight(k, 1.0F, 8);
    row.addView(k);
    TextView v = ViewFactory.createTextView(screen.ui, value, 11.5F, Theme.colorHighlight, false, 40);
    v.setGravity(8388613);
    row.addView(v);
    parent.addView(row);
  }
}
