/*
 * Checks how an entity's ViewMapping writes values into views that carry a mapping key. It walks a
 * view tree, a list or an array, and matches each key to a public field or a getter. It then sets
 * the text through setMappingValue. KeyView stands in for any keyed view and starts at "old", so
 * an untouched view differs from one set to an empty string. The last test shows where the walk
 * stops: list views and breakFind scopes.
 */
package obj;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import interfaces.IView;

import view.CLinearLayout;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.DateUtil;

@RunWith(RobolectricTestRunner.class)
public class ViewMappingTest {

    public static class Shop extends CBaseEntity {
        public String name;
        public Integer count;
        public Date crtime;
        public String note;

        /**
         * No field is named title, so the "title" key reaches this getter and produces "shop A".
         */
        public String getTitle() {
            return "shop " + name;
        }
    }

    static class KeyView extends View implements IView.IMappingKey {
        String key;
        String value = "old";

        KeyView(Context c, String key) {
            super(c);
            this.key = key;
        }

        @Override
        public String getMappingKey() {
            return key;
        }

        @Override
        public void setMappingKey(String key) {
            this.key = key;
        }

        @Override
        public String getMappingValue() {
            return value;
        }

        @Override
        public void setMappingValue(String value) {
            this.value = value;
        }
    }

    @Test
    public void fillsViewTreeByFieldOrGetter() {
        Context c = RuntimeEnvironment.getApplication();
        Shop shop = new Shop();
        shop.name = "A";
        shop.count = 3;
        shop.crtime = new Date(1500000000000L);
        LinearLayout root = new LinearLayout(c);
        FrameLayout inner = new FrameLayout(c);
        KeyView name = new KeyView(c, "name");
        KeyView count = new KeyView(c, "count");
        KeyView time = new KeyView(c, "crtime");
        KeyView title = new KeyView(c, "title");
        // Expected results: name "A", count "3", crtime through DateUtil.dateToString, and title
        // from getTitle. The null note becomes "", and "nothing" matches no member, so it stays
        // "old".
        KeyView note = new KeyView(c, "note");
        KeyView unknown = new KeyView(c, "nothing");
        root.addView(name);
        // The nested FrameLayout shows that the fill searches child groups too.
        root.addView(inner);
        inner.addView(count);
        inner.addView(time);
        inner.addView(title);
        inner.addView(note);
        inner.addView(unknown);

        shop.getViewMapping().fillObjectToView(root);
        assertEquals("A", name.value);
        assertEquals("3", count.value);
        assertEquals(DateUtil.dateToString(shop.crtime), time.value);
        assertEquals("shop A", title.value);
        assertEquals("", note.value);
        assertEquals("old", unknown.value);
    }

    @Test
    public void fillsListAndArrayOfViews() {
        Context c = RuntimeEnvironment.getApplication();
        Shop shop = new Shop();
        shop.name = "B";
        KeyView a = new KeyView(c, "name");
        KeyView b = new KeyView(c, "title");
        // The List and array overloads apply the same matching, but only to the views passed in.
        shop.getViewMapping().fillObjectToView(Arrays.asList(a));
        shop.getViewMapping().fillObjectToView(new View[]{b});
        assertEquals("B", a.value);
        assertEquals("shop B", b.value);
    }

    /** G1, S2: rows of a list are bound by its adapter, and a breakFind group is its own entity's. */
    @Test
    public void fillStopsAtListsAndBreakFindScopes() {
        Context c = RuntimeEnvironment.getApplication();
        Shop shop = new Shop();
        shop.name = "C";
        LinearLayout root = new LinearLayout(c);
        KeyView own = new KeyView(c, "name");
        ListView list = new ListView(c);
        KeyView row = new KeyView(c, "name");
        // row is a header view. measure and layout make the list attach it as child 0, so the fill
        // really passes over it.
        list.addHeaderView(row);
        list.setAdapter(new android.widget.ArrayAdapter<String>(c, android.R.layout.simple_list_item_1));
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 100);
        CLinearLayout scope = new CLinearLayout(c);
        // breakFind on the scope hides its children from a fill started above it. A fill started
        // at the scope itself reaches them.
        scope.getBindAttrs().breakFind = true;
        KeyView other = new KeyView(c, "name");
        scope.addView(other);
        root.addView(own);
        root.addView(list);
        root.addView(scope);

        shop.getViewMapping().fillObjectToView(root);
        assertEquals(row, list.getChildAt(0));
        assertEquals("C", own.value);
        assertEquals("old", row.value);
        assertEquals("old", other.value);
        shop.getViewMapping().fillObjectToView(scope);
        assertEquals("C", other.value);
    }
}
