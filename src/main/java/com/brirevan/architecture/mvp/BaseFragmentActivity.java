package com.brirevan.architecture.mvp;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.brirevan.architecture.mvp.core.IInitProcess;
import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.architecture.mvp.core.MvpView;

import java.util.ArrayList;
import java.util.List;

/**
 * FragmentActivity base of the MVP pair, binding the presenter like {@link BaseActivity}, with the
 * runtime permission request the screens make before opening the camera or the storage.
 */
public abstract class BaseFragmentActivity<V extends MvpView, P extends MvpPresenter<V>> extends FragmentActivity
        implements IInitProcess {

    /**
     * One request code is used for all requests. A new request replaces the stored listener,
     * permissions and descriptions, so only the latest is answered.
     */
    private static final int REQUEST_CODE_RUNTIME_PERMISSION = 1;

    protected P presenter;

    private PermissionListener mPermissionListener;
    private String[] mPermissions;
    private int[] mPermissionDescs;

    public abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        presenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    public P getPresenter() {
        return presenter;
    }

    public void requestRunTimePermission(String[] permissions, PermissionListener listener) {
        requestRunTimePermission(permissions, null, listener);
    }

    /**
     * Asks for the permissions not yet granted; when all are granted already the listener hears
     * onGranted at once. permissionDescs, if given, holds at the same index a string id telling
     * what each permission is for, shown when it is denied.
     */
    public void requestRunTimePermission(String[] permissions, int[] permissionDescs, PermissionListener listener) {
        List<String> needRequest = new ArrayList<>();
        // Only permissions not yet granted are requested. The result arrays cover that subset, not
        // the full array passed in.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(permission);
            }
        }
        if (needRequest.isEmpty()) {
            // Called synchronously, before this method returns.
            listener.onGranted();
            return;
        }
        mPermissionListener = listener;
        // The full array is kept so descriptions can be matched to it by index. The request itself
        // carries only the missing subset.
        mPermissions = permissions;
        mPermissionDescs = permissionDescs;
        ActivityCompat.requestPermissions(this, needRequest.toArray(new String[needRequest.size()]),
                REQUEST_CODE_RUNTIME_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was interrupted.
        if (requestCode != REQUEST_CODE_RUNTIME_PERMISSION || mPermissionListener == null || grantResults.length == 0) {
            return;
        }
        // Cleared before the callback, so each request is answered once. A new request made inside
        // the callback keeps its own listener.
        PermissionListener listener = mPermissionListener;
        mPermissionListener = null;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // permissions and grantResults come from the same request and share indices.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            // The toast is shown before the listener hears the outcome.
            showDeniedDescs(denied);
            listener.onPartPermissionDenied(granted, denied);
        }
    }

    private void showDeniedDescs(List<String> denied) {
        if (mPermissionDescs == null) {
            return;
        }
        StringBuilder tip = new StringBuilder();
        // Stops at the shorter array. Example: two permissions with one description means only the
        // first can be shown.
        for (int i = 0; i < mPermissions.length && i < mPermissionDescs.length; i++) {
            if (denied.contains(mPermissions[i])) {
                if (tip.length() > 0) {
                    tip.append('\n');
                }
                // Descriptions are string resource ids.
                tip.append(getString(mPermissionDescs[i]));
            }
        }
        // No toast when no denied permission has a description.
        if (!TextUtils.isEmpty(tip)) {
            Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
