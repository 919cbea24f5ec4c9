/*
 * Holds the relationship entries for message groups in a public list with a matching getter and
 * setter.
 */
package com.seltalia.entity;

import com.seltalia.base.BaseEntity;

import java.util.List;

public class MessageGroupEntity extends BaseEntity {
    public List<RelationShipEntity> list;

    public List<RelationShipEntity> getList() {
        return list;
    }

    public void setList(List<RelationShipEntity> list) {
        this.list = list;
    }
}
