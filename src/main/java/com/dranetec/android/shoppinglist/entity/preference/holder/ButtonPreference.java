/*
 * Describes a settings entry that holds no value and runs a callback when tapped. Its Builder
 * gathers the title, summary and callback, and build() sets all three on a new instance in one
 * step.
 */
package com.dranetec.android.shoppinglist.entity.preference.holder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ButtonPreference extends Preference<Void> {

    /**
     * Kotlin no-argument lambda that runs on a tap; it stays null if none was given.
     */
    private Function0<Unit> onClick;

    public Function0<Unit> getOnClick() {
        return onClick;
    }

    public void setOnClick(Function0<Unit> onClick) {
        this.onClick = onClick;
    }

    public static final class Builder {

        private int titleRes;
        private int summaryRes;
        private Function0<Unit> onClick;

        public Builder titleRes(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder summaryRes(int summaryRes) {
            this.summaryRes = summaryRes;
            return this;
        }

        public Builder onClick(Function0<Unit> runnable) {
            onClick = runnable;
            return this;
        }

        /**
         * Any resource id not set on the builder reaches the preference as 0, the int field
         * default.
         */
        public ButtonPreference build() {
            ButtonPreference buttonPreference = new ButtonPreference();
            buttonPreference.setTitleRes(titleRes);
            buttonPreference.setSummaryRes(summaryRes);
            buttonPreference.setOnClick(onClick);

            return buttonPreference;
        }
    }
}
