/*
 * Declares no members of its own; everything comes from IKeyValue<T>.
 */
package com.seltalia.entity.base;

import interfaces.IKeyValue;

public interface ValueEntity<T> extends IKeyValue<T> {
}
