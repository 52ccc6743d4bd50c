package unnamed;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrivio.cloner.MainActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import top.drararen.blackbox.BlackBoxCore;

public final class InstanceDashboard {

	public boolean diagnosticsShown;
	public long lastThumbWrite;
	public boolean keyboardVisible;
	public boolean inputFocused;
	public ClearableEditText textInputView;
	public LinearLayout focusPane;
	public LinearLayout focusDetails;
	public AspectFrameLayout focusTile;
	public TextView focusSettingsButton;
	public int viewportWidth;
	public int viewportHeight;
	public Boolean lastUrgent;
	public int ramColor;
	public int cpuColor;
	public final MainActivity activity;
	public final ViewFactory views;
	public final SharedPreferences prefs;
	public final ScrollView scroll;
	public final LinearLayout root;
	public final TextView summaryText;
	public final TextView renewTitle;
	public final TextView renewBody;
	public final LinearLayout renewBanner;
	public final LinearLayout gaugesRow;
	public final SpinnerView gauge;
	public final View ramDot;
	public final View cpuDot;
	public final TextView ramValue;
	public final TextView ramDetail;
	public final TextView cpuValue;
	public final TextView cpuDetail;
	public String lastSummaryKey;
	public final LinearLayout instancesCard;
	public final LinearLayout layoutPicker;
	public final HashMap<Integer, Pair> thumbnailCache;
	public final List fieldGroups;
	public final ArrayList<String> allFieldKeys;
	public final Set<String> defaultFields;
	public final HashMap<Integer, Pair> appNameCache;
	public final HashMap<Integer, TextView> overlayLabels;
	public final HashMap<Integer, ImageView> thumbnailViews;
	public final HashMap<Integer, TextView> statsLabels;
	public final HashMap<Integer, TextView> detailViews;
	public final HashMap<Integer, TextView> statsViews;
	public final HashMap<Integer, View> rowViews;
	public final HashMap<Integer, TextView> gameViews;
	public final HashMap<Integer, TextView> autoBadgeViews;
	public final HashMap<Integer, TextView> autoClickViews;
	public final HashMap<Integer, TextView> cpuLimitViews;
	public final HashMap<Integer, TextView> rejoinViews;
	public String lastLayoutSignature;
	public final HashMap<Integer, WeakReference<TextureView>> texturePreviewViews;
	public final Rect visibleRect;
	public String lastFocusKey;
	public final HashMap<Integer, Bitmap> frameBitmaps;
	public final HashMap<Integer, Long> lastFrameTimes;
	public final SafeLazy pixelBuffer;
	public final PageViewerController viewer;
	public int lastInstanceId;
	public int recordingTarget;

	public InstanceDashboard(MainActivity activity) {
		this.activity = activity;
		this.views = new ViewFactory(activity);
		prefs = activity.getApplicationContext().getSharedPreferences("midnight", Context.MODE_PRIVATE);
		ScrollView scrollView = new ScrollView(activity);
		scrollView.setFillViewport(true);
		scroll = scrollView;
		this.root = views.createColumn(12, 4);
		this.summaryText = ViewFactory.createTextView(views, "", 11.5f, Theme.colorHighlight, false, 56);
		this.renewTitle = ViewFactory.createTextView(views, "", 13.0f, 0, true, 52);
		TextView body = ViewFactory.createTextView(views, "", 11.5f, Theme.colorHighlight, false, 56);
		body.setPadding(0, views.dp(2), 0, 0);
		renewBody = body;
		LinearLayout banner = views.createRowLayout(14, 11);
		banner.setVisibility(View.GONE);
		ViewGroup bannerText = views.createColumn(0, 0);
		bannerText.addView(renewTitle);
		bannerText.addView(renewBody);
		TextView hourglass = ViewFactory.createTextView(views, "\u23f3", 18.0f, 0, false, 60);
		hourglass.setPadding(0, 0, views.dp(12), 0);
		banner.addView(hourglass);
		views.applyWeight(bannerText, 1.0f, 10);
		banner.addView(bannerText);
		banner.addView(ViewFactory.createButton(views, "Renew", true, 0, new ActionTask(this, (byte) 1), 4));
		this.renewBanner = banner;
		this.gaugesRow = views.createPanel(14, 12);
		gauge = new SpinnerView(activity);
		ramDot = new View(activity);
		this.cpuDot = new View(activity);
		this.ramValue = ViewFactory.createTextView(views, "", 17.0f, 0, true, 20);
		ramDetail = ViewFactory.createTextView(views, "", 10.5f, Theme.colorMuted, true, 48);
		this.cpuValue = ViewFactory.createTextView(views, "", 17.0f, 0, true, 20);
		cpuDetail = ViewFactory.createTextView(views, "", 10.5f, Theme.colorMuted, true, 48);
		lastSummaryKey = "";
		this.instancesCard = views.createColumn(0, 0);
		this.layoutPicker = views.createRowLayout(0, 0);
		thumbnailCache = new HashMap<>();
		Pair[] groups = new Pair[3];
		List identity = ListUtils.asFixedList(new Pair[]{new Pair("account", "Account"),
				new Pair("game", "Game"), new Pair("app", "App")});
		groups[0] = new Pair("Identity", identity);
		List performance = ListUtils.asFixedList(new Pair[]{new Pair("ram", "RAM"),
				new Pair("cpu", "CPU"), new Pair("fps", "FPS")});
		groups[1] = new Pair("Performance", performance);
		List session = ListUtils.asFixedList(new Pair[]{new Pair("uptime", "Uptime"),
				new Pair("rejoins", "Rejoins")});
		groups[2] = new Pair("Session", session);
		fieldGroups = ListUtils.asFixedList(groups);
		// Field keys are flattened in group order. That order fixes the bit order in the layout
		// signature.
		ArrayList<String> keys = new ArrayList<>();
		Iterator iterator = fieldGroups.iterator();
		while (iterator.hasNext()) {
			Iterable fields = (Iterable) ((Pair) iterator.next()).second;
			ArrayList<String> groupKeys = new ArrayList<>(CollectionUtilsKt.sizeOrDefault(fields));
			for (Pair field : (Iterable<Pair>) fields) {
				groupKeys.add((String) field.first);
			}
			CollectionUtilsKt.addAllTo(groupKeys, keys);
		}
		allFieldKeys = keys;
		defaultFields = SetUtil.setOf(new String[]{"account", "ram", "cpu", "fps", "uptime"});
		scroll.setBackgroundColor(Theme.hasBackgroundImage ? 0 : Theme.colorBackground);
		BackgroundImage slot = BackgroundImage.SUMMARY;
		int background = Theme.colorBackground;
		float radius = views.dpFloat(16.0f);
		Integer stroke = Theme.colorOnSurface;
		float strokeWidth = views.dpFloat(1.0f);
		Bitmap bitmap = ThemeStore.loadThumbnail(activity, slot);
		ImageCardDrawable cardDrawable;
		// With no saved image for the summary slot, the gauges keep their default panel look. With
		// an image, the detail lines switch to colorHighlight.
		if (bitmap == null) {
			cardDrawable = null;
		} else {
			ImageFitter fit = ThemeStore.getArea(activity, slot);
			int tint = ThemeStore.dimmedColor(activity, slot, background);
			cardDrawable = new ImageCardDrawable(bitmap, fit, tint, radius, stroke, strokeWidth);
		}
		if (cardDrawable != null) {
			this.gaugesRow.setBackground(cardDrawable);
			this.gaugesRow.setClipToOutline(true);
			ramDetail.setTextColor(Theme.colorHighlight);
			cpuDetail.setTextColor(Theme.colorHighlight);
		}
		this.gaugesRow.addOnLayoutChangeListener(new DashboardLayoutListener(this, (byte) 1));
		scroll.addView(this.root);
		FrameLayout header = new FrameLayout(activity);
		int[] colors = new int[3];
		int primary = Theme.colorPrimary;
		// Header gradient: primary at alpha 66, tertiary at alpha 25, then the surface colour.
		colors[0] = Color.argb(66, Color.red(primary), Color.green(primary), Color.blue(primary));
		int tertiary = Theme.colorTertiary;
		colors[1] = Color.argb(25, Color.red(tertiary), Color.green(tertiary), Color.blue(tertiary));
		colors[2] = Theme.colorSurface;
		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
		gradient.setCornerRadius(views.dpFloat(16.0f));
		gradient.setStroke(views.dp(1), Theme.colorOnSurface);
		header.setBackground(gradient);
		header.setClipToOutline(true);
		ViewGroup headerRow = views.createRowLayout(14, 12);
		ImageView mascot = new ImageView(activity);
		mascot.setImageResource(com.cyrivio.cloner.R.drawable.chibi);
		mascot.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ViewGroup.MarginLayoutParams mascotParams = new LinearLayout.LayoutParams(views.dp(62), views.dp(62));
		mascotParams.setMarginEnd(views.dp(10));
		mascot.setLayoutParams(mascotParams);
		headerRow.addView(mascot);
		ViewGroup titleColumn = views.createColumn(0, 0);
		titleColumn.addView(ViewFactory.createTextView(views, "Sessions", 21.0f, 0, true, 20));
		summaryText.setPadding(0, views.dp(2), 0, 0);
		titleColumn.addView(summaryText);
		views.applyWeight(titleColumn, 1.0f, 8);
		headerRow.addView(titleColumn);
		ViewGroup actions = views.createRowLayout(0, 0);
		actions.addView(buildActionButton(DashboardIcon.PLAY, true, Theme.customAccentColor, "Start accounts",
				new ActionTask(this, (byte) 4)));
		actions.addView(ViewFactory.createSpacer(views, 8, 0, 2));
		actions.addView(buildActionButton(DashboardIcon.REJOIN, false, Theme.colorTertiary, "Rejoin all",
				new ActionTask(this, (byte) 5)));
		actions.addView(ViewFactory.createSpacer(views, 8, 0, 2));
		actions.addView(buildActionButton(DashboardIcon.STOP, false, Theme.colorError, "Close all",
				new ActionTask(this, (byte) 6)));
		headerRow.addView(actions);
		header.addView(headerRow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.root.addView(header);
		views.setTopMargin(this.renewBanner, 10);
		this.root.addView(this.renewBanner);
		views.setTopMargin(this.gaugesRow, 10);
		this.root.addView(this.gaugesRow);
		LinearLayout gaugeRow = views.createRowLayout(0, 0);
		gaugeRow.setGravity(Gravity.CENTER);
		gaugeRow.setPadding(0, views.dp(2), 0, views.dp(2));
		gaugeRow.addView(gauge, new LinearLayout.LayoutParams(views.dp(92), views.dp(92)));
		LinearLayout readouts = views.createColumn(0, 0);
		readouts.setPadding(views.dp(18), 0, 0, 0);
		readouts.addView(buildGaugeRow(ramDot, "RAM", this.ramValue, ramDetail), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		readouts.addView(ViewFactory.createSpacer(views, 0, 10, 1));
		readouts.addView(buildGaugeRow(this.cpuDot, "CPU", this.cpuValue, cpuDetail),
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		gaugeRow.addView(readouts);
		this.gaugesRow.addView(gaugeRow);
		views.setTopMargin(this.layoutPicker, 12);
		this.root.addView(this.layoutPicker);
		views.setTopMargin(this.instancesCard, 0);
		this.root.addView(this.instancesCard);
		this.root.addView(ViewFactory.createSpacer(views, 0, 20, 1));
		buildLayoutPicker();
		scroll.setOnScrollChangeListener(new ScrollListener(this));
		appNameCache = new HashMap<>();
		overlayLabels = new HashMap<>();
		thumbnailViews = new HashMap<>();
		statsLabels = new HashMap<>();
		detailViews = new HashMap<>();
		statsViews = new HashMap<>();
		rowViews = new HashMap<>();
		gameViews = new HashMap<>();
		autoBadgeViews = new HashMap<>();
		autoClickViews = new HashMap<>();
		cpuLimitViews = new HashMap<>();
		rejoinViews = new HashMap<>();
		lastLayoutSignature = "";
		texturePreviewViews = new HashMap<>();
		visibleRect = new Rect();
		lastFocusKey = "";
		frameBitmaps = new HashMap<>();
		lastFrameTimes = new HashMap<>();
		pixelBuffer = new SafeLazy(new StateSupplier((byte) 10));
		var buildPage = new ListActionHandler(this, (byte) 0);
		var liveIds = new ActionTask(this, (byte) 10);
		var selectPage = new ListActionHandler(this, (byte) 2);
		var onClosed = new ActionTask(this, (byte) 11);
		viewer = new PageViewerController(this.activity, buildPage, liveIds, selectPage, onClosed);
		// -1 means no instance yet, so the first keyboard row always resets its state.
		lastInstanceId = -1;
		// The dashboard becomes the single global log sink, replacing any sink set before.
		LogWriter.sink = new SinkCallback(this, (byte) 0);
		scroll.addOnLayoutChangeListener(new DashboardLayoutListener(this, (byte) 0));
		recordingTarget = -1;
	}

	/**
	 * Skips setText when the text is equal, so an unchanged value does not cause another layout
	 * pass.
	 */
	public static void setTextIfChanged(TextView view, String text) {
		if (!TypefaceCompatBase.objectsEqual(view.getText().toString(), text))
			view.setText(text);
	}

	public static void setTextOrHide(TextView view, String text) {
		setTextIfChanged(view, text);
		// Empty text hides the view with GONE, so it takes no space. Visibility is set only when
		// it changes.
		int vis = text.length() == 0 ? View.GONE : View.VISIBLE;
		if (view.getVisibility() != vis)
			view.setVisibility(vis);
	}

	public static String startingLabel(InstanceRef entry) {
		// Checked in priority order: a retry wait wins over joining, joining over starting with
		// listeners, and "Launching" is the fallback.
		if (StringUtils.hasPrefix(entry.instance.lastReason, "waiting before retry"))
			return "Waiting";
		if (entry.instance.joiningAt > 0L)
			return "Joining";
		if (!entry.instance.pids.isEmpty())
			return "Starting";
		return "Launching";
	}

	public static int stateColor(InstanceRef entry) {
		var status = entry.instance.state;
		// A queue position overrides the session state, so a queued instance is always drawn in
		// the warning colour.
		if (entry.queuePosition > 0)
			return Theme.colorWarning;
		if (status == InstanceStatus.IN_GAME)
			return Theme.colorSuccess;
		if (status == InstanceStatus.STARTING || status == InstanceStatus.TELEPORTING)
			return Theme.colorWarning;
		if (status == InstanceStatus.HOME)
			return Theme.colorPrimary;
		if (status == InstanceStatus.LEFT_GAME || status == InstanceStatus.DISCONNECTED)
			return Theme.colorError;
		return Theme.colorInfo;
	}

	public static String appLabel(String packageName) {
		// One package id has a fixed display name. All others are derived from the package id.
		if (packageName.equals("com.roblox.client"))
			return "Roblox";
		// The label is the text after the dot that indexOfChar returns, or the whole id when none
		// is found. Its first letter is upper-cased with Locale.ROOT, so the result does not
		// depend on the device language.
		var idx = StringUtils.indexOfChar(packageName, '.', 0, 6);
		var label = idx != -1 ? packageName.substring(idx + 1, packageName.length()) : packageName;
		if (label.length() > 0) {
			label = String.valueOf(label.charAt(0)).toUpperCase(Locale.ROOT) + label.substring(1);
		}
		return label;
	}

	public static final void styleFieldChip(TextView chip, BooleanBox selected, String label,
			InstanceDashboard self) {
		chip.setText(selected.value ? CommonUtils.concatStrings("✓  ", label) : label);
		chip.setTextColor(selected.value ? Theme.colorSecondary : Theme.colorHighlight);
		chip.setBackground(
				self.views.createRoundedBackground(
						selected.value
								? Color.argb(
										40,
										Color.red(Theme.colorPrimary),
										Color.green(Theme.colorPrimary),
										Color.blue(Theme.colorPrimary))
								: Theme.colorOutline,
						11,
						selected.value
								? Color.argb(
										140,
										Color.red(Theme.colorPrimary),
										Color.green(Theme.colorPrimary),
										Color.blue(Theme.colorPrimary))
								: Theme.colorOnSurface));
	}

	public static final void buildCustomizeDialog(LinearLayout list, InstanceDashboard self, AlertDialog dialog) {
		list.removeAllViews();
		var ui = self.views;
		var headerRow = ui.createRowLayout(0, 0);
		var title = ViewFactory.createTextView(ui, "Customize", 21.0f, 0, true, 20);
		ui.applyWeight(title, 1.0f, 0);
		headerRow.addView(title);
		var reset = ViewFactory.createTextView(self.views, "Reset", 12.5f, Theme.colorSecondary, true, 48);
		reset.setPadding(ui.dp(10), ui.dp(8), 0, ui.dp(8));
		reset.setOnClickListener(new ClickHandler(self, list, dialog, (byte) 0));
		headerRow.addView(reset);
		list.addView(headerRow);
		var firstInstance = (InstanceRef) CollectionUtilsKt.firstOrNull(self.listInstances());
		var previewCard = ui.createPanel(12, 10);

		var statsTv = ViewFactory.createTextView(self.views,
				firstInstance != null ? CommonUtils.concatStringInt("Instance ", firstInstance.index + 1) : "Instance 1",
				13.5f, 0, true, 52);
		var previewStats = ViewFactory.createTextView(self.views, "", 11.5f, Theme.colorHighlight, false, 56);
		previewStats.setPadding(0, ui.dp(3), 0, 0);
		var previewDetail = ViewFactory.createTextView(self.views, "", 11.5f, Theme.colorMuted, true, 48);
		previewDetail.setPadding(0, ui.dp(5), 0, 0);
		previewCard.addView(statsTv);
		previewCard.addView(previewStats);
		previewCard.addView(previewDetail);
		updateDetailLines(firstInstance, self, previewStats, previewDetail);
		var cardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		cardParams.topMargin = ui.dp(12);
		list.addView(previewCard, cardParams);
		list.addView(ui.createSectionHeader("Sort"));
		var sortOptions = ListUtils.asFixedList(new Pair[]{
				new Pair("slot", "Slot"),
				new Pair("attention", "Attention"),
				new Pair("ram", "Most RAM")});
		var currentSort = self.prefs.getString("ui_sort", "slot");
		list.addView(ui.createSelectableList(sortOptions, currentSort, new ListActionHandler(self, (byte) 1)));
		list.addView(ui.createSectionHeader("Show on each instance"));
		for (var group : (List<Pair>) self.fieldGroups) {
			var groupName = (String) group.first;
			var fields = (List) group.second;
			var groupLabel = ViewFactory.createTextView(self.views, groupName, 11.5f, Theme.colorMuted, true, 48);
			groupLabel.setPadding(ui.dp(4), ui.dp(4), 0, ui.dp(6));
			list.addView(groupLabel);
			var fieldRow = ui.createRowLayout(0, 0);
			// Always three cells per row. Groups with fewer fields are padded with empty views so
			// chips keep equal widths, and only the last cell has no end margin.
			for (var column = 0; column < 3; column++) {
				var fieldEntry = (Pair) CollectionUtilsKt.getOrNull(fields, column);
				View fieldView;
				if (fieldEntry == null) {
					fieldView = new View(self.activity);
				} else {
					var fieldLabel = (String) fieldEntry.second;
					var enabled = self.isFieldEnabled((String) fieldEntry.first);
					var callback = new ToggleListener(self, fieldEntry, firstInstance, previewStats,
							previewDetail);
					// The box holds this chip's selection state, shared by the click handler and
					// styleFieldChip.
					var selected = new BooleanBox();
					selected.value = enabled;
					var chip = ViewFactory.createTextView(self.views, "", 12.5f, 0, false, 60);
					fieldView = chip;
					chip.setGravity(Gravity.CENTER);
					chip.setMaxLines(1);
					chip.setMinHeight(ui.dp(36));
					chip.setPadding(ui.dp(6), ui.dp(8), ui.dp(6), ui.dp(8));
					styleFieldChip(chip, selected, fieldLabel, self);
					chip.setClickable(true);
					chip.setOnClickListener(
							new ClickRouter(
									selected,
									callback,
									chip,
									fieldLabel,
									self));
					chip.setContentDescription(fieldLabel);
				}
				var chipParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
				if (column < 2)
					chipParams.setMarginEnd(ui.dp(8));
				fieldRow.addView(fieldView, chipParams);
			}
			var groupParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			groupParams.bottomMargin = ui.dp(8);
			list.addView(fieldRow, groupParams);
		}
		var fpsNote = ViewFactory.createTextView(self.views, "FPS shows on live pictures only.", 11.5f,
				Theme.colorHighlight, false, 56);
		fpsNote.setPadding(ui.dp(4), 0, ui.dp(4), 0);
		list.addView(fpsNote);
		var done = ViewFactory.createButton(self.views, "Done", true, 0, () -> { dialog.dismiss(); return null; }, 4);
		done.setMinHeight(ui.dp(44));
		var doneParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		doneParams.topMargin = ui.dp(18);
		list.addView(done, doneParams);
	}

	public static final void updateDetailLines(InstanceRef firstInstance, InstanceDashboard self,
			TextView previewStats, TextView previewDetail) {
		String detail;
		// With no instance, sample values preview only the fields that are switched on.
		if (firstInstance != null) {
			detail = self.detailLine(firstInstance);
		} else {
			detail = CollectionUtilsKt.joinToString(ListUtils.listNotNull(
					new String[]{
							self.isFieldEnabled("account") ? "@your_account" : null,
							self.isFieldEnabled("game") ? "Roblox home" : null,
							self.isFieldEnabled("app") ? "Roblox" : null
					}),
					" · ", null, 62);
		}

		String stats;
		if (firstInstance != null) {
			stats = self.statsLine(firstInstance);
		} else {
			stats = CollectionUtilsKt.joinToString(ListUtils.listNotNull(
					new String[]{
							self.isFieldEnabled("ram") ? "RAM 1.12 GB" : null,
							self.isFieldEnabled("cpu") ? "CPU 18%" : null,
							self.isFieldEnabled("fps") ? "FPS 30" : null,
							self.isFieldEnabled("uptime") ? "Up 2h 14m" : null,
							self.isFieldEnabled("rejoins") ? "Rejoins 3" : null
					}),
					"  ", null, 62);
		}
		setTextOrHide(previewStats, detail);
		if (TextUtils.isEmpty(stats) && detail.length() > 0)
			stats = "";
		// When every field is off, the preview shows "Name and status only" instead of an empty
		// card.
		if (TextUtils.isEmpty(stats) && detail.length() == 0)
			stats = "Name and status only";
		setTextOrHide(previewDetail, stats);
	}

	public static String formatUptime(long millis) {
		// Whole minutes, rounded down. 8,040,000 ms is 134 min, which shows as "2h 14m". 59,999 ms
		// shows as "0m".
		var totalMinutes = millis / 60000L;
		if (totalMinutes >= 60L) {
			return (totalMinutes / 60L) + "h " + String.format("%02d", totalMinutes % 60L) + "m";
		} else {
			return totalMinutes + "m";
		}
	}

	public static String stateText(InstanceRef entry) {
		var pos = entry.queuePosition;
		if (pos > 0)
			return CommonUtils.concatStringInt("Queued #", pos);
		var instanceIndex = entry.index;
		var settling = InstanceManager.watchedInstance;
		// "Settling" applies only to the instance recorded as settling, while it is in game or
		// home and work is still pending. The pending list is read under its own lock.
		if (settling != null && settling.index == instanceIndex
				&& (settling.state == InstanceStatus.IN_GAME || settling.state == InstanceStatus.HOME)) {
			ArrayList pending = InstanceManager.launchQueue;
			boolean empty;
			synchronized (pending) {
				empty = pending.isEmpty();
			}
			if (!empty)
				return "Settling";
		}
		if (entry.instance.state == InstanceStatus.STARTING)
			return startingLabel(entry);
		return entry.instance.state.label;
	}

	public final List<InstanceRef> listInstances() {
		var accountManager = new AccountVault(activity);
		ArrayList ids = AdbClient.getActiveInstances(activity);
		var active = new ArrayList<Object>();
		for (Object id : ids) {
			// Stopped instances are dropped unless they hold a queue position, so queued instances
			// still appear.
			int inst = ((Number) id).intValue();
			if (InstanceManager.stateOf(inst).state == InstanceStatus.STOPPED
					&& InstanceManager.queuePosition(inst) <= 0)
				continue;
			active.add(id);
		}
		var entries = new ArrayList<InstanceRef>(CollectionUtilsKt.sizeOrDefault(active));
		List<InstanceRef> result = entries;
		for (Object id : active) {
			int inst = ((Number) id).intValue();
			Context context = activity;
			var account = new AccountVault(context).findByInstance(inst);
			var target = account != null
					? Theme.parseSavedEntry(account.target)
					: Theme.parseSavedEntry(context.getApplicationContext()
							.getSharedPreferences("midnight", Context.MODE_PRIVATE)
							.getString("target_" + inst, null));
			var label = target != null ? MidnightHelper.getGameLabel(activity, target) : "Roblox home";
			var accounts = accountManager.findByInstance(inst);
			var state = InstanceManager.stateOf(inst);
			var position = InstanceManager.queuePosition(inst);
			var name = accounts != null ? accounts.username : null;
			var now = SystemClock.elapsedRealtime();
			Pair cached = appNameCache.get(inst);
			List apps;
			// App labels per instance are cached for 15000 ms of elapsed realtime. A failed lookup
			// caches an empty list as well, so it is retried only after the same delay.
			if (cached != null && now - ((Number) cached.first).longValue() < 15000L) {
				apps = (List) cached.second;
			} else {
				try {
					List<ApplicationInfo> packages = BlackBoxCore.get().getInstalledApplications(0, inst);
					var labels = new ArrayList<String>(CollectionUtilsKt.sizeOrDefault(packages));
					for (ApplicationInfo app : packages) {
						labels.add(appLabel(app.packageName));
					}
					apps = labels;
				} catch (Throwable ignored) {
					apps = EmptyList.INSTANCE;
				}
				appNameCache.put(inst, new Pair(now, apps));
			}
			var userId = accounts != null ? Long.valueOf(accounts.userId) : null;
			var targetPlaceId = target != null ? target.placeId : null;
			var instance = InstanceManager.stateOf(inst);
			String placeName;
			// A place name is resolved only while in game with loginTime set. Kind ordinal 1 gives
			// the place name, or "place <id>" when unknown. Ordinal 2 gives "in <game>". Any other
			// kind gives no place text.
			if (instance.state == InstanceStatus.IN_GAME && instance.loginTime != null) {
				long placeId = instance.loginTime;
				int kind = InstanceManager.relationTo(activity, instance, targetPlaceId).ordinal();
				if (kind == 1) {
					placeName = PlaceNames.findName(placeId, activity);
					if (placeName == null)
						placeName = "place " + placeId;
				} else if (kind == 2) {
					String gameName = GameNameCache.getGameName(placeId, activity);
					if (gameName == null)
						gameName = "another game";
					placeName = "in ".concat(gameName);
				} else {
					placeName = null;
				}
			} else {
				placeName = null;
			}
			entries.add(new InstanceRef(inst, state, position, name, label, apps, userId, placeName));
		}
		// "attention" and "ram" return sorted copies. "slot", or any other value, keeps the order
		// the active-instance list gives.
		var sortMode = this.prefs.getString("ui_sort", "slot");
		if (sortMode.equals("attention"))
			result = (List<InstanceRef>) CollectionUtilsKt.sortedWith(result, new AccountSorter(this));
		else if (sortMode.equals("ram"))
			result = (List<InstanceRef>) CollectionUtilsKt.sortedWith(result, new AccountSorter((byte) 9));
		return result;
	}

	public final void setKeyboardInstance(int instanceId, boolean keyboardVisible) {
		// Showing the keyboard releases any held keys first. Hiding it closes the soft keyboard,
		// clears the typed text and drops focus.
		if (keyboardVisible) {
			KeyRepeatTracker.releaseAllKeys();
		} else {
			var input = textInputView;
			if (input != null) {
				Object service = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				((InputMethodManager) service).hideSoftInputFromWindow(input.getWindowToken(), 0);
				input.clearText();
				input.clearFocus();
			}
			inputFocused = false;
		}
		lastInstanceId = instanceId;
		this.keyboardVisible = keyboardVisible;
		// Clearing the signature forces the next refresh to rebuild, so the keyboard row is
		// swapped in or out.
		lastLayoutSignature = "";
		refresh();
	}

	public final void saveSelected(int instanceId) {
		prefs.edit().putInt("ui_selected", instanceId).apply();
	}

	public final LinearLayout buildInstanceSwitcher(int instanceId, String arrow) {
		var ui = views;
		var container = ui.createColumn(0, 0);
		container.setGravity(Gravity.CENTER);
		var arrowCol = ui.createColumn(0, 22);
		arrowCol.setGravity(Gravity.CENTER);
		arrowCol.setBackground(ui.createRoundedBackground(Theme.colorOutline, 14, Theme.colorOnSurface));
		var arrowLabel = ViewFactory.createTextView(views, arrow, 26.0f, Theme.colorSecondary, true, 48);
		arrowLabel.setGravity(Gravity.CENTER);
		arrowCol.addView(arrowLabel);
		var number = instanceId + 1;
		var numLabel = ViewFactory.createTextView(views, String.valueOf(number), 11.0f,
				Theme.colorHighlight, true, 48);
		numLabel.setGravity(Gravity.CENTER);
		numLabel.setPadding(0, ui.dp(4), 0, 0);
		arrowCol.addView(numLabel);
		container.addView(arrowCol, new LinearLayout.LayoutParams(ui.dp(48), ViewGroup.LayoutParams.WRAP_CONTENT));
		container.setContentDescription("Instance " + number);
		container.setClickable(true);
		container.setOnClickListener(new ClickAction4(this, instanceId, (byte) 0));
		return container;
	}

	public final String statsLine(InstanceRef entry) {
		var teleporting = InstanceStatus.TELEPORTING;
		var perf = entry.instance.perfSample;
		var now = SystemClock.elapsedRealtime();
		var dash = "–";
		String running;
		if (entry.instance.state == InstanceStatus.IN_GAME) {
			long hostTime = entry.instance.launchedAt;
			Long start = hostTime;
			// A host time of 0 or less is treated as unset, and uptime falls back to inGameSince.
			if (hostTime <= 0L)
				start = null;
			running = formatUptime(now - (start != null ? start.longValue() : entry.instance.inGameSince));
		} else {
			// Outside the game, uptime shows only while teleporting with a known host time.
			// Otherwise it shows a dash.
			running = entry.instance.state == teleporting && entry.instance.launchedAt > 0L
					? formatUptime(now - entry.instance.launchedAt) : "–";
		}
		var ramStr = isFieldEnabled("ram") ? "RAM ".concat(perf != null
				? (perf.ramMb >= 1000
						? String.format("%.2f GB", perf.ramMb / 1024.0f)
						: CommonUtils.concatIntString(perf.ramMb, " MB"))
				: "–") : null;
		var cpuStr = isFieldEnabled("cpu") ? "CPU ".concat(perf != null
				? CommonUtils.concatIntString(perf.cpuPercent, "%") : dash) : null;
		String fpsStr = null;
		if (isFieldEnabled("fps")) {
			Number fps = VirtualDisplayManager.getRecentFps(entry.index);
			// FPS is left out entirely, not shown as a dash, when no recent value exists. It is
			// therefore present only for live displays that report frames.
			if (fps != null)
				fpsStr = CommonUtils.concatStringInt("FPS ", Math.round(fps.floatValue()));
		}
		var uptimeStr = isFieldEnabled("uptime") ? "Up ".concat(running) : null;
		var rejoinStr = isFieldEnabled("rejoins")
				? CommonUtils.concatStringInt("Rejoins ", entry.instance.autoRejoinCount) : null;
		// The teleport count is added whenever it is positive while in game or teleporting,
		// whatever the field settings.
		var teleportStr = entry.instance.teleportCount > 0
				&& (entry.instance.state == InstanceStatus.IN_GAME ||
						entry.instance.state == teleporting)
						? CommonUtils.concatStringInt("Teleports ", entry.instance.teleportCount) : null;
		return CollectionUtilsKt.joinToString(
				ListUtils.listNotNull(new String[]{ramStr, cpuStr, fpsStr, uptimeStr, rejoinStr, teleportStr}),
				"  ", null, 62);
	}

	public final String detailLine(InstanceRef entry) {
		var account = isFieldEnabled("account")
				? (entry.accountName != null ? "@".concat(entry.accountName) : "no account") : null;
		var game = isFieldEnabled("game")
				? entry.gameName.concat(entry.placeName != null ? " · ".concat(entry.placeName) : "") : entry.placeName;
		var packages = isFieldEnabled("app")
				? CollectionUtilsKt.joinToString(entry.appNames, "+", null, 62) : null;
		// An app field that joins to an empty string shows "no app" instead of disappearing.
		if (packages != null && packages.length() == 0)
			packages = "no app";
		return CollectionUtilsKt.joinToString(ListUtils.listNotNull(new String[]{account, game, packages}), " · ",
				null, 62);
	}

	public final void bindInstance(InstanceRef entry) {
		var notRunning = InstanceStatus.STOPPED;
		var notStarted = InstanceStatus.LEFT_GAME;
		var error = InstanceStatus.DISCONNECTED;
		var running = InstanceStatus.IN_GAME;
		var live = entry.index;
		var isLive = isLive(entry);
		Bitmap thumbnail;
		if (isLive) {
			thumbnail = null;
		} else {
			// The saved thumbnail is read only when the instance is not live. A live instance
			// shows its texture instead.
			var imageFile = new File(activity.getFilesDir(), CommonUtils.concatIntStrings(live, "thumbs/", ".jpg"));
			// The cache is keyed by the file's modification time, with 0 meaning no file. The file
			// is decoded again only when the time changes, and a null result is cached too. A
			// missing or unreadable file is therefore not retried on every refresh.
			var mtime = imageFile.exists() ? imageFile.lastModified() : 0L;
			var old = thumbnailCache.get(live);
			if (old != null && ((Number) old.first).longValue() == mtime) {
				thumbnail = (Bitmap) old.second;
			} else {
				if (mtime > 0L) {
					try {
						thumbnail = BitmapFactory.decodeFile(imageFile.getPath());
					} catch (Throwable ignored) {
						thumbnail = null;
					}
				} else {
					thumbnail = null;
				}
				thumbnailCache.put(live, new Pair(mtime, thumbnail));
			}
		}
		var thumbView = thumbnailViews.get(live);
		if (thumbView != null) {
			// A null thumbnail leaves whatever image the view already shows. setImageBitmap runs
			// only when the bitmap object actually differs.
			if (thumbnail != null) {
				Drawable drawable = thumbView.getDrawable();
				var current = drawable instanceof BitmapDrawable bw ? bw.getBitmap() : null;
				if (current != thumbnail) {
					thumbView.setImageBitmap(thumbnail);
				}
			}
			// Instances not in game are dimmed to 45% opacity.
			var dim = entry.instance.state == running ? 1.0f : 0.45f;
			if (thumbView.getAlpha() != dim)
				thumbView.setAlpha(dim);
		}
		var overlay = this.overlayLabels.get(live);
		if (overlay != null) {
			Pair label;
			resolved: {
				// A live, in-game instance whose frame limit is set to false shows "Paused". This
				// comes before every other label.
				if (isLive && entry.instance.state == running
						&& TypefaceCompatBase.objectsEqual(VirtualDisplayManager.frameLimits.get(live), Boolean.FALSE)) {
					label = new Pair("Paused", Theme.colorHighlight);
					break resolved;
				}
				var hasPicture = isLive || thumbnail != null;
				// Order matters: queued wins over teleporting, starting, disconnected, left and
				// stopped. "In game" appears only when there is no picture to show.
				if (entry.queuePosition > 0)
					label = new Pair("Queued", Theme.colorWarning);
				else if (entry.instance.state == InstanceStatus.TELEPORTING)
					label = new Pair("Teleporting", Theme.colorWarning);
				else if (entry.instance.state == InstanceStatus.STARTING)
					label = new Pair(startingLabel(entry), Theme.colorWarning);
				else if (entry.instance.state == error)
					label = new Pair("Disconnected", Theme.colorError);
				else if (entry.instance.state == notStarted)
					label = new Pair("Left", Theme.colorError);
				else if (entry.instance.state == notRunning)
					label = new Pair("Stopped", Theme.colorHighlight);
				else if (!hasPicture && entry.instance.state == running)
					label = new Pair("In game", Theme.colorSuccess);
				else
					label = null;
				// A live instance that is in game never gets a label, so the running picture stays
				// uncovered.
				if (label == null || (isLive && entry.instance.state == running))
					label = null;
			}
			var hasImage = isLive || thumbnail != null;
			// The tag records what was last drawn. The overlay is updated only when label or
			// picture presence changes.
			var tag = new ValueTriple(label, hasImage, 0);
			if (!TypefaceCompatBase.objectsEqual(overlay.getTag(), tag)) {
				overlay.setTag(tag);
				overlay.setVisibility(label == null ? View.GONE : View.VISIBLE);
				if (label != null) {
					overlay.setText((CharSequence) label.first);
					overlay.setTextColor(((Number) label.second).intValue());
					overlay.setBackgroundColor(
							Color.argb((int) ((hasImage ? 0.45f : 0.0f) * 255.0f), 0, 0, 0));
				}
			}
		}
		var chip = statsLabels.get(live);
		if (chip != null) {
			var color = stateColor(entry);
			var text = "● ".concat(stateText(entry));
			var same = new Pair(text, color);
			if (!TypefaceCompatBase.objectsEqual(chip.getTag(), same)) {
				chip.setTag(same);
				chip.setText(text);
				chip.setTextColor(color);
				chip.setBackground(
						views.createRoundedBackground(
								Color.argb(35, Color.red(color), Color.green(color), Color.blue(color)),
								99, null));
			}
		}
		var badge = this.autoBadgeViews.get(live);
		if (badge != null) {
			// The badge shows the recording prompt only for the live instance being recorded.
			// Otherwise it shows the point count while hotspots exist and the instance is not
			// stopped, and hides in every other case.
			var recordingHere = recordingTarget == live && isLive;
			var hasHotspots = MidnightHelper.hasAutoclickPoints(activity, live)
					&& entry.instance.state != notRunning;
			// The short status string, such as "rec", "on:3" or "off", is the tag that decides
			// whether the badge is redrawn.
			var status = recordingHere ? "rec"
					: (hasHotspots ? CommonUtils.concatStringInt("on:", MidnightHelper.getAutoclickPoints(activity, live).size()) : "off");
			if (!TypefaceCompatBase.objectsEqual(badge.getTag(), status)) {
				badge.setTag(status);
				if (recordingHere) {
					badge.setVisibility(View.VISIBLE);
					badge.setText("◎  Tap to set a point");
					badge.setTextColor(Theme.customAccentColor);
					badge.setBackground(views.createRoundedBackground(Theme.colorPrimary, 99, null));
				} else if (hasHotspots) {
					badge.setVisibility(View.VISIBLE);
					badge.setText("●  Auto-tapping · " + MidnightHelper.getAutoclickPoints(activity, live).size());
					badge.setTextColor(Theme.customAccentColor);
					badge.setBackground(views.createRoundedBackground(Theme.colorSuccess, 99, null));
				} else {
					badge.setVisibility(View.GONE);
				}
			}
		}
		var autoClick = this.autoClickViews.get(live);
		if (autoClick != null) {
			var text = MidnightHelper.autoclickStatus(activity, live).concat("  ›");
			var color = MidnightHelper.hasAutoclickPoints(activity, live)
					? Theme.colorSuccess : Theme.colorHighlight;
			var sameClick = new Pair(text, color);
			if (!TypefaceCompatBase.objectsEqual(autoClick.getTag(), sameClick)) {
				autoClick.setTag(sameClick);
				autoClick.setText(text);
				autoClick.setTextColor(color);
			}
		}
		var rejoin = this.rejoinViews.get(live);
		if (rejoin != null) {
			var status = instanceStatus(live);
			var color2 = ((Number) status.second).intValue();
			var label = (String) status.first + "  ›";
			var sameRejoin = new Pair(label, color2);
			if (!TypefaceCompatBase.objectsEqual(rejoin.getTag(), sameRejoin)) {
				rejoin.setTag(sameRejoin);
				rejoin.setText(label);
				rejoin.setTextColor(color2);
			}
		}
		var cpuLimit = this.cpuLimitViews.get(live);
		if (cpuLimit != null) {
			var label2 = limitLabel(live).concat("  ›");
			var color3 = MidnightUi.getCpuLevel(activity, live) <= 0 &&
					MidnightUi.getCpuCap(activity, live) <= 0
							? Theme.colorHighlight : Theme.colorTertiary;
			var same3 = new Pair(label2, color3);
			if (!TypefaceCompatBase.objectsEqual(cpuLimit.getTag(), same3)) {
				cpuLimit.setTag(same3);
				cpuLimit.setText(label2);
				cpuLimit.setTextColor(color3);
			}
		}
		var detail = this.detailViews.get(live);
		if (detail != null) {
			setTextOrHide(detail, detailLine(entry));
		}
		var stats = this.statsViews.get(live);
		if (stats != null) {
			setTextOrHide(stats, statsLine(entry));
		}
		var game = this.gameViews.get(live);
		if (game != null) {
			setTextIfChanged(game, entry.gameName);
		}
		var row = this.rowViews.get(live);
		if (row != null) {
			int stroke;
			// Only disconnected and left instances get a border in the state colour at alpha 153,
			// about 60%. Every other state uses the plain surface stroke.
			if (entry.instance.state != error && entry.instance.state != notStarted) {
				stroke = Theme.colorOnSurface;
			} else {
				int color = stateColor(entry);
				stroke = Color.argb(153, Color.red(color), Color.green(color), Color.blue(color));
			}
			// The stroke colour is the tag, so the rounded background is rebuilt only when it
			// changes.
			Integer tag = stroke;
			if (!TypefaceCompatBase.objectsEqual(row.getTag(), tag)) {
				row.setTag(tag);
				row.setBackground(views.createRoundedBackground(Theme.colorSurface, 16, stroke));
			}
		}
	}

	/**
	 * Before the scroll view has been measured, the screen height in pixels minus 64 dp is used.
	 * The result is that height minus 72 dp, never below 160 dp. At density 3, a 2000 px viewport
	 * gives 2000 - 216 = 1784 px, and a 600 px one is raised to 480 px.
	 */
	public final int computeFocusHeight() {
		var fromViewport = viewportHeight > 0
				? viewportHeight - scroll.getPaddingBottom()
				: (int) (activity.getResources().getConfiguration().screenHeightDp *
						activity.getResources().getDisplayMetrics().density)
						- views.dp(64);
		var height = fromViewport - views.dp(72);
		var minimum = views.dp(160);
		if (height < minimum)
			return minimum;
		return height;
	}

	public final void layoutFocusPanel(boolean scrollIntoView) {
		var details = focusDetails;
		if (details == null)
			return;
		// The "ui_focus_wide" preference hides the details column and caps the preview tile at
		// computeFocusHeight(). When details are shown, 0 is passed as the cap.
		var wide = prefs.getBoolean("ui_focus_wide", false);
		details.setVisibility(wide ? View.GONE : View.VISIBLE);
		var settings = focusSettingsButton;
		if (settings != null)
			settings.setText(wide ? "‹  Show details" : "Hide details  ›");
		var tile = focusTile;
		if (tile != null)
			tile.setMaxHeightPx(wide ? computeFocusHeight() : 0);
		var pane = focusPane;
		// Posted so the scroll runs after the new sizes are laid out.
		if (scrollIntoView && wide && pane != null)
			scroll.post(new RunnableTask(this, pane, (byte) 23));
	}

	public final void buildLayoutPicker() {
		var picker = layoutPicker;
		picker.removeAllViews();
		var options = ListUtils.asFixedList(new ValueTriple[]{
				new ValueTriple("grid", "Grid", DashboardIcon.GRID),
				new ValueTriple("wall", "Wall", DashboardIcon.WALL),
				new ValueTriple("list", "List", DashboardIcon.LIST),
				new ValueTriple("focus", "Focus", DashboardIcon.FOCUS)});
		var ui = views;
		var toggle = ui.createRowLayout(0, 0);
		toggle.setBackground(ui.createRoundedBackground(Theme.colorSurface, 14, Theme.colorOnSurface));
		toggle.setPadding(ui.dp(3), ui.dp(3), ui.dp(3), ui.dp(3));
		for (var opt : (List<ValueTriple>) options) {
			var key = (String) opt.first;
			var label = (String) opt.second;
			var icon = (DashboardIcon) opt.third;
			var isCurrent = TypefaceCompatBase.objectsEqual(key, layoutMode());
			var iconColor = isCurrent ? Theme.customAccentColor : Theme.colorHighlight;
			var tab = ui.createRowLayout(0, 0);
			tab.setGravity(Gravity.CENTER);
			tab.setBackground(isCurrent
					? ui.createRoundedBackground(Theme.colorPrimary, 11, null) : null);
			// The current tab is not clickable, so tapping it does nothing and does not trigger a
			// rebuild.
			tab.setClickable(!isCurrent);
			if (!isCurrent)
				tab.setOnClickListener(new ActionClickListener(this, key, (byte) 3));
			tab.setContentDescription(label);
			var iconView = new DashboardIconView(activity, icon, iconColor);
			var iconParams = new LinearLayout.LayoutParams(ui.dp(15), ui.dp(15));
			iconParams.setMarginEnd(ui.dp(6));
			tab.addView(iconView, iconParams);
			var labelTv = ViewFactory.createTextView(views, label, 12.5f, iconColor, isCurrent, 48);
			tab.addView(labelTv);
			toggle.addView(tab, new LinearLayout.LayoutParams(0, ui.dp(34), 1.0f));
		}
		var toggleParams = new LinearLayout.LayoutParams(0, ui.dp(40), 1.0f);
		toggleParams.setMarginEnd(ui.dp(8));
		picker.addView(toggle, toggleParams);
		var settingsColor = Theme.colorAccent;
		var settingsBtn = buildActionButton(
				DashboardIcon.MENU, false, settingsColor, "Customize",
				new ActionTask(this, (byte) 3));
		picker.addView(settingsBtn);
	}

	public final LinearLayout buildRowContainer(InstanceRef entry) {
		var ui = views;
		var row = ui.createColumn(0, 0);
		var live = entry.index;
		// Registered so bindInstance can later change the border when the state changes.
		rowViews.put(live, row);
		var color = stateColor(entry);
		var fadeStroke = entry.instance.state == InstanceStatus.DISCONNECTED
				|| entry.instance.state == InstanceStatus.LEFT_GAME;
		row.setBackground(ui.createRoundedBackground(Theme.colorSurface, 16,
				fadeStroke
						? Color.argb(153, Color.red(color), Color.green(color), Color.blue(color))
						: Theme.colorOnSurface));
		row.setClipToOutline(true);
		row.setOnClickListener(new ActionClickListener(this, entry, (byte) 2));
		return row;
	}

	public final void updateVisibility() {
		Iterator<Map.Entry<Integer, WeakReference<TextureView>>> iterator = texturePreviewViews.entrySet().iterator();
		while (iterator.hasNext()) {
			var entry = iterator.next();
			Integer live = entry.getKey();
			View view = entry.getValue().get();
			// Entries whose view was collected or detached are removed. Attached views are kept
			// even when off screen.
			if (view != null && view.isAttachedToWindow()) {
				boolean visible = view.getGlobalVisibleRect(visibleRect);
				boolean hidden = !visible;
				// Only report changes, and only for displays that are shown or still active.
				if (VirtualDisplayManager.hiddenIds.contains(live) != hidden
						&& (visible || VirtualDisplayManager.activeIds.contains(live))) {
					VirtualDisplayManager.INSTANCE.submit(new VisibilityUpdate(live.intValue(), hidden));
				}
				continue;
			}
			iterator.remove();
		}
	}

	public final FrameLayout buildActionButton(DashboardIcon icon, boolean solid, int color, String label,
			Task listener) {
		var btn = new FrameLayout(activity);
		var ui = views;
		btn.setLayoutParams(new LinearLayout.LayoutParams(ui.dp(40), ui.dp(40)));
		var rippleBase = solid ? Theme.customAccentColor : Theme.colorAccent;
		// Ripple uses the accent colour at alpha 45 over the rounded background.
		var ripple = ColorStateList.valueOf(
				Color.argb(45, Color.red(rippleBase), Color.green(rippleBase), Color.blue(rippleBase)));
		var bg = solid
				? ui.createRoundedBackground(Theme.colorPrimary, 12, null)
				: ui.createRoundedBackground(Theme.colorOutline, 12, Integer.valueOf(Theme.colorOnSurface));
		btn.setBackground(new RippleDrawable(ripple, bg, null));
		var iconView = new DashboardIconView(activity, icon, color);
		btn.addView(iconView, new FrameLayout.LayoutParams(ui.dp(18), ui.dp(18), Gravity.CENTER));
		btn.setContentDescription(label);
		btn.setClickable(true);
		btn.setOnClickListener(new ButtonEntry(listener, (byte) 1));
		return btn;
	}

	public final String limitLabel(int instanceId) {
		var level = MidnightUi.getCpuLevel(activity, instanceId);
		// Level 1 shows "Low" and level 2 "Very low"; other levels add nothing. A positive cap is
		// added, for example "Low · 50%". With neither, the label is "Off".
		var levelLabel = level != 1 ? (level != 2 ? null : "Very low") : "Low";
		var cap = MidnightUi.getCpuCap(activity, instanceId);
		ArrayList parts = ListUtils.listNotNull(new String[]{levelLabel,
				cap > 0 ? CommonUtils.concatIntString(cap, "%") : null});
		if (parts.isEmpty())
			return "Off";
		return CollectionUtilsKt.joinToString(parts, " · ", null, 62);
	}

	public final boolean isFieldEnabled(String fieldKey) {
		var key = CommonUtils.concatStrings("ui_f_", fieldKey);
		// Preference "ui_f_<key>", defaulting to membership in defaultFields. Game, app and
		// rejoins start off.
		return prefs.getBoolean(key, defaultFields.contains(fieldKey));
	}

	public final FrameLayout buildFullscreenButton(int instanceId) {
		var btn = new FrameLayout(activity);
		btn.setBackground(views.createRoundedBackground(Theme.colorOutline, 12, null));
		btn.setLayoutParams(new LinearLayout.LayoutParams(views.dp(36), views.dp(36)));
		btn.setContentDescription("Full screen");
		btn.setClickable(true);
		btn.setOnClickListener(new ClickAction4(this, instanceId, (byte) 1));
		btn.addView(
				new DashboardIconView(activity, DashboardIcon.EXPAND, Theme.colorSecondary),
				new FrameLayout.LayoutParams(views.dp(18), views.dp(18), Gravity.CENTER));
		return btn;
	}

	public final String layoutMode() {
		var mode = prefs.getString("ui_layout", "grid");
		mode.getClass();
		return mode;
	}

	public final LinearLayout buildInstanceTile(InstanceRef entry, boolean isWall) {
		var tile = buildRowContainer(entry);
		var live = entry.index;
		var preview = buildPreview(entry, isWall, false);
		tile.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ViewGroup text = isWall ? views.createColumn(8, 7) : views.createColumn(10, 9);
		var header = buildInstanceHeader(entry, isWall ? 11.5f : 12.5f);
		text.addView(header);
		// Wall tiles show only the header. Other tiles also register detail and stats lines for
		// bindInstance.
		if (!isWall) {
			var gameLabel = ViewFactory.createTextView(
					views, "", 11.0f, Theme.colorHighlight, false, 56);
			gameLabel.setMaxLines(1);
			gameLabel.setEllipsize(TextUtils.TruncateAt.END);
			gameLabel.setPadding(0, views.dp(5), 0, 0);
			setTextOrHide(gameLabel, detailLine(entry));
			detailViews.put(live, gameLabel);
			text.addView(gameLabel);
			var statsLine = ViewFactory.createTextView(
					views, "", 10.0f, Theme.colorMuted, false, 40);
			statsLine.setMaxLines(1);
			statsLine.setEllipsize(TextUtils.TruncateAt.END);
			statsLine.setPadding(0, views.dp(4), 0, 0);
			setTextOrHide(statsLine, statsLine(entry));
			statsViews.put(live, statsLine);
			text.addView(statsLine);
		}
		tile.addView(text);
		return tile;
	}

	public final LinearLayout buildKeyboardRow(int instanceId) {
		// Moving to another instance resets the keyboard state and drops the input field, so text
		// typed for one instance never carries over to another.
		if (lastInstanceId != instanceId) {
			keyboardVisible = false;
			inputFocused = false;
			textInputView = null;
			lastInstanceId = instanceId;
		}
		var ui = views;
		var row = ui.createRowLayout(0, 0);
		if (!keyboardVisible) {
			var openBtn = ViewFactory.createButton(
					views,
					"⌨  Keyboard",
					false,
					0,
					new InstanceAction(this, instanceId, (byte) 1),
					6);
			ui.applyWeight(openBtn, 1.0f, 6);
			row.addView(openBtn);
			row.addView(buildFullscreenButton(instanceId));
			return row;
		}
		var field = textInputView;
		if (field == null) {
			field = new ClearableEditText(
					activity,
					new ProcessLogger(instanceId));
			field.setHint("Type here · Enter sends");
			field.setTextSize(13.0f);
			field.setTextColor(Theme.colorAccent);
			field.setHintTextColor(Theme.colorMuted);
			field.setBackground(
					ui.createRoundedBackground(Theme.colorOutline, 10, Theme.colorOnSurface));
			field.setPadding(ui.dp(12), ui.dp(8), ui.dp(12), ui.dp(8));
			textInputView = field;
		}
		// The field survives rebuilds and may still belong to the previous row. A View can have
		// only one parent, so it is detached before being added here.
		ViewParent parent = field.getParent();
		var viewGroup = parent instanceof ViewGroup vg ? vg : null;
		if (viewGroup != null)
			viewGroup.removeView(field);
		ui.applyWeight(field, 1.0f, 6);
		row.addView(field);
		View sendBtn = ui.createCircleButton(
				Theme.colorSecondary,
				new SendTextTask(instanceId, field),
				"↵");
		sendBtn.setContentDescription("Enter");
		row.addView(sendBtn);
		row.addView(ViewFactory.createSpacer(ui, 6, 0, 2));
		View closeBtn = ui.createCircleButton(
				Theme.colorHighlight,
				new InstanceAction(this, instanceId, (byte) 2),
				"✕");
		closeBtn.setContentDescription("Hide keyboard");
		row.addView(closeBtn);
		row.addView(ViewFactory.createSpacer(ui, 6, 0, 2));
		row.addView(buildFullscreenButton(instanceId));
		// Posted so it runs after the row is attached and laid out.
		field.post(new RunnableTask(field, this, (byte) 21));
		return row;
	}

	public final boolean isLive(InstanceRef entry) {
		// Preview is live only while the activity is in the foreground, the live_mode preference
		// is on (default true), the display is active and the instance is not stopped.
		if (!MidnightHelper.isInForeground()
				|| !activity.getApplicationContext()
						.getSharedPreferences("midnight", Context.MODE_PRIVATE)
						.getBoolean("live_mode", true))
			return false;
		return VirtualDisplayManager.isDisplayActive(entry.index)
				&& entry.instance.state != InstanceStatus.STOPPED;
	}

	// Samples an 8x8 copy of the frame; a near-black average means nothing is drawn yet.
	public final boolean hasVisibleContent(TextureView view) {
		var helper = this;
		// Any failure while reading pixels falls through to true. A frame that cannot be sampled
		// is treated as having content.
		try {
			// Every call reuses the single buffer held by pixelBuffer instead of allocating a
			// bitmap per check. Must run on the UI thread, since every caller shares that buffer.
			view.getBitmap((Bitmap) helper.pixelBuffer.getValue());
			long sum = 0;
			for (var y = 0; y < 8; y++) {
				for (var x = 0; x < 8; x++) {
					var col = ((Bitmap) helper.pixelBuffer.getValue()).getPixel(x, y);
					sum += (col >> 16 & 0xFF) + (col >> 8 & 0xFF) + (col & 0xFF);
				}
			}
			// The pixel buffer is read back as an 8x8 sample: 64 pixels times 3 channels gives 192
			// values. An average of 12 or less per channel counts as blank. For example, every
			// pixel at (12,12,12) sums to 2304, and 2304 / 192 = 12, so the frame is treated as
			// empty.
			if (sum / 192L <= 12L)
				return false;
		} catch (Throwable ignored) {
		}
		return true;
	}

	public final LinearLayout buildGaugeRow(View dot, String label, TextView valueTv,
			TextView detailTv) {
		var ui = views;
		var col = ui.createColumn(0, 0);
		var header = ui.createRowLayout(0, 0);
		header.setGravity(Gravity.CENTER_VERTICAL);
		var dotParams = new LinearLayout.LayoutParams(ui.dp(7), ui.dp(7));
		dotParams.setMarginEnd(ui.dp(6));
		header.addView(dot, dotParams);
		var labelTv = ViewFactory.createTextView(
				views, label, 11.0f, Theme.colorHighlight, true, 48);
		header.addView(labelTv);
		col.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		var valueRow = ui.createRowLayout(0, 0);
		valueRow.setGravity(Gravity.NO_GRAVITY);
		valueRow.addView(valueTv);
		detailTv.setPadding(ui.dp(6), 0, 0, 0);
		valueRow.addView(detailTv);
		var valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		valueParams.topMargin = ui.dp(3);
		col.addView(valueRow, valueParams);
		return col;
	}

	public final LinearLayout buildInstanceHeader(InstanceRef entry, float primary) {
		var ui = views;
		var header = ui.createRowLayout(0, 0);
		var userId = entry.userId;
		var live = entry.index;
		if (userId != null) {
			var avatarSize = primary >= 15.0f ? 26 : primary >= 12.0f ? 20 : 16;
			var name = entry.accountName;
			var initial = StringUtils.take(1, name == null ? "?" : name).toUpperCase(Locale.ROOT);
			// The size follows the title text: 26 from 15 sp, 20 from 12 sp, otherwise 16. With no
			// account name the initial is "?".
			View avatar = AvatarLoader.bindAvatar(ui, userId.longValue(), initial, avatarSize);
			ViewGroup.LayoutParams parentParams = avatar.getLayoutParams();
			((LinearLayout.LayoutParams) parentParams).setMarginEnd(ui.dp(6));
			header.addView(avatar);
		}
		var tv = ViewFactory.createTextView(
				views,
				CommonUtils.concatStringInt("Instance ", live + 1),
				primary,
				0,
				true,
				52);
		tv.setMaxLines(1);
		views.applyWeight(tv, 1.0f, 6);
		header.addView(tv);
		var stateLabel = stateText(entry);
		var chip = ui.createChip(stateColor(entry), stateLabel);
		// Registered so bindInstance can restyle the state chip without a rebuild.
		statsLabels.put(live, chip);
		header.addView(chip);
		return header;
	}

	public final void reset() {
		KeyRepeatTracker.releaseAllKeys();
		viewer.dismissDialog();
		focusPane = null;
		focusDetails = null;
		focusTile = null;
		focusSettingsButton = null;
		instancesCard.removeAllViews();
		lastLayoutSignature = "";
		lastFocusKey = "";
		// The background step runs only when clearing the focused instance reports a change.
		if (VirtualDisplayManager.setFocusedInstance(null)) {
			activity.backgroundExecutor.execute(new PostAction(this, (byte) 0));
		}
	}

	public final AspectFrameLayout buildPreview(InstanceRef entry, boolean isCompact, boolean isFocus) {
		var live = entry.index;
		var preview = new AspectFrameLayout(activity);
		preview.setBackground(views.createRoundedBackground(Color.BLACK, 10, null));
		preview.setClipToOutline(true);
		if (isLive(entry)) {
			var snapshot = new ImageView(activity);
			snapshot.setScaleType(ImageView.ScaleType.FIT_XY);
			// The last captured frame is layered above the texture and shown until the texture
			// draws. When no frame exists it stays hidden.
			var bm = frameBitmaps.get(live);
			if (bm != null) {
				snapshot.setImageBitmap(bm);
			} else {
				snapshot.setVisibility(View.GONE);
			}
			var surface = (FocusEntry) VirtualDisplayManager.displays.get(live);
			var texture = new TextureView(activity);
			var frameTime = new LongBox();
			// Held through a WeakReference, so this map does not keep discarded previews alive.
			// updateVisibility removes the cleared entries.
			texturePreviewViews.put(live, new WeakReference<>(texture));
			texture.setSurfaceTextureListener(new TextureSurfaceListener(
					surface, live, snapshot, frameTime, this, texture));
			// Only the focus preview sends "P\n" to the instance's log writer and accepts touch
			// input. Grid, wall and list previews are view-only.
			if (isFocus) {
				LogWriter.enqueue(live, "P\n");
				texture.setOnTouchListener(new InstanceTouchListener(this, live));
			}
			// The texture is added before the snapshot, so the snapshot draws on top of it.
			preview.addView(texture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			preview.addView(snapshot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			var thumb = new ImageView(activity);
			thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Non-live previews register their ImageView so bindInstance can fill in the saved
			// thumbnail.
			thumbnailViews.put(live, thumb);
			preview.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		var stateLabel = ViewFactory.createTextView(
				views, "", isCompact ? 10.0f : 11.5f, 0, true, 52);
		stateLabel.setGravity(Gravity.CENTER);
		stateLabel.setVisibility(View.GONE);
		// The overlay label and badge are registered for every preview, live or not. bindInstance
		// decides their text and visibility.
		overlayLabels.put(live, stateLabel);
		preview.addView(stateLabel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		var autoBadge = ViewFactory.createTextView(
				views,
				"",
				isCompact ? 10.5f : 12.0f,
				Theme.customAccentColor,
				true, 48);
		autoBadge.setPadding(views.dp(9), views.dp(4), views.dp(10), views.dp(4));
		autoBadge.setBackground(views.createRoundedBackground(Theme.colorSuccess, 99,
				null));
		autoBadge.setMaxLines(1);
		autoBadge.setVisibility(View.GONE);
		autoBadgeViews.put(live, autoBadge);
		var badgeLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		badgeLp.gravity = Gravity.TOP | Gravity.START;
		var gap = views.dp(6);
		badgeLp.setMargins(gap, gap, gap, gap);
		preview.addView(autoBadge, badgeLp);
		return preview;
	}

	public final void refresh() {
		var now = System.currentTimeMillis();
		// Uses wall-clock time, and the marker is touched at most once per 5000 ms. lastThumbWrite
		// starts at 0, so the first refresh always touches it. File errors are ignored; the next
		// attempt comes 5 s later.
		if (now - lastThumbWrite > 5000L) {
			lastThumbWrite = now;
			// Touching the marker file asks for fresh thumbnails.
			try {
				var marker = new File(activity.getFilesDir(), "thumbs/.want");
				var markerDir = marker.getParentFile();
				if (markerDir != null)
					markerDir.mkdirs();
				if (!marker.exists())
					marker.createNewFile();
				marker.setLastModified(now);
			} catch (Throwable ignored) {
			}
		}
		var instances = listInstances();
		// Cached thumbnails, captured frames and capture times are trimmed to the instances listed
		// now, so entries for closed instances do not pile up.
		if (!thumbnailCache.isEmpty() || !frameBitmaps.isEmpty()) {
			var live = new HashSet<Integer>();

			for (var instance : instances) {
				live.add(instance.index);
			}

			thumbnailCache.keySet().retainAll(live);
			frameBitmaps.keySet().retainAll(live);
			lastFrameTimes.keySet().retainAll(live);
		}
		var inGame = 0;
		var onHome = 0;
		var launching = 0;
		var queued = 0;
		var errored = 0;
		var stopped = 0;

		for (var instance : instances) {
			// Queued is checked first, so a queued instance counts only as queued whatever its
			// state. Teleporting counts as in game. Any state not named here, including stopped,
			// counts as stopped.
			if (instance.queuePosition > 0) {
				++queued;
			} else if (instance.instance.state == InstanceStatus.IN_GAME
					|| instance.instance.state == InstanceStatus.TELEPORTING) {
				++inGame;
			} else if (instance.instance.state == InstanceStatus.HOME) {
				++onHome;
			} else if (instance.instance.state == InstanceStatus.STARTING) {
				++launching;
			} else if (instance.instance.state == InstanceStatus.DISCONNECTED
					|| instance.instance.state == InstanceStatus.LEFT_GAME) {
				++errored;
			} else {
				++stopped;
			}
		}

		var summaryKey = inGame + "," + onHome + "," + launching + ","
				+ queued + "," + errored + "," + stopped;
		// The summary spans are rebuilt only when one of the six counts changes. The key looks
		// like "2,0,1,0,0,0".
		if (!summaryKey.equals(lastSummaryKey)) {
			lastSummaryKey = summaryKey;
			if (instances.isEmpty()) {
				summaryText.setText("Nothing running");
			} else {
				var summaryParts = ListUtils.asFixedList(new ValueTriple[]{
						new ValueTriple(inGame, "in game", Theme.colorSuccess),
						new ValueTriple(onHome, "on home", Theme.colorSecondary),
						new ValueTriple(launching, "starting", Theme.colorWarning),
						new ValueTriple(queued, "queued", Theme.colorWarning),
						new ValueTriple(errored, errored == 1 ? "needs attention" : "need attention",
								Theme.colorError),
						new ValueTriple(stopped, "stopped", Theme.colorMuted)});
				var filtered = new ArrayList<ValueTriple>();
				for (Object part : summaryParts) {
					// Zero counts are left out, so the summary shows only the groups that have
					// members.
					if (((Number) ((ValueTriple) part).first).intValue() > 0)
						filtered.add((ValueTriple) part);
				}
				var result = new SpannableStringBuilder();
				var first = true;
				for (var part : filtered) {
					if (!first) {
						result.append("   ");
					}
					first = false;

					var count = ((Number) part.first).intValue();
					var label = (String) part.second;
					var color = ((Number) part.third).intValue();
					var start = result.length();
					result.append("●");
					for (var span : new Object[]{new ForegroundColorSpan(color), new RelativeSizeSpan(0.8f)}) {
						// Text appended later does not take on the dot's colour or size.
						result.setSpan(span, start, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}

					result.append(' ');
					start = result.length();
					result.append(String.valueOf(count));
					result.setSpan(new ForegroundColorSpan(Theme.colorAccent),
							start, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					result.append(' ').append(label);
				}
				summaryText.setText(result);
			}
		}
		var bodyTv = this.renewBody;
		var titleTv = this.renewTitle;
		View banner = this.renewBanner;
		RenewNotice notice;
		try {
			var license = AppState2.getReminderInfo(activity);
			int urgency;
			if (license != null && license.remaining > 0L) {
				var left = license.remaining;
				// Thresholds are in seconds: 21600 is 6 h, 86400 is 24 h and 172800 is 48 h. Only
				// level 3, under 6 h, is urgent. Above 48 h, or with no time left, no banner is
				// shown.
				if (left <= 21600L)
					urgency = 3;
				else if (left <= 86400L)
					urgency = 2;
				else if (left <= 172800L)
					urgency = 1;
				else
					urgency = 0;
			} else {
				urgency = 0;
			}
			if (license != null && urgency != 0) {
				var heading = MidnightHelper.describeRemaining(urgency, license.remaining);
				var endsAt = license.localExpiryMillis;
				// DateFormat style 2 is MEDIUM for the date and style 3 is SHORT for the time, in
				// the device's default locale.
				var text = "Ends " + DateFormat.getDateTimeInstance(2, 3).format(new Date(endsAt))
						+ ". Renew in the SAMPLEGUILD Discord to keep your instances running.";
				notice = new RenewNotice(heading, urgency == 3, text);
			} else {
				notice = null;
			}
		} catch (Throwable ignored) {
			notice = null;
		}
		if (notice == null) {
			if (banner.getVisibility() != View.GONE)
				banner.setVisibility(View.GONE);
		} else {
			var body = notice.body;
			var title = notice.title;
			var urgent = notice.urgent;
			if (!TypefaceCompatBase.objectsEqual(titleTv.getText().toString(), title))
				titleTv.setText(title);
			if (!TypefaceCompatBase.objectsEqual(bodyTv.getText().toString(), body))
				bodyTv.setText(body);
			// lastUrgent starts as null, so the first banner shown always gets its background.
			// After that the background is redrawn only when urgency flips.
			if (!TypefaceCompatBase.objectsEqual(this.lastUrgent, urgent)) {
				this.lastUrgent = urgent;
				var color = urgent ? Theme.colorError : Theme.colorWarning;
				var keyFill = Color.argb(30, Color.red(color), Color.green(color), Color.blue(color));
				var keyStroke = Color.argb(140, Color.red(color), Color.green(color),
						Color.blue(color));
				banner.setBackground(this.views.createRoundedBackground(keyFill, 16, keyStroke));
			}
			if (banner.getVisibility() != View.VISIBLE)
				banner.setVisibility(View.VISIBLE);
		}
		Context context = this.activity;
		var memory = new ActivityManager.MemoryInfo();
		var service = context.getSystemService(Context.ACTIVITY_SERVICE);
		((ActivityManager) service).getMemoryInfo(memory);
		// Used RAM is total minus available, in MiB, for the whole device, not only the instances.
		var ramUsedMb = (int) ((memory.totalMem - memory.availMem) / 1048576L);
		var ramTotalMb = (int) (memory.totalMem / 1048576L);
		var cpuPercent = 0;
		// CPU is the sum of every instance's own percentage, so it can pass 100. Three instances
		// at 40% show "120%" while the ring stays full.
		for (var instance : instances) {
			var stats = instance.instance.perfSample;
			cpuPercent += stats != null ? stats.cpuPercent : 0;
		}
		var ramFraction = ramTotalMb > 0
				? Theme.coerceInFloat((float) ramUsedMb / ramTotalMb, 0.0f, 1.0f)
				: 0.0f;
		var cpuFraction = Theme.coerceInFloat(cpuPercent / 100.0f, 0.0f, 1.0f);
		// The RAM ring turns to the warning colour at 85% and the error colour at 95%. The CPU
		// ring uses 80% and 95%.
		var ramRingColor = ramFraction >= 0.95f ? Theme.colorError
				: (ramFraction >= 0.85f ? Theme.colorWarning : Theme.colorPrimary);
		var cpuRingColor = cpuFraction >= 0.95f ? Theme.colorError
				: (cpuFraction >= 0.8f ? Theme.colorWarning : Theme.colorTertiary);
		var spinner = this.gauge;
		var ramClamped = Theme.coerceInFloat(ramFraction, 0.0f, 1.0f);
		var cpuClamped = Theme.coerceInFloat(cpuFraction, 0.0f, 1.0f);
		// Changes smaller than 0.001 with unchanged colours are ignored, so tiny moves do not
		// restart the 900 ms animation on every refresh.
		if (!(Math.abs(ramClamped - spinner.currentOuterProgress) < 0.001f)
				|| !(Math.abs(cpuClamped - spinner.currentInnerProgress) < 0.001f)
				|| ramRingColor != spinner.savedOuterColor
				|| cpuRingColor != spinner.savedInnerColor) {
			spinner.currentOuterProgress = ramClamped;
			spinner.currentInnerProgress = cpuClamped;
			spinner.savedOuterColor = ramRingColor;
			spinner.savedInnerColor = cpuRingColor;
			// A gauge that has not been laid out yet jumps straight to the new values, with
			// nothing to animate from. Any running animation is cancelled first so it cannot
			// overwrite them.
			if (!spinner.isLaidOut()) {
				ValueAnimator running = spinner.animator;
				if (running != null) {
					running.cancel();
				}
				spinner.savedOuterProgress = ramClamped;
				spinner.savedInnerProgress = cpuClamped;
				spinner.outerColor = ramRingColor;
				spinner.innerColor = cpuRingColor;
				spinner.invalidate();
			} else {
				// The animation starts from the last drawn values and colours. Cancelling the
				// previous animator first means two animators never write to the gauge at once.
				var startOuter = spinner.savedOuterProgress;
				var startInner = spinner.savedInnerProgress;
				var startOuterColor = spinner.outerColor;
				var startInnerColor = spinner.innerColor;
				ValueAnimator running = spinner.animator;
				if (running != null) {
					running.cancel();
				}
				var animator = ValueAnimator.ofFloat(0.0f, 1.0f);
				animator.setDuration(900L);
				animator.setInterpolator(SpinnerView.EMPHASIZED_INTERPOLATOR);
				animator.addUpdateListener(
						new ColorAnimationListener(
								spinner,
								startOuter,
								ramClamped,
								startInner,
								cpuClamped,
								startOuterColor,
								ramRingColor,
								startInnerColor,
								cpuRingColor));
				animator.start();
				spinner.animator = animator;
			}
		}
		if (ramRingColor != this.ramColor) {
			this.ramColor = ramRingColor;
			ramDot.setBackground(views.createRoundedBackground(ramRingColor, 99, null));
		}
		if (cpuRingColor != this.cpuColor) {
			this.cpuColor = cpuRingColor;
			cpuDot.setBackground(views.createRoundedBackground(cpuRingColor, 99, null));
		}
		// String.format uses the default locale, so the decimal separator follows the device
		// language. 1150 MB used shows as "1.1 GB".
		setTextIfChanged(ramValue, String.format("%.1f GB", ramUsedMb / 1024.0f));
		setTextIfChanged(ramDetail, String.format("of %.1f · %d%%", ramTotalMb / 1024.0f,
				Integer.valueOf((int) (ramFraction * 100.0f))));
		setTextIfChanged(cpuValue, cpuPercent + "%");
		setTextIfChanged(cpuDetail, "all instances");
		// Everything that changes the built views goes into this signature; views are rebuilt only when it changes.
		var signatureBuilder = new StringBuilder(layoutMode());
		signatureBuilder.append('|');
		signatureBuilder.append(this.activity.getResources().getConfiguration().screenWidthDp);
		signatureBuilder.append('|');
		if (layoutMode().equals("focus")) {
			signatureBuilder.append(this.prefs.getInt("ui_selected", 0));
			signatureBuilder.append('|');
		}
		for (var key : allFieldKeys) {
			signatureBuilder.append(isFieldEnabled(key) ? '1' : '0');
		}
		for (var instance : instances) {
			signatureBuilder.append('|');
			signatureBuilder.append(instance.index);
			signatureBuilder.append(':');
			signatureBuilder.append(isLive(instance));
			signatureBuilder.append(instance.instance.state != InstanceStatus.STOPPED);
			signatureBuilder.append(RejoinSettings.configKey(this.activity, instance.index));
			signatureBuilder.append(instance.appNames.size());
			signatureBuilder.append(':');
			signatureBuilder.append(instance.userId != null ? instance.userId.longValue() : 0L);
		}
		String nextSignature = signatureBuilder.toString();
		Integer nextFocusId;
		if (layoutMode().equals("focus") && MidnightHelper.isInForeground()) {
			InstanceRef selected = null;
			for (var instance : instances) {
				if (instance.index == this.prefs.getInt("ui_selected", 0)) {
					selected = instance;
					break;
				}
			}
			if (selected == null)
				selected = (InstanceRef) CollectionUtilsKt.firstOrNull(instances);
			nextFocusId = selected != null ? Integer.valueOf(selected.index) : null;
		} else {
			nextFocusId = null;
		}
		// Called on every refresh, not only when the key changes, so the display manager always
		// holds the current focus target. Outside focus mode, or when the activity is not in the
		// foreground, the target is null.
		VirtualDisplayManager.setFocusedInstance(nextFocusId);
		Boolean hasSurface;
		if (nextFocusId != null) {
			int focusIndex = nextFocusId.intValue();
			hasSurface = VirtualDisplayManager.surfaces.containsKey(focusIndex);
		} else {
			hasSurface = null;
		}
		// The key combines the focus target with whether its surface exists yet, for example
		// "2:true" or "null:null". Held keys are released and the background step runs only when
		// that pair changes.
		var nextFocusKey = nextFocusId + ":" + hasSurface;
		if (!nextFocusKey.equals(lastFocusKey)) {
			KeyRepeatTracker.releaseAllKeys();
			this.lastFocusKey = nextFocusKey;
			this.activity.backgroundExecutor.execute(new PostAction(this, (byte) 1));
		}
		var frames = frameBitmaps;
		var frameTimes = lastFrameTimes;
		var uptime = SystemClock.uptimeMillis();
		for (var previewEntry : texturePreviewViews.entrySet()) {
			Integer row = previewEntry.getKey();
			Object ref = previewEntry.getValue().get();
			var tv = ref instanceof TextureView textureView ? textureView : null;
			if (tv != null && tv.isAvailable() && tv.isAttachedToWindow()) {
				Long lastCapture = frameTimes.get(row);
				// Each attached, available preview is captured at most once every 4000 ms of
				// uptime. A missing time counts as 0, so the first check captures straight away.
				if (uptime - (lastCapture != null ? lastCapture.longValue() : 0L) >= 4000L) {
					Number fps = VirtualDisplayManager.getRecentFps(row);
					// Captures only while the display reports a positive FPS and the texture is
					// not near-black. This keeps a blank frame from replacing the last good
					// snapshot.
					if (fps != null && fps.floatValue() > 0.0f && hasVisibleContent(tv)) {
						// The time is stored before the capture is tried. A capture that throws
						// still waits the full 4 s before the next attempt.
						frameTimes.put(row, uptime);
						try {
							Bitmap bitmap = frames.get(row);
							// A recycled bitmap cannot be drawn into, so it is dropped and a new
							// 320x180 ARGB_8888 one is made. Otherwise the existing bitmap is
							// reused.
							if (bitmap != null && bitmap.isRecycled())
								bitmap = null;
							if (bitmap == null)
								bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
							frames.put(row, tv.getBitmap(bitmap));
						} catch (Throwable ignored) {
						}
					}
				}
			}
		}
		// While the viewer dialog is open and its instance is still live, views are only
		// rebound, never rebuilt. This keeps the preview under the dialog in place. If that
		// instance is no longer live, the dialog is closed and the normal path continues.
		if (viewer.dialog != null) {
			boolean recordedLive = false;
			for (var instance : instances) {
				if (instance.index == viewer.currentPageId && isLive(instance)) {
					recordedLive = true;
					break;
				}
			}
			if (recordedLive) {
				for (var instance : instances) {
					bindInstance(instance);
				}
				return;
			}
			viewer.dismissDialog();
		}

		// A child count of 0 forces a rebuild even when the signature matches. This covers the
		// first refresh and a reset() that emptied the card.
		if (nextSignature.equals(lastLayoutSignature) && instancesCard.getChildCount() > 0) {
			for (var instance : instances) {
				this.bindInstance(instance);
			}
		} else {
			lastLayoutSignature = nextSignature;
			// Every view map is cleared before rebuilding. The builders below register the new
			// views, and bindInstance must never touch views that are no longer attached.
			HashMap[] viewMaps = new HashMap[]{overlayLabels, thumbnailViews, statsLabels, detailViews,
					statsViews, rowViews, gameViews, autoBadgeViews, autoClickViews, cpuLimitViews, rejoinViews};
			for (Object map : ListUtils.asFixedList(viewMaps)) {
				((HashMap) map).clear();
			}

			focusPane = null;
			focusDetails = null;
			focusTile = null;
			focusSettingsButton = null;
			instancesCard.removeAllViews();
			String mode = layoutMode();
			if (mode.equals("focus")) {
				this.buildFocusView(instances);
			} else if (mode.equals("list")) {
				for (var entry : instances) {
					ViewGroup group = this.buildRowContainer(entry);
					ViewGroup content = views.createRowLayout(9, 9);
					AspectFrameLayout preview = buildPreview(entry, true, false);
					ViewGroup.MarginLayoutParams previewParams = new LinearLayout.LayoutParams(views.dp(112), ViewGroup.LayoutParams.WRAP_CONTENT);
					previewParams.setMarginEnd(views.dp(12));
					content.addView(preview, previewParams);
					ViewGroup textColumn = views.createColumn(0, 0);
					textColumn.addView(buildInstanceHeader(entry, 12.5f));
					TextView detail = ViewFactory.createTextView(views, "", 11.0f, Theme.colorHighlight, false, 56);
					detail.setMaxLines(2);
					detail.setEllipsize(TextUtils.TruncateAt.END);
					detail.setPadding(0, views.dp(5), 0, 0);
					setTextOrHide(detail, detailLine(entry));
					detailViews.put(entry.index, detail);
					textColumn.addView(detail);
					TextView stats = ViewFactory.createTextView(views, "", 10.0f, Theme.colorMuted, false, 40);
					stats.setMaxLines(1);
					stats.setEllipsize(TextUtils.TruncateAt.END);
					stats.setPadding(0, views.dp(4), 0, 0);
					setTextOrHide(stats, statsLine(entry));
					statsViews.put(entry.index, stats);
					textColumn.addView(stats);
					views.applyWeight(textColumn, 1.0f, 0);
					content.addView(textColumn);
					group.addView(content);
					views.setTopMargin(group, 10);
					this.instancesCard.addView(group);
				}
			} else {
				var screenWidthDp = this.activity.getResources().getConfiguration().screenWidthDp;
				int columns;
				if (this.layoutMode().equals("wall")) {
					// Column count comes from the width in dp. Wall uses 170 dp per column,
					// clamped to 3..6; grid uses 300 dp, clamped to 2..4. At 411 dp, wall gives 2,
					// raised to 3, and grid gives 1, raised to 2. At 1280 dp, wall gives 7, capped
					// at 6, and grid gives 4.
					columns = Theme.coerceInInt(screenWidthDp / 170, 3, 6);
				} else {
					columns = Theme.coerceInInt(screenWidthDp / 300, 2, 4);
				}
				int rowMargin = this.layoutMode().equals("wall") ? 8 : 10;
				ArrayList rows = CollectionUtilsKt.chunked(instances, columns);
				for (Object rowObject : rows) {
					List rowRefs = (List) rowObject;
					EqualHeightLinearLayout gridRow = new EqualHeightLinearLayout(this.activity);
					gridRow.setOrientation(LinearLayout.HORIZONTAL);
					gridRow.setBaselineAligned(false);
					for (int col = 0; col < columns; col++) {
						InstanceRef entry = (InstanceRef) CollectionUtilsKt.getOrNull(rowRefs, col);
						View cell;
						if (entry != null) {
							cell = this.buildInstanceTile(entry, this.layoutMode().equals("wall"));
						} else {
							// A short last row is padded with empty views so its tiles keep the
							// same weighted width as full rows.
							cell = new View(this.activity);
						}
						ViewGroup.MarginLayoutParams cellParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
						if (col < columns - 1) {
							cellParams.setMarginEnd(this.views.dp(rowMargin));
						}
						gridRow.addView(cell, cellParams);
					}
					this.views.setTopMargin(gridRow, rowMargin);
					this.instancesCard.addView(gridRow);
				}
			}
			if (instances.isEmpty()) {
				LinearLayout empty = views.createPanel(16, 18);
				empty.setGravity(Gravity.CENTER_HORIZONTAL);
				TextView emptyTitle = ViewFactory.createTextView(views, "Nothing running", 14.0f, 0, true, 52);
				emptyTitle.setGravity(Gravity.CENTER);
				empty.addView(emptyTitle);
				TextView emptyBody = ViewFactory.createTextView(views,
						"Start all your accounts or pick some. They open one at a time.", 11.5f,
						Theme.colorHighlight, false, 56);
				emptyBody.setGravity(Gravity.CENTER);
				emptyBody.setPadding(0, views.dp(5), 0, views.dp(12));
				empty.addView(emptyBody);
				empty.addView(ViewFactory.createButton(views, "▶  Start accounts", true, 0,
						new ActionTask(this, (byte) 2), 4));
				views.setTopMargin(empty, 10);
				this.instancesCard.addView(empty);
			}
			for (var entry : instances) {
				this.bindInstance(entry);
			}
		}
	}

	public final Pair instanceStatus(int instanceId) {
		MainActivity context = activity;
		boolean enabled = RejoinSettings.isEnabledFor(context, instanceId);
		String status = RejoinSettings.describeEvery(RejoinSettings.getEveryMinutesIfActive(context, instanceId),
				enabled);
		boolean enabledForStall = RejoinSettings.isEnabledFor(context, instanceId);
		String base = CommonUtils.concatThreeStrings(status,
				RejoinSettings.describeStall(RejoinSettings.getStallMinutes(context, instanceId), enabledForStall,
						RejoinSettings.isWhereEnabled(context, instanceId)),
				RejoinSettings.hasOwnSettings(context, instanceId) ? " · own" : "");
		// A disabled rejoin returns only the base description, and an unarmed one adds " ·
		// paused". Both use colorHighlight, so only an armed rejoin shows success or warning
		// colours.
		if (!RejoinSettings.isEnabledFor(activity, instanceId)) {
			return new Pair(base, Theme.colorHighlight);
		}
		if (!RejoinSettings.isArmed(activity, instanceId)) {
			return new Pair(base.concat(" · paused"), Theme.colorHighlight);
		}
		int everyMinutes = RejoinSettings.getEveryMinutesIfActive(activity, instanceId);
		GameInstance state;
		Long next;
		// A countdown is shown only for an armed timer whose host time is set, while in game, or
		// on home without isReady.
		if (everyMinutes > 0 && RejoinSettings.isArmed(activity, instanceId)
				&& (state = InstanceManager.stateOf(instanceId)).launchedAt != 0L
				&& (state.state == InstanceStatus.IN_GAME || state.state == InstanceStatus.HOME && !state.expectsJoin)) {
			// The next timed rejoin is due at hostTime plus everyMinutes, floored at 0. With every
			// = 30 and 10 minutes elapsed, next is 1,200,000 ms.
			next = Math.max(0L, everyMinutes * 60_000L + state.launchedAt - SystemClock.elapsedRealtime());
		} else {
			next = null;
		}

		String text;
		if (next == null) {
			text = base;
		} else if (next <= 0L) {
			// At 0, cursorKey explains why the rejoin has not run. Only "in use" and "lobby" have
			// their own wording.
			String reason = InstanceManager.stateOf(instanceId).cursorKey;
			if (TypefaceCompatBase.objectsEqual(reason, "in use"))
				text = base.concat(" · waits while you use it");
			else if (TypefaceCompatBase.objectsEqual(reason, "lobby"))
				text = base.concat(" · waits for the lobby");
			else
				text = base.concat(" · due now");
		} else {
			text = CommonUtils.concatThreeStrings(base, " · next in ",
					MidnightUi.formatMinutes((int) ((next + 59_999L) / 60_000L)));
		}

		GameInstance current = InstanceManager.stateOf(instanceId);
		long busySince = current.signedInElsewhereAt;
		int waitMinutes = 0;
		if (busySince != 0L) {
			// The cooldown left is the window minus the time since busySince, rounded up to
			// minutes the same way. A positive wait takes priority over the countdown text and
			// returns the warning colour.
			long left = current.signedInElsewhereWait - (SystemClock.elapsedRealtime() - busySince);
			if (left > 0L)
				waitMinutes = (int) ((left + 59_999L) / 60_000L);
		}
		if (waitMinutes > 0) {
			String waiting = new StringBuilder(base).append(" · account in use elsewhere, waits ").append(waitMinutes)
					.append(" min").toString();
			return new Pair(waiting, Theme.colorWarning);
		}

		// A pending teleport is checked after the cooldown, so a waiting account is reported
		// first.
		if (InstanceManager.stateOf(instanceId).stallDeferred) {
			return new Pair(text.concat(" · stuck, waits while you use it"), Theme.colorWarning);
		}

		return new Pair(text, Theme.colorSuccess);
	}

	public final void buildFocusView(List<InstanceRef> instances) {
		InstanceRef selected = null;
		// Falls back to the first instance when the saved selection is not listed. With no
		// instances, nothing is added.
		for (InstanceRef candidate : instances) {
			if (candidate.index == prefs.getInt("ui_selected", 0)) {
				selected = candidate;
				break;
			}
		}
		if (selected == null) {
			selected = (InstanceRef) CollectionUtilsKt.firstOrNull(instances);
			if (selected == null) {
				return;
			}
		}
		InstanceRef entry = selected;

		// Landscape, where width is greater than height, puts preview and details side by side.
		// Otherwise they are stacked.
		boolean twoColumn = activity.getResources().getConfiguration().screenWidthDp
				> activity.getResources().getConfiguration().screenHeightDp;

		LinearLayout column = views.createColumn(0, 0);
		ViewGroup hero = views.createColumn(12, 10);
		var entryHeader = buildInstanceHeader(entry, 15.0f);
		hero.addView(entryHeader);
		TextView detail = ViewFactory.createTextView(views, detailLine(entry), 11.5f, Theme.colorHighlight, false, 56);
		detail.setPadding(0, views.dp(5), 0, 0);
		detailViews.put(entry.index, detail);
		hero.addView(detail);
		TextView statsLabel = ViewFactory.createTextView(views, statsLine(entry), 10.5f, Theme.colorMuted, false, 40);
		statsLabel.setPadding(0, views.dp(5), 0, 0);
		statsViews.put(entry.index, statsLabel);
		hero.addView(statsLabel);
		column.addView(hero);

		int instanceIndex = entry.index;
		boolean isRunning = entry.instance.state != InstanceStatus.STOPPED;
		LinearLayout controls = views.createColumn(12, 2);
		controls.setPadding(controls.getPaddingLeft(), controls.getPaddingTop(), controls.getPaddingRight(), views.dp(12));
		ViewGroup primaryRow = views.createRowLayout(0, 0);
		// "Show" appears only for a running instance that is not live. A stopped instance gets
		// "Cancel" in place of "Stop".
		if (!isLive(entry) && isRunning) {
			TextView showButton = ViewFactory.createButton(views, "Show", true, 0,
					new InstanceAction(this, instanceIndex, (byte) 3), 4);
			views.applyWeight(showButton, 1.0f, 6);
			primaryRow.addView(showButton);
		}

		TextView rejoinButton = ViewFactory.createButton(views, "Rejoin", false, 0,
				new InstanceAction(instanceIndex, this, (byte) 4), 6);
		views.applyWeight(rejoinButton, 1.0f, 6);
		primaryRow.addView(rejoinButton);

		TextView actionView = isRunning
				? ViewFactory.createButton(views, "Stop", false, Theme.colorError,
						new InstanceAction(this, instanceIndex, (byte) 5), 2)
				: ViewFactory.createButton(views, "Cancel", false, Theme.colorError,
						new InstanceAction(instanceIndex, this, (byte) 6), 2);
		views.applyWeight(actionView, 1.0f, 6);
		primaryRow.addView(actionView);

		View settingsButton = views.createCircleButton(Theme.colorHighlight,
				new InstanceAction(this, instanceIndex, (byte) 7), "⚙");
		settingsButton.setContentDescription("Instance settings");
		primaryRow.addView(settingsButton);
		controls.addView(primaryRow);

		Pair instanceStatus = instanceStatus(instanceIndex);
		String statusText = (String) instanceStatus.first;
		int statusColor = ((Number) instanceStatus.second).intValue();
		TextView statusValue = ViewFactory.createTextView(views, statusText + "  ›", 11.5f, statusColor, false, 56);
		statusValue.setMaxLines(1);
		rejoinViews.put(instanceIndex, statusValue);
		LinearLayout autoRejoinRow = ViewFactory.createListRow(views, "Auto-rejoin",
				"Brings it back, or restarts it on a timer", null, statusValue,
				new InstanceAction(this, instanceIndex, (byte) 8), 4);

		TextView gameValue = ViewFactory.createTextView(views, entry.gameName.concat("  ›"), 11.5f,
				Theme.colorSecondary, false, 56);
		gameValue.setMaxLines(1);
		gameViews.put(instanceIndex, gameValue);
		LinearLayout gameRow = ViewFactory.createListRow(views, "Game", "Where it goes on start and rejoin", null,
				gameValue, new InstanceAction(this, instanceIndex, (byte) 9), 4);

		TextView autoClickValue = ViewFactory.createTextView(views,
				MidnightHelper.autoclickStatus(activity, instanceIndex).concat("  ›"), 11.5f,
				MidnightHelper.hasAutoclickPoints(activity, instanceIndex) ? Theme.colorSuccess
						: Theme.colorHighlight,
				false, 56);
		autoClickValue.setMaxLines(1);
		autoClickViews.put(instanceIndex, autoClickValue);
		LinearLayout autoClickRow = ViewFactory.createListRow(views, "Auto-clicker",
				recordingTarget == instanceIndex ? "Tap the picture where it should click" : "Taps points you set, on a timer",
				null, autoClickValue, new InstanceAction(this, instanceIndex, (byte) 10), 4);

		boolean hasCpuLimit = MidnightUi.getCpuLevel(activity, instanceIndex) > 0
				|| MidnightUi.getCpuCap(activity, instanceIndex) > 0;
		TextView cpuValue = ViewFactory.createTextView(views, limitLabel(instanceIndex).concat("  ›"), 11.5f,
				hasCpuLimit ? Theme.colorTertiary : Theme.colorHighlight, false, 56);
		cpuValue.setMaxLines(1);
		cpuLimitViews.put(instanceIndex, cpuValue);
		LinearLayout cpuLimitRow = ViewFactory.createListRow(views, "CPU limit", "Priority, or a hard cap", null,
				cpuValue, new InstanceAction(this, instanceIndex, (byte) 11), 4);

		LinearLayout rowsCard = ViewFactory.createCard(views,
				new View[]{autoRejoinRow, gameRow, autoClickRow, cpuLimitRow});
		views.setTopMargin(rowsCard, 8);
		controls.addView(rowsCard);

		column.addView(controls);

		LinearLayout focusContainer;
		if (twoColumn) {
			focusContainer = views.createRowLayout(0, 0);
			focusContainer.setBackground(views.createRoundedBackground(Theme.colorSurface, 16, Theme.colorOnSurface));
			focusContainer.setClipToOutline(true);
			focusContainer.setGravity(Gravity.TOP);
			rowViews.put(entry.index, focusContainer);

			ViewGroup previewPanel = views.createColumn(8, 8);
			AspectFrameLayout previewTile = buildPreview(entry, false, true);
			FrameLayout previewFrame = new FrameLayout(activity);
			previewFrame.addView(previewTile, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
			previewPanel.addView(previewFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			ViewGroup controlRow = views.createRowLayout(0, 0);
			View leadingControl;
			if (isLive(entry)) {
				leadingControl = buildKeyboardRow(entry.index);
				views.applyWeight(leadingControl, 1.0f, 6);
			} else {
				leadingControl = new View(activity);
				views.applyWeight(leadingControl, 1.0f, 0);
			}
			controlRow.addView(leadingControl);

			if (instances.size() > 1) {
				int position = instances.indexOf(entry);
				// Neighbours wrap around. With 3 instances and the selected one at position 0,
				// previous is position 2 and next is position 1.
				int previousIndex = instances.get((instances.size() + (position - 1)) % instances.size()).index;
				int nextIndex = instances.get((position + 1) % instances.size()).index;
				Pair[] edges = new Pair[2];
				edges[0] = new Pair(buildInstanceSwitcher(previousIndex, "‹"), Gravity.START);
				edges[1] = new Pair(buildInstanceSwitcher(nextIndex, "›"), Gravity.END);
				List edgeSwitchers = ListUtils.asFixedList(edges);
				for (Pair edge : (List<Pair>) edgeSwitchers) {
					View switcher = (View) edge.first;
					int gravity = ((Number) edge.second).intValue();
					// Edge switchers and arrow buttons start hidden. The layout listener on the
					// preview frame decides which ones to show.
					switcher.setVisibility(View.GONE);
					previewFrame.addView(switcher, new FrameLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, gravity));
				}

				Iterable arrows = ListUtils.asFixedList(new Pair[]{
						new Pair("‹", previousIndex), new Pair("›", nextIndex)});
				ArrayList arrowButtons = new ArrayList<>(CollectionUtilsKt.sizeOrDefault(arrows));
				for (Pair arrow : (Iterable<Pair>) arrows) {
					String glyph = (String) arrow.first;
					int target = ((Number) arrow.second).intValue();
					View button = views.createCircleButton(Theme.colorSecondary,
							new InstanceAction(this, target, (byte) 0), glyph);
					button.setContentDescription("Instance " + (target + 1));
					button.setVisibility(View.GONE);
					// This cast expects createCircleButton to return a view that already has
					// LinearLayout params.
					ViewGroup.LayoutParams buttonParams = button.getLayoutParams();
					((LinearLayout.LayoutParams) buttonParams).setMarginEnd(views.dp(6));
					arrowButtons.add(button);
				}
				for (Object button : arrowButtons) {
					controlRow.addView((View) button);
				}
				previewFrame.addOnLayoutChangeListener(
						new SwitcherLayoutListener(previewFrame, previewTile, this, edgeSwitchers, arrowButtons));
			}
			TextView detailsToggle = ViewFactory.createButton(views, "", false, Theme.colorSecondary,
					new ActionTask(this, (byte) 0), 2);
			controlRow.addView(detailsToggle);
			views.setTopMargin(controlRow, 6);
			previewPanel.addView(controlRow);
			focusContainer.addView(previewPanel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.4f));
			focusContainer.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

			focusPane = focusContainer;
			focusDetails = column;
			focusTile = previewTile;
			focusSettingsButton = detailsToggle;

			// Applies the saved wide or details state straight away, without scrolling.
			layoutFocusPanel(false);
		} else {
			focusContainer = views.createColumn(0, 0);
			focusContainer.setBackground(views.createRoundedBackground(Theme.colorSurface, 16, Theme.colorOnSurface));
			focusContainer.setClipToOutline(true);
			rowViews.put(entry.index, focusContainer);
			focusContainer.addView(buildPreview(entry, false, true), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			if (isLive(entry)) {
				View keyboardRow = buildKeyboardRow(entry.index);
				keyboardRow.setPadding(views.dp(8), 0, views.dp(8), 0);
				views.setTopMargin(keyboardRow, 6);
				focusContainer.addView(keyboardRow);
			}
			focusContainer.addView(column);
		}

		views.setTopMargin(focusContainer, 6);
		instancesCard.addView(focusContainer);
		ArrayList<InstanceRef> others = new ArrayList<>();
		for (InstanceRef candidate : instances) {
			// The selected instance is excluded from the strip by index.
			if (candidate.index != entry.index) {
				others.add(candidate);
			}
		}
		if (!others.isEmpty()) {
			instancesCard.addView(views.createSectionHeader("Other instances"));
			ViewGroup rowLayout = views.createRowLayout(0, 0);
			for (InstanceRef otherRef : others) {
				LinearLayout tile = buildInstanceTile(otherRef, true);
				ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(views.dp(120), ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMarginEnd(views.dp(6));
				rowLayout.addView(tile, lp);
			}
			HorizontalScrollView strip = new HorizontalScrollView(activity);
			strip.setHorizontalScrollBarEnabled(false);
			strip.addView(rowLayout);
			instancesCard.addView(strip);
		}
	}
}
