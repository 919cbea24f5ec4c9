/*
 * Holds one ranking row of four display strings. The constructor sets them once and getters read
 * them; there are no setters. number is held as text, not as a numeric type.
 */
package com.seltalia.entity;

/**
 * One row of the data ranking lists.
 */
public class DataEntity {
    private String name;
    private String phone;
    private String number;
    private String type;

    public DataEntity(String name, String phone, String number, String type) {
        this.name = name;
        this.phone = phone;
        this.number = number;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }
}
