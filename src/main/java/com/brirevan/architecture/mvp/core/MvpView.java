package com.brirevan.architecture.mvp.core;

/**
 * View side of the MVP pair: the activities and fragments implement a sub interface of it, and the
 * presenter reaches them through {@link MvpPresenter#getView()}.
 */
public interface MvpView {
}
