/*
 * Pairs a text label with an image resource id for a button style. The id is stored boxed, but the
 * getter returns a primitive int.
 */
package com.seltalia.entity;

public class BtnStyle {
    private String Animal;
    private Integer ImgId;

    public BtnStyle(String animal, int imgId) {
        Animal = animal;
        ImgId = imgId;
    }

    public String getAnimal() {
        return Animal;
    }

    public void setAnimal(String animal) {
        Animal = animal;
    }

    public int getImgId() {
        return ImgId;
    }

    public void setImgId(Integer imgId) {
        ImgId = imgId;
    }
}
