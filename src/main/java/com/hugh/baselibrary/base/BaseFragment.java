package com.hugh.baselibrary.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import annotations.ViewAnnotation.ValidAnnotation;

import data.Valid;

import entities.NotifyUpdateEntity;

import exception.ParamException;

import interfaces.IView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;

import manager.notify.NotifyManager;

import obj.CApplication;

import utils.LogUtil;
import utils.ToastUtil;

/**
 * Screen fragment: navigation, notifications, permissions and messages.
 */
public class BaseFragment extends base.BaseFragment implements NotifyManager.INotify {

    public interface OnRequestPermissionsListener {
        void success();

        void fail(List<String> failPermissions);
    }

    /**
     * A network request is running.
     */
    public boolean loadingNet;

    /**
     * The screen is finishing; further actions are dropped.
     */
    public boolean cancelAction;

    /**
     * Another screen is being opened.
     */
    public boolean startingActivity;

    /**
     * Receives sendNotifyResult.
     */
    private NotifyManager.INotify resultNotify;

    private SparseArray<OnRequestPermissionsListener> permissionsListeners = new SparseArray<>();

    private int permissionsRequestCode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotifyManager.addNotify(this);
    }

    @Override
    public void onDestroy() {
        NotifyManager.removeNotify(this);
        super.onDestroy();
    }

    @Override
    public void onNotifyUpdate(NotifyUpdateEntity notifyUpdateEntity) {
    }

    /**
     * True while a click should not start another action.
     */
    public boolean hasOperateConflict() {
        return loadingNet || cancelAction || startingActivity;
    }

    /**
     * Closes this screen: pops it when it was opened with startFragment, else finishes the activity.
     */
    public void finish() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        cancelAction = true;
        if (activity.getFragmentManager().getBackStackEntryCount() > 0) {
            activity.getFragmentManager().popBackStack();
        } else {
            activity.finish();
        }
    }

    public void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            cancelAction = true;
            activity.finish();
        }
    }

    public void finishAllActivity() {
        BaseActivity.finishAll();
    }

    /**
     * Shows the fragment in this activity's container; Back returns here. It does not set
     * startingActivity: the screen below still acts on what the shown one sends it (MessageHomeFgm
     * searches the code QRCodeFgm scanned).
     */
    public void startFragment(Fragment fragment) {
        getActivity().getFragmentManager().beginTransaction()
                .replace(BaseActivity.CONTAINER_ID, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Shows this fragment instance in a new host activity.
     */
    public void startFragmentActivity(Fragment fragment) {
        startingActivity = true;
        getActivity().startActivity(BaseActivity.getHostIntent(getActivity(), fragment));
    }

    public void setBackPressedListener(BaseActivity.OnBackPressedListener listener) {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setBackPressedListener(listener);
        }
    }

    public void sendNotifyUpdateThis(String tag) {
        sendNotifyUpdateThis(tag, null, 0);
    }

    public void sendNotifyUpdateThis(String tag, long delayMillis) {
        sendNotifyUpdateThis(tag, null, delayMillis);
    }

    public void sendNotifyUpdateThis(String tag, Object obj) {
        sendNotifyUpdateThis(tag, obj, 0);
    }

    /**
     * Sent while the content view is not on the window yet (e.g. from onCreate), the notification
     * is posted when it gets there, so it comes after the layout that put it there (its pager pages
     * exist) and before the answers to requests the screen sends once shown (onResume).
     */
    public void sendNotifyUpdateThis(final String tag, final Object obj, final long delayMillis) {
        View view = getContentView();
        if (view != null && !view.isAttachedToWindow()) {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    NotifyManager.sendNotify(BaseFragment.this, tag, obj, delayMillis);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        } else {
            NotifyManager.sendNotify(this, tag, obj, delayMillis);
        }
    }

    /**
     * The screen that gets sendNotifyResult.
     */
    public void setResultNotify(NotifyManager.INotify resultNotify) {
        this.resultNotify = resultNotify;
    }

    public void sendNotifyResult(String tag, Object obj) {
        if (resultNotify != null) {
            NotifyManager.sendNotify(resultNotify, tag, obj, 0);
        }
    }

    public void throwEx(Exception e) {
        LogUtil.printStackTrace(getClass(), e);
    }

    /**
     * Calls success when every permission is granted, after asking for the missing ones.
     */
    public void checkRequestPermissions(String[] permissions, OnRequestPermissionsListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // granted at install
            listener.success();
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.success();
        } else {
            // request codes must fit in the lower 16 bits
            permissionsRequestCode = (permissionsRequestCode + 1) & 0xff;
            permissionsListeners.put(permissionsRequestCode, listener);
            requestPermissions(missing.toArray(new String[0]), permissionsRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OnRequestPermissionsListener listener = permissionsListeners.get(requestCode);
        if (listener == null) {
            return;
        }
        permissionsListeners.remove(requestCode);
        List<String> fail = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                fail.add(permissions[i]);
            }
        }
        if (fail.isEmpty() && permissions.length > 0) {
            listener.success();
        } else {
            listener.fail(fail);
        }
    }

    /**
     * No design library here: the "snackbar" is a toast.
     */
    public void makeShortSnackbar(String text) {
        ToastUtil.makeShortToast(CApplication.appContext, text);
    }

    public void makeShortSnackbar(int resId) {
        makeShortSnackbar(CApplication.appContext.getString(resId));
    }

    public void makeLongSnackbar(String text) {
        ToastUtil.makeLongSnackbar(getContentView(), text);
    }

    public void makeShortToast(String text) {
        ToastUtil.makeShortToast(CApplication.appContext, text);
    }

    public void makeShortToast(int resId) {
        makeShortToast(CApplication.appContext.getString(resId));
    }

    /**
     * Checks every enabled Valid of the content view and of the @ValidAnnotation fields; the
     * first failure is shown and false returned.
     */
    public boolean valid() {
        return valid(null);
    }

    /**
     * Checks only the view with this id.
     */
    public boolean valid(int id) {
        return valid(Integer.valueOf(id));
    }

    private boolean valid(Integer id) {
        final List<Valid> valids = new ArrayList<>();
        IView.IValidArr arr = new IView.IValidArr() {
            @Override
            public void addValid(Valid valid) {
                valids.add(valid);
            }

            @Override
            public List<Valid> getValidArr() {
                return valids;
            }
        };
        Valid.findValidView((ViewGroup) getContentView(), arr);
        try {
            addFieldValids(valids);
            for (Valid valid : valids) {
                if (id == null || valid.id == id) {
                    Valid.valid(getContentView(), valid);
                }
            }
        } catch (ParamException e) {
            makeShortSnackbar(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * The @ValidAnnotation fields of this screen's classes, read as Valid.findValidViewByField
     * reads them; that one sees only public fields, and the screens mark private ones.
     */
    private void addFieldValids(List<Valid> valids) {
        for (Class<?> clazz = getClass(); clazz != BaseFragment.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                ValidAnnotation a = field.getAnnotation(ValidAnnotation.class);
                if (a == null) {
                    continue;
                }
                Object view;
                try {
                    field.setAccessible(true);
                    view = field.get(this);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                if (view instanceof IView.IValid) {
                    Valid va = new Valid((IView.IMapping) view);
                    va.id = ((View) view).getId();
                    va.type = a.type();
                    va.empty = a.empty();
                    va.name = a.name() != 0 ? getString(a.name()) : "";
                    va.hint = a.hintId() > -1 ? getString(a.hintId()) : "";
                    va.minViewId = a.minViewId();
                    va.maxViewId = a.maxViewId();
                    va.equalViewId = a.equalViewId();
                    va.min = a.min();
                    va.max = a.max();
                    va.format = a.format();
                    va.minLength = a.minLength();
                    va.maxLength = a.maxLength();
                    va.regular = a.regular();
                    va.enable = true;
                    valids.add(va);
                }
            }
        }
    }
}
