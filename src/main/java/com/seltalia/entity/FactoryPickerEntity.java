/*
 * A picker item that keeps a factory id and reports truename as its value. It passes an empty key
 * and value to the base.
 */
package com.seltalia.entity;

import java.util.UUID;

import obj.DefaultIKeyValue;

public class FactoryPickerEntity extends DefaultIKeyValue {

    public UUID factoryid;

    public FactoryPickerEntity() {
        super("", "");
    }

    public String truename;

    @Override
    public String getValue() {
        return truename;
    }
}
