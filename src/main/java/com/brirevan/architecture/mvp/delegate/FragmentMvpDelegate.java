/*
 * Declares one method per Fragment lifecycle callback, listed in lifecycle order from attach to
 * detach, so a Fragment can pass each of its callbacks on to a delegate.
 */
package com.brirevan.architecture.mvp.delegate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.architecture.mvp.core.MvpView;

/**
 * P must be a presenter for the same view type V, which ties each delegate to a matching view and
 * presenter pair.
 */
public interface FragmentMvpDelegate<V extends MvpView, P extends MvpPresenter<V>>{

    public void onAttach(Activity activity);
    public void onCreate(Bundle savedInstanceState);
    public void onViewCreated(View view, Bundle savedInstanceState);
    public void onActivityCreated(Bundle savedInstanceState);
    public void onSaveInstanceState(Bundle outState);
    public void onStart();
    public void onResume();
    public void onPause();
    public void onStop();
    public void onDestroyView();
    public void onDestroy();
    public void onDetach();
}
