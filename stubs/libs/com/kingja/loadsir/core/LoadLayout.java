// Stand-in for the unserved LoadSir 1.3 library: only the members this app calls.
package com.kingja.loadsir.core;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/** Holds the content (success) view and shows one state page at a time over it. */
public class LoadLayout extends FrameLayout {
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private final Callback.OnReloadListener onReloadListener;
    private View successView;
    private Callback current;

    public LoadLayout(Context context, Callback.OnReloadListener onReloadListener) {
        super(context);
        this.onReloadListener = onReloadListener;
    }

    void setSuccessView(View view) {
        successView = view;
        addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void addCallback(Callback prototype) {
        // Each copy here is a new instance built through the no-arg constructor, so fields set on
        // the prototype are not carried over, unlike LoadSir, whose copy() clones the callback
        // through Java serialization and so keeps them.
        Callback callback = prototype.copy().setCallback(getContext(), onReloadListener);
        callbacks.put(callback.getClass(), callback);
    }

    public Class<? extends Callback> getCurrentCallback() {
        return current == null ? null : current.getClass();
    }

    public void showCallback(final Class<? extends Callback> status) {
        if (!callbacks.containsKey(status)) {
            throw new IllegalArgumentException(status.getSimpleName() + " is not registered with LoadSir");
        }
        runOnMain(() -> {
            Callback next = callbacks.get(status);
            if (next == current) return;
            removeCurrent();
            successView.setVisibility(View.INVISIBLE);
            View page = next.getRootView();
            addView(page, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            current = next;
            next.attach();
        });
    }

    public void showSuccess() {
        runOnMain(() -> {
            removeCurrent();
            successView.setVisibility(View.VISIBLE);
        });
    }

    private void removeCurrent() {
        if (current == null) return;
        removeView(current.getRootView());
        current.detach();
        current = null;
    }

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            post(action);
        }
    }
}
