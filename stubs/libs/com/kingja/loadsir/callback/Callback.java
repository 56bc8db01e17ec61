// Stand-in for the unserved LoadSir 1.3 library: only the members this app calls.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A state page (loading, empty, error ...) shown by a LoadLayout in place of the content. The
 * instances given to LoadSir are prototypes: each LoadLayout works on its own copy.
 */
public abstract class Callback {
    private Context context;
    private OnReloadListener onReloadListener;
    private View rootView;

    public interface OnReloadListener {
        void onReload(View v);
    }

    public Callback() {
    }

    /** A fresh instance of the same class (callbacks are built with their no-arg constructor). */
    public Callback copy() {
        try {
            java.lang.reflect.Constructor<? extends Callback> constructor = getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Callback " + getClass().getName() + " needs a no-arg constructor", e);
        }
    }

    public Callback setCallback(Context context, OnReloadListener onReloadListener) {
        this.context = context;
        this.onReloadListener = onReloadListener;
        return this;
    }

    public Context getContext() {
        return context;
    }

    /** The page view, inflated from onCreateView() on first use; a tap reloads unless onReloadEvent consumes it. */
    public View getRootView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(onCreateView(), null);
            rootView.setOnClickListener(v -> {
                if (onReloadEvent(context, rootView)) return;
                if (onReloadListener != null) onReloadListener.onReload(v);
            });
            onViewCreate(context, rootView);
        }
        return rootView;
    }

    protected abstract int onCreateView();

    /** Return true to handle the tap here instead of calling the OnReloadListener. */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    protected void onViewCreate(Context context, View view) {
    }

    protected void onAttach(Context context, View view) {
    }

    protected void onDetach() {
    }

    public void attach() {
        onAttach(context, rootView);
    }

    public void detach() {
        onDetach();
    }
}
