/*
 * Carries a list of products as a plain public field.
 */
package com.seltalia.entity;

import com.seltalia.base.BaseEntity;

import java.util.List;

public class BillingEntity extends BaseEntity {

    public List<ProductEntity> list;
}
