package obj;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import interfaces.IView;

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
        KeyView note = new KeyView(c, "note");
        KeyView unknown = new KeyView(c, "nothing");
        root.addView(name);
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
        shop.getViewMapping().fillObjectToView(Arrays.asList(a));
        shop.getViewMapping().fillObjectToView(new View[]{b});
        assertEquals("B", a.value);
        assertEquals("shop B", b.value);
    }
}
