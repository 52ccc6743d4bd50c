package com.cyrivio.cloner.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import unnamed.AppState2;
import unnamed.ReportPayload;

/** The licence gate's jobs, against the licence stand-in (which refuses every key). */
@RunWith(RobolectricTestRunner.class)
public class LicenseGateTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @After
    public void forgetState() {
        AppState2.state = new ReportPayload(null, null, null, 0, 0, null, 63);
        AppState2.stateLoaded = false;
    }

    private static LicenseActivity open() {
        return Robolectric.buildActivity(LicenseActivity.class).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String status(LicenseActivity gate) {
        return gate.statusView.getText().toString();
    }

    @Test
    public void introEndsAndRevealsTheCard() {
        LicenseActivity gate = open();
        assertEquals(View.INVISIBLE, gate.card.getVisibility());
        Canvas canvas = new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 200 && !gate.cardRevealed; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            gate.gateScene.draw(canvas);
        }
        assertTrue(gate.gateScene.finished);
        assertEquals(View.VISIBLE, gate.card.getVisibility());
    }

    @Test
    public void activateWithBlankFieldAsksForTheKey() {
        LicenseActivity gate = open();
        gate.submitButton.performClick();
        assertEquals("Type or paste your key first.", status(gate));
        assertFalse(gate.submitting);
    }

    @Test
    public void activateUntickedAsksForTheAgreement() {
        LicenseActivity gate = open();
        gate.keyField.setText("MN-H-1A2B3-C4D5E-F6789-0ABCD");
        gate.submitButton.performClick();
        assertEquals("Tick the box to agree to the terms first.", status(gate));
        assertFalse(gate.submitting);
    }

    @Test
    public void typedKeyIsRefusedByTheServer() throws InterruptedException {
        LicenseActivity gate = open();
        gate.keyField.setText("MN-H-1A2B3-C4D5E-F6789-0ABCD");
        gate.agreeBox.setChecked(true);
        gate.keyField.onEditorAction(6);
        assertTrue(gate.submitting);
        assertTrue(gate.submitButton.checked);
        await(() -> !gate.submitting);
        assertEquals(StandInServer.LICENSE_REFUSAL, status(gate));
        assertEquals(LicenseActivity.errorColor, gate.statusView.getCurrentTextColor());
        assertFalse(gate.submitButton.checked);
        assertFalse(gate.dismissed);
    }

    @Test
    public void storedKeyIsCheckedAndItsRefusalShownOnTheCard() throws InterruptedException {
        // A key kept without a signed reply, as closeLicense leaves it.
        AppState2.stateLoaded = true;
        AppState2.state = new ReportPayload("MN-H-1A2B3-C4D5E-F6789-0ABCD", null, null, 0, 0, null);
        LicenseActivity gate = open();
        assertEquals("MN-H-1A2B3-C4D5E-F6789-0ABCD", gate.keyField.getText().toString());
        Canvas canvas = new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        long end = System.currentTimeMillis() + 20000;
        while (!gate.cardRevealed && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            gate.gateScene.draw(canvas);
        }
        assertEquals(StandInServer.LICENSE_REFUSAL, status(gate));
        assertFalse(gate.dismissed);
    }

    @Test
    public void pastePutsTheClipboardTextIntoTheField() {
        LicenseActivity gate = open();
        ClipboardManager clipboard = (ClipboardManager) gate.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("key", "mn-h-1a2b3-c4d5e-f6789-0abcd"));
        ViewGroup wrapper = (FrameLayout) gate.keyField.getParent();
        wrapper.getChildAt(1).performClick();
        assertEquals("MN-H-1A2B3-C4D5E-F6789-0ABCD", gate.keyField.getText().toString());
    }

    @Test
    public void savedOrientationIsApplied() {
        RuntimeEnvironment.getApplication().getSharedPreferences("midnight", 0).edit()
                .putString("ui_orientation", "landscape").commit();
        LicenseActivity gate = open();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, gate.getRequestedOrientation());
    }
}
