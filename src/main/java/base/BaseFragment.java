/*
 * Inflates the layout chosen with setContentView during onCreate and then uses reflection to fill
 * annotated fields with views from it and to attach one shared click listener to chosen views.
 * Because the view is built in onCreate, onCreateView only hands back the finished view, and a
 * subclass's code after super.onCreate already sees its bound fields. Every bound click goes
 * through clickListener to onViewClick, which subclasses override. setContentView must come before
 * super.onCreate, or layoutResId is still 0 and nothing is inflated or bound.
 */
package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import annotations.ViewAnnotation.ClickAnnotation;
import annotations.ViewAnnotation.FindAnnotation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import view.CFragment;

/**
 * Fragment whose layout is set with setContentView before super.onCreate. onCreate inflates it
 * and binds the @FindAnnotation fields and the @ClickAnnotation ids of onCreate.
 */
public class BaseFragment extends CFragment {

    private int layoutResId;

    protected View contentView;

    /**
     * Hands every click to onViewClick.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onViewClick(v);
        }
    };

    /**
     * Layout to inflate; must be called before super.onCreate.
     */
    public void setContentView(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (layoutResId != 0) {
            // With a null root and attachToRoot false, the layout root comes back unattached; the
            // fragment manager attaches it after onCreateView returns it.
            contentView = LayoutInflater.from(getActivity()).inflate(layoutResId, null, false);
            injectViews();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is null when no layout was set, so the fragment then has no view.
        return contentView;
    }

    /**
     * Walks the class and its superclasses up to this one.
     */
    private void injectViews() {
        // The loop stops at CFragment, so BaseFragment's own fields are scanned too; for A extends
        // B extends BaseFragment it visits A, then B, then BaseFragment.
        for (Class<?> clazz = getClass(); clazz != BaseFragment.class.getSuperclass(); clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                FindAnnotation find = field.getAnnotation(FindAnnotation.class);
                if (find == null) {
                    continue;
                }
                // When the id is not in the layout, this is null and the field is set to null.
                View view = contentView.findViewById(find.id());
                try {
                    // This is needed because the fields are often private.
                    field.setAccessible(true);
                    field.set(this, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                if (find.click() && view != null) {
                    view.setOnClickListener(clickListener);
                }
            }
            try {
                // getDeclaredMethod finds only an onCreate declared in this exact class, so each
                // override's annotation is read once, at its own level of the walk.
                Method onCreate = clazz.getDeclaredMethod("onCreate", Bundle.class);
                ClickAnnotation click = onCreate.getAnnotation(ClickAnnotation.class);
                if (click != null) {
                    for (int id : click.id()) {
                        View view = contentView.findViewById(id);
                        if (view != null) {
                            view.setOnClickListener(clickListener);
                        }
                    }
                }
            } catch (NoSuchMethodException e) {
                // this class does not override onCreate
            }
        }
    }

    /**
     * Clicks on views bound to clickListener.
     */
    protected void onViewClick(View v) {
    }

    public View findViewById(int id) {
        // This works only after onCreate has inflated a layout.
        return contentView.findViewById(id);
    }

    public View getContentView() {
        return contentView;
    }
}
