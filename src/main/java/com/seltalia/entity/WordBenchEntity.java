/*
 * Holds eight display strings for one workbench row, each a public field with a getter and no
 * setter, so callers assign the fields directly. Every value, including money and price, is plain
 * text, so nothing here formats or checks numbers.
 */
package com.seltalia.entity;

/**
 * A workbench row: order, style or depot, shown as text.
 */
public class WordBenchEntity {
    public String name;
    public String sumMoney;
    public String style;
    public String depot;
    public String address;
    public String price;
    public String type;
    public String number;

    public String getName() {
        return name;
    }

    public String getSumMoney() {
        return sumMoney;
    }

    public String getStyle() {
        return style;
    }

    public String getDepot() {
        return depot;
    }

    public String getAddress() {
        return address;
    }

    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }
}
