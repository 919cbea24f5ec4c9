/*
 * Checks which views CellView collects from a row layout. A tree holding a tagged text view, an
 * untagged one, and a tagged image view nested in an inner layout yields the two tagged views, in
 * tree order.
 */
package obj;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import view.CImageView;
import view.CTextView;

@RunWith(RobolectricTestRunner.class)
public class CellViewTest {

    @Test
    public void rowMappingViewsAreThoseWithAKeyFromTheirXmlTag() {
        Application app = RuntimeEnvironment.getApplication();
        CApplication.appContext = app;
        // The android:tag given through an AttributeSet is what marks a view as mapped. The
        // CTextView built without attributes is skipped.
        AttributeSet nameTag = Robolectric.buildAttributeSet().addAttribute(android.R.attr.tag, "name").build();
        AttributeSet imgTag = Robolectric.buildAttributeSet().addAttribute(android.R.attr.tag, "img").build();

        LinearLayout row = new LinearLayout(app);
        CTextView name = new CTextView(app, nameTag);
        row.addView(name);
        row.addView(new CTextView(app));
        LinearLayout inner = new LinearLayout(app);
        CImageView img = new CImageView(app, imgTag);
        inner.addView(img);
        row.addView(inner);

        // The image view sits inside the inner LinearLayout, so the search goes down into child
        // groups.
        List<View> views = new CellView(row).getViewMappingArr(Object.class);

        assertEquals(Arrays.<View>asList(name, img), views);
    }
}
