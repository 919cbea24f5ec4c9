package obj;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import interfaces.IView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

import utils.DateUtil;
import utils.LogUtil;

/**
 * Shows an object's values in views. A view that implements IView.IMappingKey gets the value of
 * the public field, or else the public getter ("get" + key), named by its mapping key.
 */
public class ViewMapping {
    private final Object entity;

    public ViewMapping(Object entity) {
        this.entity = entity;
    }

    /**
     * @param target a View (its whole tree is filled), or a List or array of views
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
                fillView(group.getChildAt(i));
            }
        }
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
