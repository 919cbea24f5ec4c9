/*
 * Base entity for the app's models that adds public number and target fields and exposes the
 * shared application context.
 */
package com.seltalia.base;

import android.content.Context;

import com.seltalia.YApplication;

import obj.CBaseEntity;

public class BaseEntity extends CBaseEntity {
    public Integer getNumber() {
        return number;
    }

    public Integer number;
    public String target;

    public Context getAppContext() {
        return YApplication.appContext;
    }

}
