/*
 * Integer-typed range setting that adds nothing beyond RangePreference's fields and accessors.
 */
package com.dranetec.android.shoppinglist.entity.preference.holder;

public final class IntRangePreference extends RangePreference<Integer> {

}
