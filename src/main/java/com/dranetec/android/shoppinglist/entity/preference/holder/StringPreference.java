package com.dranetec.android.shoppinglist.entity.preference.holder;

import b.r;

/**
 * A String value with the int min and max from RangePreference. This class does not define what
 * the bounds mean for a string.
 */
public final class StringPreference extends RangePreference<String> {

    private b.e.a.b_2<? super String, r> onChange;

    public void setOnChange(b.e.a.b_2<? super String, r> onChange) {
        this.onChange = onChange;
    }

    /**
     * Narrowing from "? super String" to String is sound for calls, because a function that
     * accepts any supertype of String also accepts a String.
     */
    @SuppressWarnings("unchecked")
    public b.e.a.b_2<String, r> getOnChange() {
        return (b.e.a.b_2<String, r>) onChange;
    }

    public static final class Builder {

        private int titleRes;
        private int summaryRes;
        private String title;
        private String defaultValue;
        private int minValue;
        private int maxValue;

        private b.e.a.b_2<? super String, r> onChange;

        public Builder titleRes(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder title(String key) {
            this.title = key;
            return this;
        }

        public Builder summaryRes(int summaryRes) {
            this.summaryRes = summaryRes;
            return this;
        }

        public Builder defaultValue(String defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public Builder minValue(int minValue) {
            this.minValue = minValue;
            return this;
        }

        public Builder maxValue(int maxValue) {
            this.maxValue = maxValue;
            return this;
        }

        /**
         * Anything not set stays at its default: title and the value are null, and min and max are
         * 0. defaultValue becomes the initial value.
         */
        public StringPreference build() {
            StringPreference preference = new StringPreference();

            preference.setTitleRes(titleRes);
            preference.setSummaryRes(summaryRes);

            preference.setTitle(title);

            preference.setValue(defaultValue);

            preference.setMin(minValue);
            preference.setMax(maxValue);

            preference.setOnChange(onChange);

            return preference;
        }
    }
}
