// Stand-in for EasyFloat 2.x (not served), shrunk name c.n.a.b_2: float windows added through
// WindowManager as application overlays, kept and dismissed by tag; b_2.a is its builder.
package c.n.a;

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

import c.n.a.f.OnInvokeView;
import c.n.a.f.e_2;

public class b_2 {
    private static final Map<String, a> WINDOWS = new HashMap<>();

    /** with(context) */
    public static a i(Context context) {
        return new a(context);
    }

    /** isShow(tag) */
    public static boolean f(String tag) {
        a window = WINDOWS.get(tag);
        return window != null && window.root.getVisibility() == View.VISIBLE;
    }

    /** dismiss(tag) */
    public static void g(String tag) {
        a window = WINDOWS.remove(tag);
        if (window == null) {
            return;
        }
        window.windowManager.removeView(window.root);
        if (window.callbacks != null) {
            window.callbacks.dismiss();
        }
    }

    /** EasyFloat.Builder */
    public static class a {
        private final Context context;
        private final WindowManager windowManager;
        private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        private int layoutId;
        private OnInvokeView invokeView;
        private String tag = "default";
        private boolean dragEnable = true;
        private c.n.a.c.e_2 animator;
        private e_2 callbacks;
        private FrameLayout root;

        a(Context context) {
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

        /** setShowPattern: the window is always a system-wide overlay (ALL_TIME). */
        public a m(c.n.a.e.a showPattern) {
            return this;
        }

        /** setSidePattern: DEFAULT leaves the window where it is dropped. */
        public a n(c.n.a.e.b_2 sidePattern) {
            return this;
        }

        /** setGravity(gravity, offsetX, offsetY) */
        public a j(int gravity, int offsetX, int offsetY) {
            params.gravity = gravity;
            params.x = offsetX;
            params.y = offsetY;
            return this;
        }

        /** setLayout(layoutId, invokeView) */
        public a k(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        /** setTag */
        public a o(String tag) {
            this.tag = tag;
            return this;
        }

        /** setDragEnable */
        public a i(boolean dragEnable) {
            this.dragEnable = dragEnable;
            return this;
        }

        /** setMatchParent(widthMatch, heightMatch) */
        public a l(boolean widthMatch, boolean heightMatch) {
            params.width = widthMatch ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = heightMatch ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
            return this;
        }

        /** setAnimator */
        public a h(c.n.a.c.e_2 animator) {
            this.animator = animator;
            return this;
        }

        /** registerCallbacks */
        public a f(e_2 callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /** show(): one window per tag; the result goes to the callbacks' createdResult. */
        public void p() {
            if (WINDOWS.containsKey(tag)) {
                if (callbacks != null) {
                    callbacks.e(false, "Tag exists: " + tag, null);
                }
                return;
            }
            root = new DragLayout();
            LayoutInflater.from(context).inflate(layoutId, root, true);
            try {
                windowManager.addView(root, params);
            } catch (RuntimeException e) {
                if (callbacks != null) {
                    callbacks.e(false, String.valueOf(e.getMessage()), null);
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
                callbacks.e(true, null, root);
                callbacks.c(root);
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
                    callbacks.a(this, event);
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
                            callbacks.b(this, event);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (dragging && callbacks != null) {
                            callbacks.f(this);
                        }
                        break;
                }
            }
        }
    }
}
