/*
 * Stand-in for Kalle's request callback (see Kalle). Callers may leave out onException.
 */
package com.yanzhenjie.kalle.simple;

public abstract class SimpleCallback<S> {

    public abstract void onResponse(SimpleResponse<S, String> response);

    public void onException(Exception e) {
    }
}
