/*
 * Handles every touch itself. Down records the finger and view positions. Move drags the view by
 * the finger's offset once that offset passes the touch slop. Up snaps a dragged view to the
 * nearer side edge, or reports a click if it never moved. Detaching from the window reports
 * onRemove to the same listener.
 */
package com.sydenex.qhlibrary.view.floating_view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.sydenex.qhlibrary.utils.ResourceUtils;

/**
 * The floating button: dragged by the user, it snaps to the nearer side edge on release; a tap
 * that does not move is a click.
 */
public class FloatingMagnetView extends ImageView {

    private final int touchSlop;
    private MagnetViewListener listener;
    /**
     * Raw positions are screen coordinates and start positions are the view's own X and Y, so the
     * finger's offset from the first pair moves the second.
     */
    private float downX, downY, startX, startY;
    private boolean moved;

    public FloatingMagnetView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setImageResource(ResourceUtils.getMipmapIdByName("qh_logo"));
    }

    public void setMagnetViewListener(MagnetViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Once past the slop on either axis, moved stays true for the rest of the gesture,
                // even if the finger returns.
                moved |= Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
                if (moved) {
                    setX(startX + dx);
                    setY(startY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    int parentWidth = ((View) getParent()).getWidth();
                    // Compares the view's centre with the parent's centre: a 100 wide view at X
                    // 300 in a 1000 wide parent has its centre at 350, below 500, so it snaps to X
                    // 0.
                    boolean left = getX() + getWidth() / 2f < parentWidth / 2f;
                    animate().x(left ? 0 : parentWidth - getWidth()).setDuration(200).start();
                } else if (listener != null) {
                    listener.onClick(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listener != null) {
            listener.onRemove(this);
        }
    }
}
