/*
 * Stand-in for Kalle's response (see Kalle): a 2xx answer is succeed() with the body, any other
 * is failed() with the status.
 */
package com.yanzhenjie.kalle.simple;

public final class SimpleResponse<S, F> {

    private final S succeed;
    private final F failed;

    public SimpleResponse(S succeed, F failed) {
        this.succeed = succeed;
        this.failed = failed;
    }

    public boolean isSucceed() {
        return failed == null;
    }

    public S succeed() {
        return succeed;
    }

    public F failed() {
        return failed;
    }
}
