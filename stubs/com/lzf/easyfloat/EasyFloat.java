// Stand-in for EasyFloat 2.x (not served): float windows added through
// WindowManager as application overlays, kept and dismissed by tag; EasyFloat.Builder is its builder.
package com.lzf.easyfloat;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import com.lzf.easyfloat.anim.DefaultAnimator;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;

public class EasyFloat {
    private static final Map<String, Builder> WINDOWS = new HashMap<>();

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static boolean isShow(String tag) {
        Builder window = WINDOWS.get(tag);
        return window != null && window.root.getVisibility() == View.VISIBLE;
    }

    public static void dismiss(String tag) {
        Builder window = WINDOWS.remove(tag);
        if (window == null) {
            return;
        }
        // The view is removed at once with no exit animation, whereas EasyFloat first plays its
        // animator's exit animation.
        window.windowManager.removeView(window.root);
        if (window.callbacks != null) {
            window.callbacks.dismiss();
        }
    }

    public static class Builder {
        private final Context context;
        private final WindowManager windowManager;
        private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        private int layoutId;
        private OnInvokeView invokeView;
        private String tag = "default";
        private boolean dragEnable = true;
        private DefaultAnimator animator;
        private OnFloatCallbacks callbacks;
        private FrameLayout root;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            params.format = PixelFormat.TRANSLUCENT;
            params.gravity = Gravity.TOP | Gravity.START;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        /** The window is always a system-wide overlay (ALL_TIME). */
        public Builder setShowPattern(ShowPattern showPattern) {
            return this;
        }

        /** DEFAULT leaves the window where it is dropped. */
        public Builder setSidePattern(SidePattern sidePattern) {
            return this;
        }

        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            params.gravity = gravity;
            params.x = offsetX;
            params.y = offsetY;
            return this;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            this.dragEnable = dragEnable;
            return this;
        }

        public Builder setMatchParent(boolean widthMatch, boolean heightMatch) {
            params.width = widthMatch ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = heightMatch ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
            return this;
        }

        public Builder setAnimator(DefaultAnimator animator) {
            this.animator = animator;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /** One window per tag; the result goes to the callbacks' createdResult. */
        public void show() {
            if (WINDOWS.containsKey(tag)) {
                if (callbacks != null) {
                    callbacks.createdResult(false, "Tag exists: " + tag, null);
                }
                return;
            }
            root = new DragLayout();
            LayoutInflater.from(context).inflate(layoutId, root, true);
            try {
                // No overlay permission is checked or requested here, unlike EasyFloat, which asks
                // for it before adding a system-wide window; without it addView throws and the
                // failure reaches createdResult with isCreated false.
                windowManager.addView(root, params);
            } catch (RuntimeException e) {
                if (callbacks != null) {
                    callbacks.createdResult(false, String.valueOf(e.getMessage()), null);
                }
                return;
            }
            WINDOWS.put(tag, this);
            if (invokeView != null) {
                invokeView.invoke(root);
            }
            if (animator != null) {
                animator.enter(root);
            }
            if (callbacks != null) {
                callbacks.createdResult(true, null, root);
                callbacks.show(root);
            }
        }

        /** The window's root: moves the window when dragged past the touch slop. */
        private class DragLayout extends FrameLayout {
            private float downX, downY;
            private int startX, startY;
            private boolean dragging;

            DragLayout() {
                super(context);
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent event) {
                track(event);
                return dragging;
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                    track(event);
                }
                return true;
            }

            private void track(MotionEvent event) {
                if (callbacks != null) {
                    callbacks.touchEvent(this, event);
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = params.x;
                        startY = params.y;
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                        if (!dragEnable || (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(context).getScaledTouchSlop())) {
                            break;
                        }
                        dragging = true;
                        int hGravity = Gravity.getAbsoluteGravity(params.gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
                        params.x = startX + (int) (hGravity == Gravity.RIGHT ? -dx : dx);
                        params.y = startY + (int) ((params.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? -dy : dy);
                        windowManager.updateViewLayout(this, params);
                        if (callbacks != null) {
                            callbacks.drag(this, event);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (dragging && callbacks != null) {
                            callbacks.dragEnd(this);
                        }
                        break;
                }
            }
        }
    }
}
