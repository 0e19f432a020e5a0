/*
 * Groups an ordered, titled list of setting descriptions for one screen. The Builder appends
 * entries in call order. build() hands the Builder's own list to the screen without copying it, so
 * any addPreference call on the same Builder after build() also changes the built screen's list.
 */
package com.dranetec.android.shoppinglist.entity.preference.screen;

import com.dranetec.android.shoppinglist.entity.preference.holder.Preference;

import java.util.ArrayList;
import java.util.List;

public final class PreferenceScreen {

    private int titleRes;
    /**
     * Held with a wildcard so that a list of any Preference subtype can be set.
     */
    private List<? extends Preference<?>> preferences;

    public int getTitleRes() {
        return titleRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public void setPreferences(List<? extends Preference<?>> preferences) {
        this.preferences = preferences;
    }

    /**
     * The cast only widens the element type for reading; the stored list object itself is
     * returned, not a copy.
     */
    @SuppressWarnings("unchecked")
    public List<Preference<?>> getPreferences() {
        return (List<Preference<?>>) preferences;
    }

    public static final class Builder {

        private int titleRes;
        private final List<Preference<?>> preferences;

        public Builder() {
            preferences = new ArrayList<>();
        }

        public Builder titleRes(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        /**
         * Nulls and duplicates are accepted as they are; the order of calls becomes the list
         * order.
         */
        public Builder addPreference(Preference<?> preferenceHolder) {
            preferences.add(preferenceHolder);
            return this;
        }

        public PreferenceScreen build() {
            PreferenceScreen preferenceList = new PreferenceScreen();
            preferenceList.setTitleRes(titleRes);

            preferenceList.setPreferences(preferences);

            return preferenceList;
        }
    }
}
