package com.brirevan.architecture.mvp;

import android.app.Activity;
import android.os.Bundle;

import com.brirevan.architecture.mvp.core.IInitProcess;
import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.architecture.mvp.core.MvpView;

/**
 * Activity base of the MVP pair: the presenter is made by createPresenter and bound to this
 * activity as its view before the subclass's onCreate goes on, and unbound in onDestroy. The
 * presenter itself stays, so a subclass may still release it after super.onDestroy().
 */
public abstract class BaseActivity<V extends MvpView, P extends MvpPresenter<V>> extends Activity
        implements IInitProcess {

    protected P presenter;

    public abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter is attached before super.onCreate, so work done during super.onCreate
        // already finds a bound presenter.
        presenter = createPresenter();
        // Unchecked cast: the subclass must implement V.
        presenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detached after super.onDestroy, so the presenter's view stays available during the
        // framework's teardown.
        presenter.detachView();
    }
}
