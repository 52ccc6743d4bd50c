package unnamed;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.View;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

/** The constraint attributes of the views of a layout, by view id. values maps a visibility attribute to its View flag. */
public final class AttributeMap {
    public static final int[] values = {View.VISIBLE, View.INVISIBLE, View.GONE};

    public final HashMap constraints = new HashMap();

    /** Reads every element of the layout resource that has an id. */
    public final void load(Context context, int resourceId) {
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                AttributeSet attrs = Xml.asAttributeSet(parser);
                int id = attrs.getIdAttributeResourceValue(-1);
                if (id != -1) {
                    ConstraintAttributes attributes = new ConstraintAttributes();
                    attributes.readAttributes(context, attrs);
                    this.constraints.put(Integer.valueOf(id), attributes);
                }
            }
        } catch (Exception e) {
            Log.e("ConstraintSet", "Error parsing resource: " + resourceId, e);
        } finally {
            parser.close();
        }
    }
}
