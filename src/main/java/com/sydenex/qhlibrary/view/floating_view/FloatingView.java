/*
 * A single shared instance adds the floating button to an activity's decor view, reusing a button
 * already there that it finds by tag, so repeated add calls on one activity keep one button. add
 * remembers the button weakly. listener must follow add, since it sets the listener only on the
 * button the last add found.
 */
package com.sydenex.qhlibrary.view.floating_view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * Puts the floating button on an activity's window, once per activity, and hands its events to
 * the listener.
 */
public class FloatingView {

    private static final FloatingView INSTANCE = new FloatingView();
    private WeakReference<FloatingMagnetView> current = new WeakReference<>(null);

    public static FloatingView get() {
        return INSTANCE;
    }

    public FloatingView add(Context context) {
        // The context must be an Activity, or the cast fails.
        ViewGroup window = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        FloatingMagnetView view = window.findViewWithTag(FloatingView.class);
        if (view == null) {
            view = new FloatingMagnetView(context);
            view.setTag(FloatingView.class);
            window.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        // Weak, so a closed activity's button can be collected; listener then does nothing.
        current = new WeakReference<>(view);
        return this;
    }

    public FloatingView listener(MagnetViewListener listener) {
        FloatingMagnetView view = current.get();
        if (view != null) {
            view.setMagnetViewListener(listener);
        }
        return this;
    }
}
