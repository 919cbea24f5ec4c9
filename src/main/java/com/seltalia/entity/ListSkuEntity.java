/*
 * Exposes the SKU list model under an entity name and adds nothing.
 */
package com.seltalia.entity;

import com.seltalia.entity.base.ListSkuModel;

public class ListSkuEntity extends ListSkuModel {
}
