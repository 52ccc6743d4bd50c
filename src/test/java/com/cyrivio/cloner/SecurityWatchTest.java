package com.cyrivio.cloner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import unnamed.SecurityChecks;

/** The Application's security watch reports what it finds to the alert stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SecurityWatchTest {

    @Test
    public void watchStartedByTheAppReportsItsSignals() throws InterruptedException {
        StandInServer.start();
        StandInServer.reset();
        SecurityChecks.alarmTriggered.set(false);
        assertTrue(RuntimeEnvironment.getApplication() instanceof MidnightApp);
        List<Map<String, String>> alerts = StandInServer.requests("keys.service.example");
        long end = System.currentTimeMillis() + 15000;
        while (alerts.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            alerts = StandInServer.requests("keys.service.example");
        }
        assertFalse(alerts.isEmpty());
        String body = alerts.get(0).get("body");
        assertTrue(body, alerts.get(0).get("path").equals("/api/app/alert") && body.contains("\"signals\""));
    }
}
