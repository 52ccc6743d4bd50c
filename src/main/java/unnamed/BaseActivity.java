package unnamed;

import android.app.Activity;

/**
 * Abstract Activity base that implements ActivityComponent; DEFAULT_FLAGS is zero.
 */
public abstract class BaseActivity extends Activity implements ActivityComponent {
    public static final int DEFAULT_FLAGS = 0;

    public BaseActivity() {}
}
