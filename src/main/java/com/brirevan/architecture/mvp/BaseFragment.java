package com.brirevan.architecture.mvp;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brirevan.architecture.mvp.core.IInitProcess;
import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.architecture.mvp.core.MvpView;

/**
 * Fragment base of the MVP pair: the presenter is made in onCreate and bound to this fragment as
 * its view, and unbound in onDestroy.
 */
public abstract class BaseFragment<V extends MvpView, P extends MvpPresenter<V>> extends Fragment
        implements IInitProcess {

    protected P presenter;

    public abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs on every onCreate, so a recreated fragment gets a fresh presenter.
        presenter = createPresenter();
        // Unchecked cast: the subclass must implement V.
        presenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches only; the presenter reference is kept after onDestroy.
        presenter.detachView();
    }
}
