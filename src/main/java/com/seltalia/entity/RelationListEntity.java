/*
 * A relationship model that also carries a list of RelationShipEntity rows, held in a public field
 * with a getter and setter.
 */
package com.seltalia.entity;

import com.seltalia.entity.base.RelationShipModel;

import java.util.List;

public class RelationListEntity extends RelationShipModel {

    public List<RelationShipEntity> list;

    public List<RelationShipEntity> getList() {
        return list;
    }

    public void setList(List<RelationShipEntity> list) {
        this.list = list;
    }
}
