package unnamed;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cyrivio.cloner.license.LicenseActivity;

/** The gate's Activate button: a tap runs the submit task; checked means a request is in progress. */
public final class ActivateButtonView extends TextView implements View.OnClickListener {
    public final Task onActivate;
    public boolean checked;

    public ActivateButtonView(LicenseActivity activity, Task onActivate) {
        super(activity);
        this.onActivate = onActivate;
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(LicenseActivity.focusColor);
        background.setCornerRadius(13.0f * density);
        setBackground(background);
        setText("Activate");
        setTextSize(14.0f);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextColor(-15658730);
        setGravity(Gravity.CENTER);
        setOnClickListener(this);
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
        setEnabled(!checked);
        setAlpha(checked ? 0.6f : 1.0f);
    }

    @Override
    public final void onClick(View view) {
        if (!checked) {
            onActivate.execute();
        }
    }
}
