package com.dranetec.android.shoppinglist.entity.preference.holder;

public class RangePreference<T> extends Preference<T> {

    /**
     * min and max are only stored. Nothing here checks that min <= max or keeps the value inside
     * them.
     */
    private int min;
    private int max;

    public final int getMin() {
        return min;
    }

    public final void setMin(int min) {
        this.min = min;
    }

    public final int getMax() {
        return max;
    }

    public final void setMax(int max) {
        this.max = max;
    }
}
