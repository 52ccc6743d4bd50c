package com.cyrivio.cloner.adb;

import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import unnamed.AdbClient;
import unnamed.WebhookPostTask;

/**
 * Takes the wireless-debugging pairing code typed into the pairing notification and pairs in the
 * background (WebhookPostTask kind 9).
 */
public final class PairingReceiver extends BroadcastReceiver {
    /** RemoteInput key of the code in the pairing notification. */
    public static final String KEY_CODE = "pairing_code";
    /** Read by the pairing task; holds no state of its own. */
    public static final int state = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle results = RemoteInput.getResultsFromIntent(intent);
        CharSequence typed = results != null ? results.getCharSequence(KEY_CODE) : null;
        String code = typed != null ? typed.toString().trim() : "";
        if (!code.matches("\\d{6}")) {
            AdbClient.showPairingNotification(context, "Type the 6-digit code", "It is shown in the \"Pair device with pairing code\" box.", true, false);
            return;
        }
        AdbClient.showPairingNotification(context, "Pairing\u2026", "Keep the pairing box open.", false, false);
        PendingResult pendingResult = goAsync();
        new Thread(new WebhookPostTask(context.getApplicationContext(), code, pendingResult, (byte) 9), "midnight-pair").start();
    }
}
