/*
 * Stand-in for MobTech's sign-in screen settings (see SettingsBuilder).
 */
package com.mob.secverify.datatype;

public class LandUiSettings {

    public static class Builder extends SettingsBuilder<Builder, LandUiSettings> {

        @Override
        Builder self() {
            return this;
        }

        @Override
        public LandUiSettings build() {
            return new LandUiSettings();
        }
    }
}
