package com.cyrivio.cloner.legal;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import unnamed.LegalDoc;
import unnamed.LegalDocs;
import unnamed.OrientationHelper;
import unnamed.Theme;
import unnamed.ViewFactory;

/** Shows one legal document, named by the "doc" extra, through LegalDocs.renderDocument. */
public final class LegalActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrientationHelper.applyOrientation(this);
        Theme.applyTheme(this);
        LegalDoc doc = LegalDocs.findDocument(getIntent().getStringExtra("doc"));
        if (doc == null) {
            finish();
            return;
        }
        ViewFactory ui = new ViewFactory(this);
        LinearLayout column = ui.createColumn(20, 20);
        column.addView(ViewFactory.createTextView(ui, doc.title, 20.0f, Theme.colorAccent, true, 48));
        LegalDocs.renderDocument(ui, doc, column);
        ScrollView scroll = new ScrollView(this);
        scroll.setFillViewport(true);
        scroll.setBackgroundColor(Theme.colorBackground);
        scroll.addView(column, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scroll);
        setTitle(doc.title);
    }
}
