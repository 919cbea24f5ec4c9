/*
 * Purchase record that adds display getters, default-filling getters and a factory lookup map on
 * top of PurchaseModel. The avatar and name shown depend on the current user: when
 * UserEntity.getEntity().isBoss() is true they come from the record's own avatar and truename,
 * otherwise from the boss_ fields. setFactorysListToMap indexes the factorys list into factorysMap
 * by factory id text, and it is the only code here that fills the map, so it must run before the
 * map is read. State 20 reads as finished and 10 as awaiting review.
 */
package com.seltalia.entity;

import android.text.TextUtils;

import com.seltalia.entity.base.PurchaseModel;

import java.util.HashMap;
import java.util.List;

import utils.DateUtil;
import utils.EntityUtil;
import utils.TextUtil;

public class PurchaseEntity extends PurchaseModel {
    /**
     * Static, so one value is shared by every PurchaseEntity.
     */
    public static String contentLabel="";
    public List<PurchaseFactorysEntity> factorys;
    public List<PurchaseMaterialsEnity> materials;
    public String content;
    public String label;
    public HashMap<String, PurchaseFactorysEntity> factorysMap = new HashMap<>();

    public static String getContentLabel() {
        return contentLabel;
    }

    public static void setContentLabel(String contentLabel) {
        PurchaseEntity.contentLabel = contentLabel;
    }

    public String getLabel() {
        // Writes "" back into label when it is null or empty.
        if(TextUtils.isEmpty(label)) label="";
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public Float getOther_fees() {
        if (other_fees == null) other_fees = 0f;
        return other_fees;
    }

    public void setFactorys(List<PurchaseFactorysEntity> factorys) {
        this.factorys = factorys;
    }

    public void setMaterials(List<PurchaseMaterialsEnity> materials) {
        this.materials = materials;
    }

    public List<PurchaseFactorysEntity> getFactorys() {
        return factorys;
    }
    public List<PurchaseMaterialsEnity> getMaterials() {
        return materials;
    }
    public void setFactorysListToMap() {
        // Adds without clearing, so calling again keeps old keys, and a repeated factoryid keeps
        // the later entry; a null or empty list leaves the map as it is.
        if (factorys != null && factorys.size() > 0) {
            for (PurchaseFactorysEntity factorysEntity : factorys) {
                // The key is factoryid concatenated with "", so a null id becomes the key "null".
                factorysMap.put(factorysEntity.getFactoryid() + "", factorysEntity);
            }
        }


    }
    @Override
    public String getAvatar(){
        String avatarUrl;
        // Boss users see this record's avatar; all others see boss_avatar.
        if(UserEntity.getEntity().isBoss())
            avatarUrl = avatar;
        else
            avatarUrl = boss_avatar;
        // Unlike getImg, a null or empty value is returned unchanged rather than as "".
        if(!TextUtils.isEmpty(avatarUrl)){
            if(!avatarUrl.startsWith("http"))
                avatarUrl = "http://shuoyu.oss-cn-shenzhen.aliyuncs.com/"+avatarUrl;
        }
        return avatarUrl;
    }
    public String getName(){
        if(UserEntity.getEntity().isBoss()) {
            return truename;
        }else {
            return boss_truename;
        }
    }
    @Override
    public String getImg() {
        // A relative path gets the fixed storage base URL prefixed; null or empty give "".
        if(!TextUtils.isEmpty(img)) {
            if (img.startsWith("http"))
               return img;
            else{
                return "http://shuoyu.oss-cn-shenzhen.aliyuncs.com/"+img;
            }
        }
        return "";
    }

    public String getImgStr(){
        String imgStr;
        // Gives the same result as getImg.
        if(!TextUtils.isEmpty(img)) {
            if (img.startsWith("http"))
                imgStr = img;
            else {
                imgStr = "http://shuoyu.oss-cn-shenzhen.aliyuncs.com/" + img;
            }
        }else {
            imgStr= "";
        }
        return imgStr;
    }
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTotalAmount(){
        // Formats getAmount, so a null amount is stored as 0 first.
        return TextUtil.formatNumber(getAmount());
    }
    @Override
    public String getAlias() {
        if(TextUtils.isEmpty(alias)) alias="";
        return alias;
    }

    @Override
    public String getTruename() {
        if (TextUtils.isEmpty(truename)) truename = "";
        return truename;
    }

    public String getUptime1() {
        String uptimeS;
        // Date only, in yyyy-MM-dd form; a null uptime gives "".
        if (uptime == null) uptimeS = "";
        else uptimeS = DateUtil.formatDate("yyyy-MM-dd", uptime);
        return uptimeS;
    }

    public String getUptimeStr() {
        // A null uptime still returns the label, with nothing after it.
        if (uptime == null) return "操作时间:";
        return "操作时间:" + DateUtil.formatDate("yyyy-MM-dd HH:mm", uptime);
    }

    public String getSurplusTotal(){
        return "面料总数:"+count;
    }

    /**
     * Goes through getState, which defaults to 0, as getStateAudited does.
     */
    public boolean isStateAudited(){
        return getState()==20;
    }

    @Override
    public Float getAmount() {
        if (amount == null) amount = 0.0f;
        return amount;
    }

    @Override
    public Integer getState() {
        if(state==null) state=0;
        return state;
    }

    public String getStateAudited(){
        // getState stores 0 for null, so a missing state falls through to the last branch.
        int auditing =getState();
        if(auditing==20){
            return "已完成";
        }
        else if(auditing==10){
            return "待审核";
        }
        else {
            return "无";
        }
    }
    public static PurchaseEntity getEntity(String jsonData){
        return EntityUtil.createEntity(jsonData,PurchaseEntity.class);
    }
}
