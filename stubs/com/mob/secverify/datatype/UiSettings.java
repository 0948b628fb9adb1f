/*
 * Stand-in for MobTech's sign-in screen settings (see SettingsBuilder).
 */
package com.mob.secverify.datatype;

public class UiSettings {

    public static class Builder extends SettingsBuilder<Builder, UiSettings> {

        @Override
        Builder self() {
            return this;
        }

        @Override
        public UiSettings build() {
            return new UiSettings();
        }
    }
}
