package com.dranetec.android.shoppinglist.entity.preference.holder;

import b.r;

/**
 * Void because a button carries no value, only title, summary and onClick.
 */
public final class ButtonPreference extends Preference<Void> {

    private b.e.a.a_2<r> onClick;

    public b.e.a.a_2<r> getOnClick() {
        return onClick;
    }

    public void setOnClick(b.e.a.a_2<r> onClick) {
        this.onClick = onClick;
    }

    public static final class Builder {

        private int titleRes;
        private int summaryRes;
        private b.e.a.a_2<r> onClick;

        public Builder titleRes(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder summaryRes(int summaryRes) {
            this.summaryRes = summaryRes;
            return this;
        }

        public Builder onClick(b.e.a.a_2<r> runnable) {
            onClick = runnable;
            return this;
        }

        /**
         * Anything not set stays at its default: titleRes and summaryRes are 0, and onClick is
         * null.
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
