/*
 * Immutable snapshot of whether the decor fits system windows and of the status and navigation bar
 * visibilities. It is built through Builder, copied with newBuilder to change one field, and
 * compared by value.
 */
package com.elnoren.android.cxweb;

import java.util.Objects;

public class WindowAttrs {

    public final boolean decorFitsSystemWindows;
    /**
     * View visibility constants; the controller treats only View.VISIBLE as shown.
     */
    public final int statusBarVisibility;
    public final int navigationBarVisibility;

    private WindowAttrs(Builder builder) {
        this.decorFitsSystemWindows = builder.decorFitsSystemWindows;
        this.statusBarVisibility = builder.statusBarVisibility;
        this.navigationBarVisibility = builder.navigationBarVisibility;
    }

    public static class Builder {
        /**
         * Visibilities default to 0, which is View.VISIBLE, so a default instance means both bars
         * are shown with content kept inside them.
         */
        private boolean decorFitsSystemWindows = true;
        private int statusBarVisibility;
        private int navigationBarVisibility;

        public Builder() {
        }

        /**
         * Copy constructor reached through newBuilder.
         */
        private Builder(WindowAttrs windowParams) {
            this.decorFitsSystemWindows = windowParams.decorFitsSystemWindows;
            this.statusBarVisibility = windowParams.statusBarVisibility;
            this.navigationBarVisibility = windowParams.navigationBarVisibility;
        }

        public Builder setDecorFitsSystemWindows(boolean decorFitsSystemWindows) {
            this.decorFitsSystemWindows = decorFitsSystemWindows;
            return this;
        }

        public Builder setStatusBarVisibility(int statusBarVisibility) {
            this.statusBarVisibility = statusBarVisibility;
            return this;
        }

        public Builder setNavigationBarVisibility(int navigationBarVisibility) {
            this.navigationBarVisibility = navigationBarVisibility;
            return this;
        }

        public WindowAttrs build() {
            return new WindowAttrs(this);
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WindowAttrs)) return false;
        WindowAttrs windowParams = (WindowAttrs) o;
        // View.GONE and View.INVISIBLE compare unequal here, though the controller hides the bar
        // for both.
        return decorFitsSystemWindows == windowParams.decorFitsSystemWindows &&
                statusBarVisibility == windowParams.statusBarVisibility &&
                navigationBarVisibility == windowParams.navigationBarVisibility;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals.
        return Objects.hash(decorFitsSystemWindows, statusBarVisibility, navigationBarVisibility);
    }

    public Builder newBuilder() {
        return new Builder(this);
    }
}
