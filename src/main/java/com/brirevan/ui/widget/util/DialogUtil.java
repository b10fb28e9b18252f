package com.brirevan.ui.widget.util;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.dialog.DoubleFlatBtnDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.CtaPermissionBean;
import com.brirevan.ui.widget.dialog.bean.noIcon.DoubleFlatBtnBean;
import com.brirevan.ui.widget.permission.cta.interfaces.ICtaPermissionCallback;
import com.brirevan.ui.widget.privacy.IPrivacyDialogListener;
import com.brirevan.ui.widget.privacy.PrivacyUriActivity;

/**
 * 说明 ：对话框工具：显示、关闭，以及隐私与 CTA 权限提示对话框
 */
public class DialogUtil {

    /**
     * A null dialog counts as not showing.
     */
    public static boolean isDialogShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    /**
     * A null or already shown dialog is left alone, so two calls show it once.
     */
    public static void showDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        if (isDialogShowing(dialog)) {
            dialog.dismiss();
        }
    }

    /**
     * Privacy prompt: the app's label and the tip as title, "disagree" on the left calls refuse,
     * "agree" on the right calls allow; either closes the dialog. A non-empty privacyUrl adds a
     * line under the buttons that opens it. The dialog cannot be swiped or cancelled away, so one
     * of the two is always chosen.
     */
    public static Dialog makePrivacyDialog(final Context context, String packageName, final String privacyUrl,
                                           String tip, final IPrivacyDialogListener listener) {
        String title = getAppLabel(context, packageName);
        // An unknown package gives an empty label, and the title is then the tip alone.
        title = TextUtils.isEmpty(title) ? tip : title + "\n" + tip;
        DoubleFlatBtnDialog dialog = makeChoiceDialog(context, title, new Runnable() {
            @Override
            public void run() {
                listener.refuse();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.allow();
            }
        });
        if (!TextUtils.isEmpty(privacyUrl)) {
            dialog.getTvBottom().setVisibility(View.VISIBLE);
            dialog.getTvBottom().setText(R.string.privacy_agreement);
            // This line opens the page without closing the dialog or making a choice.
            dialog.getTvBottom().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // context may be something other than an activity; PrivacyUriActivity.start
                    // adds the new-task flag then.
                    PrivacyUriActivity.start(context, privacyUrl);
                }
            });
        }
        return dialog;
    }

    /**
     * CTA prompt: the optional title, the tip and one line per permission the app asks for, with
     * the same two buttons as the privacy prompt.
     */
    public static Dialog makeCtaPermissionDialog(Context context, CtaPermissionBean bean,
                                                 final ICtaPermissionCallback callback) {
        // E.g. title "A", tip "B" and permissions [C, D] give "A\nB\nC\nD"; an empty title adds no
        // line.
        StringBuilder title = new StringBuilder();
        if (!TextUtils.isEmpty(bean.getCtaTitle())) {
            title.append(bean.getCtaTitle()).append('\n');
        }
        title.append(bean.getTip());
        // A null list adds no lines, the same as an empty one.
        if (bean.getAuthorityInfos() != null) {
            for (String info : bean.getAuthorityInfos()) {
                title.append('\n').append(info);
            }
        }
        return makeChoiceDialog(context, title, new Runnable() {
            @Override
            public void run() {
                callback.refuse();
            }
        }, new Runnable() {
            @Override
            public void run() {
                callback.allow();
            }
        });
    }

    private static DoubleFlatBtnDialog makeChoiceDialog(Context context, CharSequence title,
                                                        final Runnable onLeft, final Runnable onRight) {
        final DoubleFlatBtnDialog dialog = new DoubleFlatBtnDialog(context, true);
        dialog.initData(new DoubleFlatBtnBean(title, R.string.disagree, R.string.agree));
        // Back and outside taps leave the dialog open; only the two buttons close it.
        dialog.setCancelable(false);
        dialog.getBottomBtn().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before the callback runs, so a callback that opens another dialog or
                // finishes the activity does so with this one gone.
                dialog.dismiss();
                onLeft.run();
            }
        });
        dialog.getBottomBtn().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onRight.run();
            }
        });
        return dialog;
    }

    /**
     * Empty string when the package is not installed.
     */
    private static String getAppLabel(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return String.valueOf(info.loadLabel(pm));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
