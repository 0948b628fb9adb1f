/*
 * Stand-in for the builder shared by MobTech's sign-in screen settings (see SecVerify); the
 * stand-in shows no screen, so the builder only takes the values.
 */
package com.mob.secverify.datatype;

abstract class SettingsBuilder<B extends SettingsBuilder<B, S>, S> {

    abstract B self();

    public abstract S build();

    public B setDialogTheme(boolean dialogTheme) {
        return self();
    }

    public B setLogoImgId(int logoImgId) {
        return self();
    }

    public B setLoginBtnTextId(String loginBtnText) {
        return self();
    }

    public B setCheckboxDefaultState(boolean checked) {
        return self();
    }

    public B setSwitchAccText(String switchAccText) {
        return self();
    }
}
