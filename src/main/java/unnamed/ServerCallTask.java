/*
 * Runs one of three jobs chosen by the action byte: a key renewal against /api/app/renew, a
 * periodic pulse, or a long toast of argument.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import org.json.JSONObject;

public final class ServerCallTask implements Runnable {
    public final byte action;
    public final Context context;
    public final String argument;

    public ServerCallTask(Context context, String argument, byte action) {
        super();
        this.action = action;
        this.context = context;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch(this.action) {
            case 0: {
                Context context = this.context;
                String argument = this.argument;
                try {
                    ApiResult result = AppState2.fetchKey("/api/app/renew", argument, context);
                    // ObjectSingleton clears the renewal schedule and retry count, and TextValue
                    // closes the license with its text. NamedTag schedules a retry after
                    // nextRetryDelay, and any other result throws AppException.
                    if((result instanceof ObjectSingleton)) {
                        AppState2.nextRenewAt = 0;
                        AppState2.retryCount = 0;
                    }
                    else {
                        if((result instanceof TextValue)) {
                            AppState2.closeLicense(context, ((TextValue) result).text);
                        }
                        else if((result instanceof NamedTag)) {
                            AppState2.nextRenewAt = SystemClock.elapsedRealtime() + AppState2.nextRetryDelay(context);
                        }
                        else {
                            throw new AppException();
                        }
                    }
                }
                finally {
                    // Cleared in finally, so the flag does not stay set after an exception.
                    AppState2.renewing.set(false);
                }

                return;
            }
            case 1: {
                Context context = this.context;
                String argument = this.argument;
                // The default of 120 s is used when no response comes back.
                long nextSeconds = 120;
                try {
                    JSONObject response = AppState2.sendPulse(context, argument);
                    if(response != null) {
                        // The server's next value is clamped to 60 to 3600 seconds, so 10 becomes
                        // 60 and 5000 becomes 3600.
                        nextSeconds = Theme.coerceInLong(response.optLong("next", 120), 60, 3600);
                        if(response.optBoolean("check")) {
                            AppState2.renewKey(context, argument, true);
                        }
                    }
                }
                finally {
                    // Adds a random offset below 15000 ms. With next 120, the pulse falls between
                    // 120000 and 134999 ms from now. It is set in finally, so a failed pulse is
                    // still rescheduled.
                    AppState2.nextPulseAt = nextSeconds * 1000 + SystemClock.elapsedRealtime() + RandomSource.impl.nextLongBelow(15000);
                    AppState2.pulsing.set(false);
                }

                return;
            }
            default: {
                // The application context is used, so the toast does not hold this task's context.
                Toast.makeText(this.context.getApplicationContext(), this.argument, Toast.LENGTH_LONG).show();
            }
        }
    }
}
