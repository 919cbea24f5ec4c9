/*
 * Exposes the inventory model under an entity name and adds nothing.
 */
package com.seltalia.entity;

import com.seltalia.entity.base.InventoryModel;

public class InventoryEntity extends InventoryModel {
}
