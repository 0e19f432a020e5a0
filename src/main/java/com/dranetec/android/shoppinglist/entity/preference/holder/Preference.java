/*
 * Base class for every setting description. It holds title and summary string resource ids, an
 * optional literal title, and a typed value. Every accessor is final, so subclasses can only add
 * fields. T is Void for entries that hold no value.
 */
package com.dranetec.android.shoppinglist.entity.preference.holder;

public abstract class Preference<T> {

    private int titleRes;
    private int summaryRes;
    private String title;
    private T value;

    public final void setValue(T value) {
        this.value = value;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final int getTitleRes() {
        return titleRes;
    }

    public final void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public final int getSummaryRes() {
        return summaryRes;
    }

    public final void setSummaryRes(int summaryRes) {
        this.summaryRes = summaryRes;
    }

    public final String getTitle() {
        return title;
    }

    public final T getValue() {
        return value;
    }
}
