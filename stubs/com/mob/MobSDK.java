/*
 * Stand-in for MobTech's SDK entry (a sign-in service, not served and not rebuilt): the privacy
 * grant simply completes.
 */
package com.mob;

public final class MobSDK {

    private MobSDK() {
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        callback.onComplete(null);
    }
}
