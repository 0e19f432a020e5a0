package com.dranetec.android.shoppinglist.entity.preference.holder;

public class RangePreference<T> extends Preference<T> {

    /**
     * min and max are only stored. Nothing here checks that min <= max or keeps the value inside
     * them.
     */
    private int min;
    private int max;
    /**
     * The setting's key, and the array resources of the stored values and of their labels.
     */
    private String key;
    private int valuesRes;
    private int entriesRes;

    public final String getKey() {
        return key;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final int getValuesRes() {
        return valuesRes;
    }

    public final void setValuesRes(int valuesRes) {
        this.valuesRes = valuesRes;
    }

    public final int getEntriesRes() {
        return entriesRes;
    }

    public final void setEntriesRes(int entriesRes) {
        this.entriesRes = entriesRes;
    }

    /**
     * The builder's default goes in as the value, so the value is the default.
     */
    public final T getDefaultValue() {
        return getValue();
    }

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
