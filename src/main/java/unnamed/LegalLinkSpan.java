/*
 * Clickable text span that opens LegalActivity for its linked document and paints the link in its
 * own color with no underline.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cyrivio.cloner.legal.LegalActivity;

public final class LegalLinkSpan extends ClickableSpan {
    public final Activity activity;
    public final LegalDoc link;
    public final int color;

    public LegalLinkSpan(Activity activity, LegalDoc legalDoc, int color) {
        this.activity = activity;
        this.link = legalDoc;
        this.color = color;
    }

    @Override
    public final void onClick(View view) {
        view.getClass();
        Context activity = this.activity;
        LegalDoc legalDoc = LegalDocs.terms;
        // The stored activity, not the clicked view's context, starts the screen, and the document
        // is passed as its key under the extra "doc".
        activity.startActivity(new Intent(activity, LegalActivity.class).putExtra("doc", this.link.key));
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        textPaint.getClass();
        textPaint.setColor(this.color);
        textPaint.setUnderlineText(false);
    }
}
