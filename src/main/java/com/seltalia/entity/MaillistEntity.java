package com.seltalia.entity;

/**
 * A contact group: its name and member count.
 */
public class MaillistEntity {
    public String name;
    public String number;

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
