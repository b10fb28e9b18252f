package com.brirevan.architecture.mvp.core;

import java.lang.ref.WeakReference;

/**
 * Presenter side of the MVP pair. The view is held weakly, attached by the base activity or
 * fragment after createPresenter and detached in its onDestroy, so callbacks arriving later see
 * getView() == null.
 */
public class MvpPresenter<V extends MvpView> {

    private WeakReference<V> viewRef;

    public void attachView(V view) {
        // Held weakly, so the presenter does not keep a destroyed view alive.
        viewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            // After clearing, getView returns null even if the view object is still reachable.
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    /**
     * False both after detachView and once the view has been garbage collected.
     */
    public boolean isViewAttached() {
        return getView() != null;
    }
}
