package com.sydenex.qhlibrary.view.floating_view;

/**
 * Hears the floating button's clicks and its removal.
 */
public interface MagnetViewListener {

    void onRemove(FloatingMagnetView magnetView);

    void onClick(FloatingMagnetView magnetView);
}
