package obj;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import bind.obj.BindAttrs;

import interfaces.IView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One list row: its root view, a cache of its child views by id, and the binding of its views.
 */
public class CellView {
    public View contentView;
    public BindAttrs bindAttrs;

    private SparseArray<View> views = new SparseArray<>();
    private Map<Class, List<View>> mappingViews = new HashMap<>();

    public CellView(View contentView) {
        this.contentView = contentView;
        this.bindAttrs = new BindAttrs(contentView);
    }

    public View getView(int id) {
        View v = views.get(id);
        if (v == null) {
            v = contentView.findViewById(id);
            views.put(id, v);
        }
        return v;
    }

    /**
     * The row's views that carry a mapping key (the root included), short of the scopes inside
     * the row (ViewMapping.isOwnScope: a list's rows are bound by their own adapter), for filling
     * from an entity of class cls.
     */
    public List<View> getViewMappingArr(Class cls) {
        List<View> list = mappingViews.get(cls);
        if (list == null) {
            list = new ArrayList<>();
            findMappingViews(contentView, list);
            mappingViews.put(cls, list);
        }
        return list;
    }

    private void findMappingViews(View v, List<View> list) {
        if (v instanceof IView.IMappingKey) {
            String key = ((IView.IMappingKey) v).getMappingKey();
            if (key != null && !key.isEmpty()) {
                list.add(v);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (!ViewMapping.isOwnScope(group.getChildAt(i))) {
                    findMappingViews(group.getChildAt(i), list);
                }
            }
        }
    }
}
