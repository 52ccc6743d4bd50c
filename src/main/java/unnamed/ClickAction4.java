/*
 * Handles a click in one of three ways chosen by kind, casting target to the type that kind
 * expects. Kind 0 saves the chosen index on an InstanceDashboard and refreshes it. Kind 1 opens
 * the full-screen viewer for that index through the dashboard's PageViewerController. The first
 * such click builds the page container, input bar, controls bar and hint, stores them on the
 * controller and shows a landscape dialog; clicks made while that dialog exists only switch pages.
 * Other kinds forward the index to MainActivity through a SegmentedBarBuilder.
 */
package unnamed;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrivio.cloner.MainActivity;

public final class ClickAction4 implements View.OnClickListener {
   public final byte kind;
   /**
    * Must be an InstanceDashboard for kinds 0 and 1 and a SegmentedBarBuilder for any other kind;
    * any other type fails the cast in onClick.
    */
   public final Object target;
   /**
    * The instance or segment index passed on to the target.
    */
   public final int index;

   public ClickAction4(Object target, int index, byte kind) {
      this.kind = kind;
      this.target = target;
      this.index = index;
   }

   @Override
   public final void onClick(View view) {
      switch (this.kind) {
         case 0: {
            InstanceDashboard dashboard = (InstanceDashboard)this.target;
            // The selection is saved first, so refresh runs after the new index is stored.
            dashboard.saveSelected(this.index);
            dashboard.refresh();
            return;
         }
         case 1: {
            InstanceDashboard dashboard = (InstanceDashboard)this.target;
            int selected = this.index;
            // While the keyboard panel is up, setKeyboardInstance is called for the new index with
            // false before the selection is saved.
            if (dashboard.keyboardVisible) {
               dashboard.setKeyboardInstance(selected, false);
            }

            dashboard.saveSelected(selected);
            PageViewerController controller = dashboard.viewer;
            ViewFactory factory = controller.vf;
            MainActivity activity = controller.activity;
            // A non-null dialog means the viewer is already showing; clicking the page already on
            // screen does nothing.
            if (controller.dialog != null) {
               if (selected != controller.currentPageId) {
                  // Keys are released and the input bar hidden before currentPageId changes; then
                  // the navigator and the page view follow the new id.
                  KeyRepeatTracker.releaseAllKeys();
                  controller.setInputVisible(false);
                  controller.currentPageId = selected;
                  controller.navigator.apply(selected);
                  controller.showCurrentPage();
               }
               return;
            }

            // No dialog exists yet, so the whole viewer is built, with the page container filling
            // a black root.
            FrameLayout root = new FrameLayout(activity);
            root.setBackgroundColor(Color.BLACK);
            FrameLayout pageContainer = new FrameLayout(activity);
            controller.pageContainer = pageContainer;
            root.addView(pageContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The layout-change listener is attached before any page is shown in the container.
            pageContainer.addOnLayoutChangeListener(new LayoutChangeHandler(controller, (byte)0));
            LinearLayout contentColumn = factory.createColumn(0, 0);
            contentColumn.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout inputBar = factory.createRowLayout(6, 6);
            int surface = Theme.colorSurface;
            // The bar reuses the surface color's red, green and blue with alpha 234 of 255, about
            // 92 percent opaque.
            int red = Color.red(surface);
            int green = Color.green(surface);
            int blue = Color.blue(surface);
            inputBar.setBackground(factory.createRoundedBackground(Color.argb(234, red, green, blue), 16, Theme.colorOnSurface));
            // The input bar starts hidden.
            inputBar.setVisibility(View.GONE);
            // The field receives callbacks bound to the controller.
            ClearableEditText inputField = new ClearableEditText(activity, new InstallerCallbacks(controller));
            inputField.setHint("Type here \u00b7 Enter sends");
            inputField.setTextSize(13.0F);
            inputField.setTextColor(Theme.colorAccent);
            inputField.setHintTextColor(Theme.colorMuted);
            inputField.setBackground(factory.createRoundedBackground(Theme.colorOutline, 10, Theme.colorOnSurface));
            inputField.setPadding(factory.dp(12), factory.dp(8), factory.dp(12), factory.dp(8));
            // The field is a fixed 320 dp wide, with a 6 dp gap before the Enter button.
            ViewGroup.MarginLayoutParams inputLayout = new LinearLayout.LayoutParams(factory.dp(320), ViewGroup.LayoutParams.WRAP_CONTENT);
            inputLayout.setMarginEnd(factory.dp(6));
            inputBar.addView(inputField, inputLayout);
            // The Enter button's task receives both the controller and the field.
            View button = factory.createCircleButton(Theme.colorSecondary, new ActionTask2(controller, inputField, (byte)3), "\u21b5");
            button.setContentDescription("Enter");
            inputBar.addView(button);
            inputBar.addView(ViewFactory.createSpacer(factory, 6, 0, 2));
            button = factory.createCircleButton(Theme.colorHighlight, new ControllerAction(controller, (byte)2), "✕");
            button.setContentDescription("Hide keyboard");
            inputBar.addView(button);
            // Stored on the controller so its other methods can reach these views.
            controller.inputField = inputField;
            controller.inputBar = inputBar;
            LinearLayout.LayoutParams barLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            barLayout.topMargin = factory.dp(8);
            contentColumn.addView(inputBar, barLayout);
            LinearLayout controlsBar = factory.createRowLayout(6, 6);
            surface = Theme.colorSurface;
            red = Color.red(surface);
            green = Color.green(surface);
            blue = Color.blue(surface);
            controlsBar.setBackground(factory.createRoundedBackground(Color.argb(234, red, green, blue), 16, Theme.colorOnSurface));
            // The ControllerAction kinds in this bar follow the buttons: 3 for previous, 4 for
            // keyboard, 0 for next and 1 for exit.
            TextView prevButton = ViewFactory.createButton(factory, "‹", false, 0, new ControllerAction(controller, (byte)3), 6);
            prevButton.setTextColor(Theme.colorSecondary);
            prevButton.setContentDescription("Previous instance");
            controlsBar.addView(prevButton);
            // navButtons starts with the previous button and the spacer after it. The spacer
            // before the next button and the next button itself are appended later, giving four
            // views.
            controller.navButtons = ListUtils.listOf(new View[]{prevButton, PageViewerController.addSpacer(controller, controlsBar)});
            controlsBar.addView(ViewFactory.createButton(factory, "⌨  Keyboard", false, 0, new ControllerAction(controller, (byte)4), 6));
            // This spacer's view is not kept.
            PageViewerController.addSpacer(controller, controlsBar);
            FrameLayout fitToggle = new FrameLayout(activity);
            fitToggle.setBackground(factory.createRoundedBackground(Theme.colorOutline, 12, null));
            fitToggle.setClickable(true);
            // The toggle is filled by addFitToggle, and its clicks go to ActionClickListener along
            // with the same toggle view.
            PageViewerController.addFitToggle(fitToggle, controller);
            fitToggle.setOnClickListener(new ActionClickListener(controller, fitToggle, (byte)0));
            controlsBar.addView(fitToggle, new LinearLayout.LayoutParams(factory.dp(36), factory.dp(36)));
            View spacer = PageViewerController.addSpacer(controller, controlsBar);
            TextView nextButton = ViewFactory.createButton(factory, "›", false, 0, new ControllerAction(controller, (byte)0), 6);
            nextButton.setTextColor(Theme.colorSecondary);
            nextButton.setContentDescription("Next instance");
            controlsBar.addView(nextButton);
            controller.navButtons = CollectionUtilsKt.plus(controller.navButtons, ListUtils.listOf(new View[]{spacer, nextButton}));
            controller.prevButton = prevButton;
            controller.nextButton = nextButton;
            PageViewerController.addSpacer(controller, controlsBar);
            // Exit differs from the other buttons in its color and in its last argument, 2 instead
            // of 6.
            controlsBar.addView(ViewFactory.createButton(factory, "Exit", false, Theme.colorInfo, new ControllerAction(controller, (byte)1), 2));
            controller.controlsBar = controlsBar;
            barLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            barLayout.topMargin = factory.dp(8);
            contentColumn.addView(controlsBar, barLayout);
            // The dimmed hint, added last to the column, is a click target handled by
            // ClickHandler2.
            TextView hintView = ViewFactory.createTextView(factory, "⋯", 18.0F, Color.WHITE, true, 48);
            hintView.setGravity(Gravity.CENTER);
            hintView.setBackground(factory.createRoundedBackground(1912602624, 99, 1073741823));
            hintView.setPadding(factory.dp(16), 0, factory.dp(16), factory.dp(4));
            hintView.setContentDescription("Full screen controls");
            hintView.setAlpha(0.7F);
            hintView.setOnClickListener(new ClickHandler2(controller, (byte)0));
            controller.hintView = hintView;
            LinearLayout.LayoutParams hintLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            hintLayout.topMargin = factory.dp(6);
            contentColumn.addView(hintView, hintLayout);
            // The controls sit centered at the top, over the page.
            root.addView(contentColumn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            FullscreenDialog dialog = new FullscreenDialog(controller);
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
               window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
               window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
               // Makes the window full screen and laid out over the whole screen; when getWindow
               // returns null, all of these settings are skipped.
               window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
               WindowManager.LayoutParams attributes = window.getAttributes();
               // Content may extend into the cutout area.
               attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
               window.setAttributes(attributes);
               // ADJUST_NOTHING keeps the layout from resizing when the soft keyboard opens, and
               // STATE_HIDDEN keeps the keyboard closed when the dialog shows.
               window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
               // Zero turns off window animations.
               window.setWindowAnimations(0);
            }

            // The dismiss listener is bound to the controller.
            dialog.setOnDismissListener(new DismissAction(controller, (byte)0));
            // The dialog is stored before show, so any later kind 1 click takes the page-switch
            // path above.
            controller.dialog = dialog;
            // The previous orientation request is saved before landscape is forced.
            controller.savedOrientation = activity.getRequestedOrientation();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            // The page id is set before show and showCurrentPage run.
            controller.currentPageId = selected;
            dialog.show();
            controller.hideSystemUi();
            // The controls are hidden and the tip is shown only when showCurrentPage returns true.
            if (controller.showCurrentPage()) {
               controller.setControlsVisible(false);
               // The WASD hint is only shown when a physical alphabetic keyboard is present.
               boolean hasKeyboard = activity.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY;
               if (!hasKeyboard) {
                  // Falls back to scanning input devices. Virtual devices are skipped.
                  int[] deviceIds = InputDevice.getDeviceIds();
                  for (int deviceId : deviceIds) {
                     InputDevice device = InputDevice.getDevice(deviceId);
                     if (device != null && !device.isVirtual() && device.getKeyboardType() == InputDevice.KEYBOARD_TYPE_ALPHABETIC) {
                        hasKeyboard = true;
                        break;
                     }
                  }
               }

               // With a keyboard the text reads "Full screen · ⋯ at the top for controls · WASD,
               // Space to play · Back to leave"; without one, the WASD part is left out.
               activity.showMessage("Full screen \u00b7 \u22ef at the top for controls" + (hasKeyboard ? " \u00b7 WASD, Space to play" : "") + " \u00b7 Back to leave");
            }
            return;
         }
         default: {
            // Any kind other than 0 and 1 lands here.
            SegmentedBarBuilder builder = (SegmentedBarBuilder)this.target;
            MainActivity activity = builder.listener.activity;
            activity.onSegmentSelected(this.index);
            return;
         }
      }
   }
}
