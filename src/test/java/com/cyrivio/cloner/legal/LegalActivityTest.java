package com.cyrivio.cloner.legal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrivio.cloner.license.LicenseActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.LegalLinkSpan;

/** A legal link on the gate opens LegalActivity, which renders that document from the assets. */
@RunWith(RobolectricTestRunner.class)
public class LegalActivityTest {

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }

    @Test
    public void privacyLinkOpensThePrivacyPolicy() {
        LicenseActivity gate = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        List<TextView> views = new ArrayList<>();
        ViewGroup card = gate.card;
        TextView linkLine = null;
        for (int i = 0; i < card.getChildCount(); i++) {
            View child = card.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText() instanceof Spanned
                    && ((Spanned) ((TextView) child).getText()).getSpans(0, 1000, LegalLinkSpan.class).length > 0) {
                linkLine = (TextView) child;
            }
        }
        Spanned text = (Spanned) linkLine.getText();
        LegalLinkSpan privacy = null;
        for (LegalLinkSpan span : text.getSpans(0, text.length(), LegalLinkSpan.class)) {
            if (span.link.id.equals("privacy")) privacy = span;
        }
        privacy.onClick(linkLine);

        Intent started = shadowOf(gate).getNextStartedActivity();
        assertEquals(LegalActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("privacy", started.getStringExtra("doc"));

        LegalActivity legal = Robolectric.buildActivity(LegalActivity.class, started).setup().get();
        List<String> shown = new ArrayList<>();
        texts(legal.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains("Privacy Policy"));
        assertTrue(shown.toString(), shown.contains("What leaves your device and why"));
    }
}
