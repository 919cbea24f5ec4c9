/*
 * Extends an OptionEntity key/value pair with display fields for a factory row: an icon, branch
 * and bag counts, and total, paid and unpaid amounts. It is a plain holder. Each getter returns
 * its own field, and no value is derived from another.
 */
package com.seltalia.entity;

import android.graphics.drawable.Drawable;

import entities.OptionEntity;

public class TestEnity extends OptionEntity {

    private Drawable icon;
    private int branch;
    private int bags;
    private String factoryName;
    private double totalAmount;
    private double alreadyPay;
    private double unPay;

    public TestEnity(String key, String value) {
        super(key, value);
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getBranch() {
        return branch;
    }

    public void setBranch(int branch) {
        this.branch = branch;
    }

    public int getBags() {
        return bags;
    }

    public void setBags(int bags) {
        this.bags = bags;
    }

    public String getFactoryName() {
        return factoryName;
    }

    public void setFactoryName(String factoryName) {
        this.factoryName = factoryName;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    /**
     * Takes a float and widens it into the double field, as setAlreadyPay does, so values carry
     * float precision: 0.1f stores about 0.10000000149.
     */
    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getAlreadyPay() {
        return alreadyPay;
    }

    public void setAlreadyPay(float alreadyPay) {
        this.alreadyPay = alreadyPay;
    }

    public double getUnpay() {
        return unPay;
    }

    @Override
    public String toString() {
        // Prints the runtime class's simple name, so a subclass shows its own name. The fields
        // follow in braces, with the factory name in quotes.
        return this.getClass().getSimpleName() + " {" +
                "icon=" + icon +
                ", branch=" + branch +
                ", bags=" + bags +
                ", factoryName='" + factoryName + '\'' +
                ", totalAmount=" + totalAmount +
                ", alreadyPay=" + alreadyPay +
                ", unPay=" + unPay +
                '}';
    }
}
