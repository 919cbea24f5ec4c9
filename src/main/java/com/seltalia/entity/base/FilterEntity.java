/*
 * Holds query filter values in public fields: two time values, sTime and eTime, kept as strings,
 * plus a name, an int state, an alias, several UUID ids, an int type and a linked
 * RelationShipEntity. Six of them have getter and setter pairs; the rest are read and written
 * directly as fields.
 */
package com.seltalia.entity.base;

import com.seltalia.base.BaseEntity;
import com.seltalia.entity.RelationShipEntity;

import java.util.UUID;

/**
 * 过滤实体
 */
public class FilterEntity extends BaseEntity
{
    public RelationShipEntity relationShipEntity;

    public String sTime, eTime;

    public String name;
    /**
     * state and type are primitive ints, so an unset filter reads as 0 and can never be null.
     */
    public int state;
    public String alias;


    public UUID bossId;
    public UUID otherId;
    public UUID storageId;
    public String storage;
    public UUID productId;
    public int type;

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public String getsTime()
    {
        return sTime;
    }

    public void setsTime(String sTime)
    {
        this.sTime = sTime;
    }

    public String geteTime()
    {
        return eTime;
    }

    public void seteTime(String eTime)
    {
        this.eTime = eTime;
    }

    public String getAlias()
    {
        return alias;
    }

    public void setAlias(String alias)
    {
        this.alias = alias;
    }

    public UUID getBossId()
    {
        return bossId;
    }

    public void setBossId(UUID bossId)
    {
        this.bossId = bossId;
    }

    public UUID getOtherId()
    {
        return otherId;
    }

    public void setOtherId(UUID otherId)
    {
        this.otherId = otherId;
    }
}
