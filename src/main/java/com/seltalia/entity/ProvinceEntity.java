/*
 * Loads province, city and area records from JSON files read through GetJsonDataUtil, and turns an
 * area code into a full address by walking parent codes. getEntityLevelList reads province.json
 * once and keeps the list in a static field for later calls. getEntityList reads province1.json
 * again on every call, and getAddressByCode uses that list.
 */
package com.seltalia.entity;

import com.seltalia.YApplication;
import com.seltalia.entity.base.ProvinceModel;
import com.seltalia.util.GetJsonDataUtil;

import java.util.List;

import utils.EntityUtil;

/**
 * 省市实体类
 */
public class ProvinceEntity extends ProvinceModel{
    /**
     * Cache for getEntityLevelList; it is null until the first call loads it.
     */
    private static volatile List<ProvinceEntity> sProvinceList;
    public static List<ProvinceEntity> getEntityLevelList(){
        if(sProvinceList ==null) {
            String JsonData = new GetJsonDataUtil().getJson(YApplication.appContext,  "province.json");
            sProvinceList = EntityUtil.createEntityList(JsonData, ProvinceEntity.class);
        }
        return sProvinceList;
    }
    /*
     * 读取省市json
     */
    public static List<ProvinceEntity> getEntityList(){
        // No caching: each call re-reads and re-parses the file, and getAddressByCode calls it
        // once per lookup.
        String JsonData = new GetJsonDataUtil().getJson(YApplication.appContext,  "province1.json");
        return EntityUtil.createEntityList(JsonData,ProvinceEntity.class);
    }

    /**
     * 通过key获取地址
     */
    public static String getAddressByCode(String key) {
        StringBuilder str=new StringBuilder();
        List<ProvinceEntity> list = getEntityList();
        ProvinceEntity province=null,city=null,areaEntity=null;
        // The first scan finds the record whose code equals key; an unknown key returns "".
        for(int i=0;i<list.size();i++){
            if(key.equals(list.get(i).code)){
                areaEntity=list.get(i);
                break;
            }
        }
        if(areaEntity==null){
            return str.toString();
        }
        for(int i=0;i<list.size();i++){
            // parentcode is turned into text for the comparison, so a null parentcode becomes
            // "null".
            if((areaEntity.parentcode+"").equals(list.get(i).code)){
                city=list.get(i);
                break;
            }
        }
        for(int i=0;i<list.size();i++){
            if(city!=null && (city.parentcode+"").equals(list.get(i).code)){
                province=list.get(i);
                break;
            }
        }
        // For example, area X with parent Y, whose parent is Z, yields Z.value+Y.value+X.value. A
        // missing ancestor contributes "", so a top-level code gives only its own value.
        str.append(province==null?"":province.value).append(city==null?"":city.value).append(areaEntity.value);
        return str.toString();
    }

}
