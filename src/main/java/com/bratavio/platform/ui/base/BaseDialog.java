package com.bratavio.platform.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A screen in its own window over other apps, used where no activity can be shown (the block
 * screen of a locked phone and the screens opened from it). Constructing one shows it on the next
 * turn of the main looper, after the subclass constructor has run: create calls onCreate once,
 * then the window is added and onResume runs. A screen opened with a parent hands its result to
 * the parent's onActivityResult when it closes.
 */
public class BaseDialog extends ContextThemeWrapper implements ViewTreeObserver.OnWindowFocusChangeListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WindowManager windowManager;
    private final boolean fullScreen;
    private BaseDialog parent;
    private FrameLayout root;
    private boolean created;
    private boolean shown;
    private boolean closing;
    private Intent result;
    private Runnable listener;

    public BaseDialog(Context context) {
        this(context, false);
    }

    /**
     * @param fullScreen true to cover the whole screen, false for a window sized to its content
     */
    public BaseDialog(Context context, boolean fullScreen) {
        super(context, 0);
        this.fullScreen = fullScreen;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        postAction(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    /**
     * @param parent screen that receives this screen's result when it closes
     * @param requestCode code the caller gives the request; the parent's onActivityResult gets
     *            the result code
     */
    public BaseDialog(BaseDialog parent, int requestCode) {
        this(parent, false);
        this.parent = parent;
    }

    final FrameLayout getRoot() {
        if (root == null) {
            root = new FrameLayout(this);
            root.getViewTreeObserver().addOnWindowFocusChangeListener(this);
        }
        return root;
    }

    // --- Layout ---

    public final void setContentView(int layoutResId) {
        FrameLayout content = getRoot();
        content.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResId, content, true);
    }

    public final void setLayout(int layoutResId) {
        setContentView(layoutResId);
    }

    public final void setContentLayout(int layoutResId) {
        setContentView(layoutResId);
    }

    public final View findView(int id) {
        return getRoot().findViewById(id);
    }

    public final View findViewById(int id) {
        return getRoot().findViewById(id);
    }

    /**
     * Writes the text into the layout's "title" view.
     */
    public void setTitle(int stringResId) {
        ((TextView) findView(com.bratavio.platform.market.R.id.title)).setText(stringResId);
    }

    /**
     * Runs onCreate the first time.
     */
    public final void create() {
        if (!created) {
            created = true;
            onCreate(null);
        }
    }

    // --- Showing and closing ---

    public void show() {
        create();
        if (!shown && !closing) {
            addWindow();
            onResume();
        }
    }

    private void addWindow() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                fullScreen ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT,
                fullScreen ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                fullScreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.5f;
        windowManager.addView(getRoot(), params);
        shown = true;
    }

    private void removeWindow() {
        if (shown) {
            shown = false;
            windowManager.removeViewImmediate(root);
        }
    }

    /**
     * Puts the window above all others again, unless the screen is closing.
     */
    public void refresh() {
        if (!closing) {
            refreshWindow();
        }
    }

    /**
     * Takes the window off the screen without closing it; onResume or refresh brings it back.
     */
    public final void sendToBack() {
        postAction(new Runnable() {
            @Override
            public void run() {
                removeWindow();
            }
        });
    }

    /**
     * Closes the screen: onPause, onStop and onClose run, the window goes, onDestroy runs, and a
     * parent gets the result through onActivityResult. Later calls do nothing.
     */
    public void close() {
        if (closing) {
            return;
        }
        closing = true;
        onPause();
        onStop();
        onClose();
        removeWindow();
        onDestroy();
        if (parent != null) {
            parent.onActivityResult(result != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        }
    }

    public void dismiss() {
        close();
    }

    public void dismissDialog() {
        close();
    }

    public final void finishScreen() {
        close();
    }

    /**
     * @return true until the screen is closed
     */
    public final boolean isActive() {
        return !closing;
    }

    public final boolean isClosing() {
        return closing;
    }

    /**
     * The screen has no activity: this gives the window manager its window lives in, which is
     * what screen sizes are read from.
     */
    public final WindowManager getActivity() {
        return windowManager;
    }

    /**
     * Sets the result the parent receives when this screen closes, with RESULT_OK.
     */
    public final void setResult(Intent data) {
        result = data;
    }

    /**
     * @param runnable run on the main looper when another window takes the focus from this one
     */
    public final void setListener(Runnable runnable) {
        listener = runnable;
    }

    public final void postAction(Runnable action) {
        handler.post(action);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus && listener != null) {
            postAction(listener);
        }
    }

    // --- Lifecycle, for subclasses ---

    protected void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Brings the window back above other windows; may be called from any thread.
     */
    public void onResume() {
        postAction(new Runnable() {
            @Override
            public void run() {
                if (created && !closing) {
                    refreshWindow();
                }
            }
        });
    }

    private void refreshWindow() {
        removeWindow();
        addWindow();
    }

    protected void onPause() {
    }

    protected void onStop() {
    }

    protected void onClose() {
    }

    protected void onDestroy() {
    }

    /**
     * Receives the result of a screen opened with this one as its parent.
     *
     * @param resultCode RESULT_OK when the screen set a result, otherwise RESULT_CANCELED
     * @param data the result, or null
     */
    protected void onActivityResult(int resultCode, Intent data) {
    }
}
