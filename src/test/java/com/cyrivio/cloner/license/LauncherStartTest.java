package com.cyrivio.cloner.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {
    @Test
    public void launcherIntentOpensTheGateWithItsKeyCard() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LicenseActivity.class.getName(), launch.getComponent().getClassName());
        LicenseActivity gate = Robolectric.buildActivity(LicenseActivity.class, launch).setup().get();
        assertNotNull(gate.card);
        EditText field = gate.keyField;
        assertEquals("MN-H-XXXXX-XXXXX-XXXXX-XXXXX", field.getHint().toString());
    }
}
