package com.seltalia.entity.base;

import com.seltalia.base.BaseEntity;

/**
 * 库存
 */
public class InventoryModel extends BaseEntity {
}
