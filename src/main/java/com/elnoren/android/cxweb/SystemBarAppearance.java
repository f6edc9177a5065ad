/*
 * Immutable value holding the colors and light-icon flags of the status and navigation bars.
 * Instances are made through Builder, and newBuilder copies all four fields so one can be changed
 * and rebuilt. equals and hashCode use all four fields, so two instances with the same settings
 * are equal.
 */
package com.elnoren.android.cxweb;

import java.util.Objects;

public class SystemBarAppearance {
    /**
     * ARGB colors as the controller passes them to the window.
     */
    public final int statusBarColor;
    public final int navigationBarColor;
    /**
     * True asks for dark bar icons suited to a light bar background.
     */
    public final boolean lightStatusBar;
    public final boolean lightNavigationBar;

    private SystemBarAppearance(Builder builder) {
        this.statusBarColor = builder.statusBarColor;
        this.navigationBarColor = builder.navigationBarColor;
        this.lightStatusBar = builder.lightStatusBar;
        this.lightNavigationBar = builder.lightNavigationBar;
    }

    public static class Builder {
        /**
         * Without setters, colors stay 0, which is fully transparent in ARGB, and both flags stay
         * false.
         */
        private int statusBarColor;
        private int navigationBarColor;
        private boolean lightStatusBar;
        private boolean lightNavigationBar;

        public Builder() {
        }

        /**
         * Copy constructor reached only through newBuilder.
         */
        private Builder(SystemBarAppearance systemBarParams) {
            this.statusBarColor = systemBarParams.statusBarColor;
            this.navigationBarColor = systemBarParams.navigationBarColor;
            this.lightStatusBar = systemBarParams.lightStatusBar;
            this.lightNavigationBar = systemBarParams.lightNavigationBar;
        }

        public Builder setStatusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        public Builder setNavigationBarColor(int navigationBarColor) {
            this.navigationBarColor = navigationBarColor;
            return this;
        }

        public Builder setLightStatusBar(boolean lightStatusBar) {
            this.lightStatusBar = lightStatusBar;
            return this;
        }

        public Builder setLightNavigationBar(boolean lightNavigationBar) {
            this.lightNavigationBar = lightNavigationBar;
            return this;
        }

        public SystemBarAppearance build() {
            return new SystemBarAppearance(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SystemBarAppearance)) return false;
        SystemBarAppearance params = (SystemBarAppearance) o;
        // Colors compare as raw ints, so 0x00FF0000 and 0xFFFF0000 are not equal even though the
        // controller shows both as opaque red.
        return statusBarColor == params.statusBarColor &&
                navigationBarColor == params.navigationBarColor &&
                lightStatusBar == params.lightStatusBar &&
                lightNavigationBar == params.lightNavigationBar;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields as equals, keeping equal instances' hashes equal.
        return Objects.hash(statusBarColor, navigationBarColor,
                lightStatusBar, lightNavigationBar);
    }

    public Builder newBuilder() {
        return new Builder(this);
    }
}
