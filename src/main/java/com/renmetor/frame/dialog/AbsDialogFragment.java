/*
 * Base DialogFragment whose lifecycle pulls configuration from subclass hooks in a fixed order.
 * onAttach keeps the context, and onCreate applies the theme and cancelability before any view
 * exists. onCreateView inflates getLayoutId into mRootView. onActivityCreated, once the Dialog
 * exists, sets outside-touch behaviour and hands over the window. mRootView is null until
 * onCreateView, so the findViewById helpers only work after that point.
 */
package com.renmetor.frame.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Base dialog: subclasses give the layout, theme, cancelability and window attributes.
 */
public abstract class AbsDialogFragment extends DialogFragment {

    protected Context mContext;
    protected View mRootView;

    protected abstract int getLayoutId();

    protected abstract int getDialogStyle();

    protected abstract boolean canCancel();

    protected abstract void setWindowAttributes(Window window);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog title; a style of 0 makes DialogFragment use its default
        // theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, getDialogStyle());
        // This governs back-key cancelation; outside-touch cancelation is set separately below
        // from the same canCancel().
        setCancelable(canCancel());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment adds the returned view to the dialog
        // itself.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canCancel());
            // The hook runs only when a window exists, so subclasses always receive a non-null
            // Window.
            if (dialog.getWindow() != null) setWindowAttributes(dialog.getWindow());
        }
    }

    /**
     * Typed lookup for Java callers; hidden from Kotlin, where T could not be inferred.
     */
    @SuppressWarnings("unchecked")
    @kotlin.Deprecated(message = "Kotlin uses findViewById(Integer)", level = kotlin.DeprecationLevel.HIDDEN)
    public <T extends View> T findViewById(int id) {
        // The cast is unchecked here, so a wrong T throws ClassCastException at the caller's
        // assignment.
        return (T) mRootView.findViewById(id);
    }

    /**
     * Lookup for Kotlin callers (`val v = findViewById(id)`).
     */
    public View findViewById(Integer id) {
        // The Integer is unboxed on call, so a null id throws.
        return mRootView.findViewById(id);
    }
}
