/*
 * Shared setup for the custom views: init checks at runtime which attribute interfaces the view's
 * class implements and builds the matching attribute objects from the XML, and loadCustomAttrs
 * performs the one-time screen-array load driven by each view's once flag.
 */
package view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import bind.obj.BindAttrs;

import data.Valid;

import interfaces.IView;

import obj.CustomAttrs;

public class ViewLoader {

    public static void init(Context context, AttributeSet attrs, View v) {
        Class<? extends View> clazz = v.getClass();
        // In the layout editor only custom attributes are set up; binding and validation setup run
        // only outside the editor.
        if (v.isInEditMode()) {
            if (IView.ICustomAttrs.class.isAssignableFrom(clazz)) {
                CustomAttrs.init(context, attrs, (IView.ICustomAttrs) v);
            }
        } else {
            if (IView.ICustomAttrs.class.isAssignableFrom(clazz)) {
                CustomAttrs.init(context, attrs, (IView.ICustomAttrs) v);
            }
            if (IView.IBindAttrs.class.isAssignableFrom(clazz)) {
                ((IView.IBindAttrs) v).setBindAttrs(BindAttrs.init(context, attrs, v));
            }
            if (IView.IValid.class.isAssignableFrom(clazz)) {
                ((IView.IValid) v).setValid(Valid.init(context, attrs, v));
            }
        }
    }

    // Loads the screen arrays on the first measure only; always returns false so callers clear their flag.
    public static boolean loadCustomAttrs(CustomAttrs customAttrs, boolean once) {
        if (once) {
            customAttrs.loadScreenArr();
        }
        return false;
    }
}
