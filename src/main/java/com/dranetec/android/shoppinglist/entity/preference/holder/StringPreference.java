/*
 * Describes a string setting with min and max bounds, a storage key, array resources for the
 * values and their labels, and a change callback. The Builder collects these, and build() copies
 * them into a fresh instance. It puts defaultValue into the inherited value field, which
 * RangePreference exposes as the default.
 */
package com.dranetec.android.shoppinglist.entity.preference.holder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class StringPreference extends RangePreference<String> {

    /**
     * Stored with a wildcard, so the callback can be a lambda that accepts any supertype of
     * String.
     */
    private Function1<? super String, Unit> onChange;

    public void setOnChange(Function1<? super String, Unit> onChange) {
        this.onChange = onChange;
    }

    /**
     * For calling, the cast holds: a function that accepts a supertype of String also accepts
     * every String argument.
     */
    @SuppressWarnings("unchecked")
    public Function1<String, Unit> getOnChange() {
        return (Function1<String, Unit>) onChange;
    }

    public static final class Builder {

        private int titleRes;
        private int summaryRes;
        private String title;
        private String defaultValue;
        private int minValue;
        private int maxValue;
        private String key;
        private int valuesRes;
        private int entriesRes;

        private Function1<? super String, Unit> onChange;

        public Builder titleRes(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        /**
         * Sets the literal title text, which is separate from the storage key that key() sets.
         */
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

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder valuesRes(int valuesRes) {
            this.valuesRes = valuesRes;
            return this;
        }

        public Builder entriesRes(int entriesRes) {
            this.entriesRes = entriesRes;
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
         * Any field left unset reaches the preference with its Java default: 0 for resource ids
         * and bounds, null for strings.
         */
        public StringPreference build() {
            StringPreference preference = new StringPreference();

            preference.setTitleRes(titleRes);
            preference.setSummaryRes(summaryRes);

            preference.setTitle(title);

            // The default becomes the current value; getDefaultValue reads it back from this
            // field.
            preference.setValue(defaultValue);

            preference.setMin(minValue);
            preference.setMax(maxValue);

            preference.setOnChange(onChange);

            preference.setKey(key);
            preference.setValuesRes(valuesRes);
            preference.setEntriesRes(entriesRes);

            return preference;
        }
    }
}
