package com.cyrivio.cloner;

import android.app.Activity;

public final class MainActivity extends Activity {
}
