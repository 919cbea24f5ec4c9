package obj;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import bind.obj.BindAttrs;

import interfaces.IView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

import utils.DateUtil;
import utils.LogUtil;

/**
 * Shows an object's values in views. A view that implements IView.IMappingKey gets the value of
 * the public field, or else the public getter ("get" + key), named by its mapping key. A fill
 * reaches only the views of its own entity: see {@link #isOwnScope(View)}.
 */
public class ViewMapping {
    private final Object entity;

    public ViewMapping(Object entity) {
        this.entity = entity;
    }

    /**
     * @param target a View (its tree is filled, short of the scopes inside it), or a List or
     *               array of views
     */
    public void fillObjectToView(Object target) {
        if (target instanceof View) {
            fillView((View) target);
        } else if (target instanceof List) {
            for (Object o : (List<?>) target) {
                fillObjectToView(o);
            }
        } else if (target instanceof Object[]) {
            for (Object o : (Object[]) target) {
                fillObjectToView(o);
            }
        }
    }

    private void fillView(View view) {
        if (view instanceof IView.IMappingKey) {
            IView.IMappingKey mapping = (IView.IMappingKey) view;
            String key = mapping.getMappingKey();
            if (!TextUtils.isEmpty(key)) {
                try {
                    Object[] value = getValue(key);
                    if (value != null) {
                        mapping.setMappingValue(toText(value[0]));
                    }
                } catch (Exception ex) {
                    LogUtil.printStackTrace(ViewMapping.class, ex);
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0, count = group.getChildCount(); i < count; i++) {
                if (!isOwnScope(group.getChildAt(i))) {
                    fillView(group.getChildAt(i));
                }
            }
        }
    }

    /**
     * Whether v belongs to another entity, so that a fill from a view above it stops there: a
     * list, whose rows (headers and footers too) are bound by its adapter and the code, or a group
     * whose BindAttrs sets breakFind, the scope of its own that BindAttrs.findView also skips.
     * Given as the target itself, such a view is filled.
     */
    static boolean isOwnScope(View v) {
        if (v instanceof AdapterView || v instanceof RecyclerView) {
            return true;
        }
        BindAttrs bindAttrs = v instanceof IView.IBindAttrs ? ((IView.IBindAttrs) v).getBindAttrs() : null;
        return bindAttrs != null && bindAttrs.breakFind;
    }

    /**
     * @return the value in a one-element array, or null when the entity has no such member
     */
    private Object[] getValue(String key) throws Exception {
        Class<?> clazz = entity.getClass();
        // the getter first: entities shape a field for display there (HxEntity.getContent, getTime)
        try {
            Method m = clazz.getMethod("get" + Character.toUpperCase(key.charAt(0)) + key.substring(1));
            return new Object[]{m.invoke(entity)};
        } catch (NoSuchMethodException ignore) {
        }
        try {
            Field f = clazz.getField(key);
            return new Object[]{f.get(entity)};
        } catch (NoSuchFieldException ignore) {
        }
        return null;
    }

    private static String toText(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Date) {
            return DateUtil.dateToString((Date) value);
        }
        return value.toString();
    }
}
