package com.brirevan.ui.widget.tmp;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.widget.FrameLayout;

import com.brirevan.ui.widget.animation.indicator.LoadingAnim;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ui.widget.dialog.LongSolidBtnDialog;
import com.brirevan.ui.widget.dialog.bean.noIcon.LongSolidBtnBean;
import com.brirevan.ui.widget.item.clickScale.LeftIconItem;
import com.brirevan.ui.widget.R;
import com.brirevan.ui.widget.recycler.BaseHolder;
import com.brirevan.ui.widget.util.DialogUtil;
import com.brirevan.ui.widget.util.CtaPermissionUtil;
import com.brirevan.ui.widget.dialog.bean.noIcon.CtaPermissionBean;
import com.brirevan.ui.widget.permission.cta.interfaces.ICtaPermissionCallback;
import com.brirevan.shareapi.share.manager.ShareMessageManager;
import com.brirevan.shareapi.share.communication.SendMessageToXTC;
import com.brirevan.shareapi.share.shareobject.*;
import com.brirevan.system.account.WatchAccountBase;
import com.brirevan.system.account.AppInfoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class P3TmpInflateTest {
    @Test
    public void all() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LeftIconItem item = new LeftIconItem(a);
        assertNotNull(item.getImageView()); assertNotNull(item.getTextView());
        DoubleFlatButton b = new DoubleFlatButton(a);
        b.setLeftBgColorIdArray(new int[]{R.color.color_4dd865, R.color.color_4dd865});
        LongSolidBtnDialog d = new LongSolidBtnDialog(a, true);
        d.initData(new LongSolidBtnBean("t", R.string.agree));
        d.show();
        AnimationDrawable anim = new LoadingAnim(a).createAnim();
        assertEquals(8, anim.getNumberOfFrames());
        FrameLayout parent = new FrameLayout(a);
        BaseHolder h = new BaseHolder(parent, com.brirevan.ui.widget.R.layout.layout_double_flat_button_dialog); assertNotNull(h.getView(R.id.btn_bottom)); assertSame(h.getView(R.id.btn_bottom), h.getView(R.id.btn_bottom));
        System.out.println("CTA " + CtaPermissionUtil.getAuthorityInfos(a, a.getPackageName()));
        DialogUtil.makeCtaPermissionDialog(a, new CtaPermissionBean(CtaPermissionUtil.getAuthorityInfos(a, a.getPackageName()), "tip", null), new ICtaPermissionCallback(){ public void allow(){} public void refuse(){} }).show();
        XTCImageObject o = new XTCImageObject(); o.setImagePath("/x.jpg");
        XTCShareMessage m = new XTCShareMessage(); m.setShareObject(o);
        SendMessageToXTC.Request r = new SendMessageToXTC.Request(); r.setMessage(m);
        new ShareMessageManager(a).sendRequestToXTC(r, "k");
        android.app.Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(com.brirevan.shareapi.R.id.ll_chat_scene).performClick();
        System.out.println("WATCH " + WatchAccountBase.getAccountWatchId(a) + " " + WatchAccountBase.queryModuleSwitchByBoolean(a, 3011, true) + " " + AppInfoImpl.getDefaultInstance(a).getEncSwitch());
        new com.brirevan.ui.widget.privacy.setting.AbstractSettingActivity(){ protected int setContentViewId(){return R.layout.item_left_icon;} };
        Robolectric.buildActivity(com.brirevan.ui.widget.privacy.PrivacyUriActivity.class, new android.content.Intent(a, com.brirevan.ui.widget.privacy.PrivacyUriActivity.class).putExtra("extra_url","http://localhost/").putExtra("extra_title","T")).setup();
    }
}
