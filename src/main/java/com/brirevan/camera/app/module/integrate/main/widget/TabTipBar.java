/*
 * Shows a transient module name above a rotating tip line, all timed through one main-thread
 * Handler. A show call stores the name, colour and tips, makes the name visible and posts a
 * dismiss task for three seconds later. That task slides the name up and, depending on the show
 * type, either stops, hands over to the SwitchTextView tips, or first shows a second "shake" label
 * that reposts itself before the tips. In single-tip mode the tip view fades out five seconds
 * after its last text has been shown. Every start path removes pending hide tasks so that an
 * earlier schedule cannot hide a newer display.
 */
package com.brirevan.camera.app.module.integrate.main.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.widget.SwitchTextView;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.ui.DimenUtil;

public class TabTipBar extends RelativeLayout {

    private static final String TAG = "BeautySeekBar";

    public static final int SHOW_TYPE_SINGLE_MODULE_NAME           = 1;
    public static final int SHOW_TYPE_MODULE_NAME_AND_TIP          = 2;
    public static final int SHOW_TYPE_MODULE_NAME_AND_SHAKE_AND_TIP = 3;

    public static final int TIP_SHOW_TYPE_SINGLE = 1;
    public static final int TIP_SHOW_TYPE_LOOPER = 2;

    private static final long MODULE_NAME_DISMISS_DELAY_TIME = 3000;

    /**
     * Bound to the main looper, so every posted task runs on the UI thread and can touch the views
     * directly.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private TextView mTvModuleName;

    private int  mShowType;
    /**
     * Holds TIP_SHOW_TYPE_SINGLE or TIP_SHOW_TYPE_LOOPER; until setTipShowType is called it is 0,
     * which matches neither case in continueShowTip.
     */
    private int  mTipShowType;

    private SwitchTextView mSwitchTipView;
    private ObjectAnimator mModuleNameDismissAnim;
    private ObjectAnimator mTipViewHideAnimator;

    private int    mModuleColor;
    private String mModuleName;
    private String[] mSwitchTips;
    /**
     * Set by the shake-name show path and cleared by dealShakeNameShow, so the dismiss task picks
     * the shake label on its first run and the tips on its second.
     */
    private boolean isStartShowModuleNameShakeName = false;
    private String mModuleShakeName;
    private boolean mModuleShakeState;

    public TabTipBar(Context context) {
        this(context, null);
    }

    public TabTipBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabTipBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_integrate_module_tab_tip,this,true);
        mTvModuleName = (TextView) findViewById(R.id.iv_tab_tip_view_module_name);
        mSwitchTipView = (SwitchTextView) findViewById(R.id.view_tab_tip_view_switch_tip);
        initStartAnim();
        initSwitchTipAnim();
    }

    public void setTipShowType(int tipShowType) {
        mTipShowType = tipShowType;
    }

    public void updateShowType(int showType){
        mShowType = showType;
    }

    /**
     * Runs MODULE_NAME_DISMISS_DELAY_TIME after a show. The slide-up starts first, and its end
     * listener hides the name and restores its translation. The case that follows decides what
     * replaces it.
     */
    private Runnable mModuleNameDismissTask = new Runnable() {
        @Override
        public void run() {
            //播放模块名上移消失的动画
            mModuleNameDismissAnim.start();
            LogUtil.i(TAG, "mModuleNameDismissTask#run: showType: " + mShowType);
            // Any other value, including the unset 0, only dismisses the name.
            switch (mShowType) {
                case SHOW_TYPE_SINGLE_MODULE_NAME:
                    break;
                case SHOW_TYPE_MODULE_NAME_AND_TIP:
                    dealSwitchTipShow();
                    break;
                case SHOW_TYPE_MODULE_NAME_AND_SHAKE_AND_TIP:
                    if(isStartShowModuleNameShakeName){
                        dealShakeNameShow();
                    } else {
                        dealSwitchTipShow();
                    }
                    break;
            }
        }
    };

    private Runnable mTipViewHideAction = new Runnable() {
        @Override
        public void run() {
            // Reassigns the same animator field used by mTipHintViewHideAction, so the field holds
            // whichever fade started last. Alpha is restored to 1 after GONE so the next show is
            // fully opaque.
            mTipViewHideAnimator = ObjectAnimator.ofFloat(mSwitchTipView,"alpha",1, 0);
            mTipViewHideAnimator.setDuration(500);
            mTipViewHideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mSwitchTipView.setVisibility(GONE);
                    mSwitchTipView.setAlpha(1.0f);
                    LogUtil.d(TAG,"onAnimationEnd: " + "hideTipViewWithAnim.");
                }
            });
            mTipViewHideAnimator.start();
        }
    };

    /**
     * Fades the module name rather than the tip view. It is posted by removeTipsShow, and both
     * start paths remove it so it cannot fade a name shown later.
     */
    private final Runnable mTipHintViewHideAction = new Runnable() {
        @Override
        public void run() {
            mTipViewHideAnimator = ObjectAnimator.ofFloat(mTvModuleName,"alpha",1, 0);
            mTipViewHideAnimator.setDuration(500);
            mTipViewHideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mTvModuleName.setVisibility(GONE);
                    mTvModuleName.setAlpha(1.0f);
                    LogUtil.d(TAG,"onAnimationEnd: " + "hideTipViewWithAnim.");
                }
            });
            mTipViewHideAnimator.start();
        }
    };

    /**
     * Always shows the name in white and replaces the tip list that the dismiss task may later
     * display.
     */
    public void showModuleView(int showType, String moduleName, String[] switchTips) {
        updateShowType(showType);
        setModuleName(moduleName);
        setSwitchTips(switchTips);
        setModuleColor(ContextCompat.getColor(getContext(), R.color.color_ffffff));
        startShowModule();
    }

    /**
     * Uses the show path that sets the shake flag. With SHOW_TYPE_MODULE_NAME_AND_SHAKE_AND_TIP,
     * the name is followed by the shake label, which is tinted by shakeState, and then by the
     * tips.
     */
    public void showModuleView(int showType, String shakeName, boolean shakeState, String moduleName, String[] switchTips) {
        updateShowType(showType);
        setModuleName(moduleName);
        setModuleShakeName(shakeName);
        setModuleShakeState(shakeState);
        setSwitchTips(switchTips);
        setModuleColor(ContextCompat.getColor(getContext(), R.color.color_ffffff));
        startShowModuleNameShakeName();
    }

    /**
     * Leaves mSwitchTips untouched, so a show type that leads to tips will show whatever list was
     * last set.
     */
    public void showTipView(int showType, String moduleName, final int color) {
        LogUtil.d(TAG, "showTipView() called with: tipTextArray = [" + moduleName + "], color = [" + color + "]");
        updateShowType(showType);
        setModuleName(moduleName);
        setModuleColor(color);
        startShowModule();
    }

    /**
     * Starts the slide-up at once if the name is still up. It then shows tips only if none are
     * visible: single mode needs fewer than one completed round, while looper mode always restarts
     * them.
     */
    public void  continueShowTip(){
        if(mTvModuleName.getVisibility() == VISIBLE){
            mModuleNameDismissAnim.start();
        }

        if(mSwitchTipView.getVisibility() == VISIBLE){
            return;
        }

        switch (mTipShowType){
            case TIP_SHOW_TYPE_SINGLE:
                if(mSwitchTipView.getHasShowRounds() < 1){
                    dealSwitchTipShow();
                }
                break;
            case TIP_SHOW_TYPE_LOOPER:
                dealSwitchTipShow();
                break;
        }
    }

    /**
     * Tips stay hidden while the name is visible, because the pending dismiss task will show the
     * new list when it runs.
     */
    public void refreshSwitchTips(String[] tips){
        setSwitchTips(tips);
        if(mTvModuleName.getVisibility() == VISIBLE){
            return;
        }
        dealSwitchTipShow();
    }

    /**
     * Pending dismiss and tip-hide tasks are removed only when the name is visible. The tip view
     * is hidden in either case.
     */
    public void hideTipsShow() {
        LogUtil.d(TAG, "hideTipsShow()---->");
        if(mTvModuleName.getVisibility() == VISIBLE) {
            mTvModuleName.setVisibility(GONE);
            mMainHandler.removeCallbacks(mModuleNameDismissTask);
            mMainHandler.removeCallbacks(mTipViewHideAction);
        }
        mSwitchTipView.setVisibility(GONE);
    }

    /**
     * Cancels the scheduled dismissal, hides the tips at once and fades the name out two seconds
     * later.
     */
    public void removeTipsShow() {
        LogUtil.d(TAG, "====removeTipsShow===");
        mMainHandler.removeCallbacks(mModuleNameDismissTask);
        mMainHandler.removeCallbacks(mTipViewHideAction);
        mMainHandler.postDelayed(mTipHintViewHideAction, 2000);
        mSwitchTipView.setVisibility(GONE);
    }

    /**
     * 初始化切换提示信息的动画
     */
    private void initSwitchTipAnim() {
        mSwitchTipView.setShowAnimListener(new SwitchTextView.IShowTextAnimCallBack() {
            @Override
            public void onAnimationEnd(int index) {
                // Index reaching the content length means every text has been shown once. Only
                // single mode stops there, and the fade is scheduled five seconds later.
                if (mTipShowType == TIP_SHOW_TYPE_SINGLE && index >= mSwitchTipView.getContentLength()) {
                    mSwitchTipView.stop();
                    hideTipViewWithAnim();
                }
            }
        });
    }

    private void initStartAnim() {
        // Moves from 0 to -30 dp over 500 ms. The end listener hides the name and puts the
        // translation back to 0 for the next show.
        mModuleNameDismissAnim = ObjectAnimator.ofFloat(mTvModuleName,"translationY",0,DimenUtil.dp2px(getContext(),-30.0f));
        mModuleNameDismissAnim.setDuration(500);
        mModuleNameDismissAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mTvModuleName.setVisibility(GONE);
                resetModuleNameView();
            }
        });
    }

    private void setModuleName(String moduleName) {
        mModuleName = moduleName;
    }

    private void setModuleColor(int moduleColor) {
        mModuleColor = moduleColor;
    }

    private void setSwitchTips(String[] switchTips){
        mSwitchTips = switchTips;
    }

    /**
     * Resets the view and re-arms the timer. Hide tasks from earlier shows are removed first, and
     * so is an earlier dismiss task, so a call made within three seconds of another still gets its
     * full three seconds.
     */
    private void startShowModule() {
        LogUtil.i(TAG, "startShowModule.");
        isStartShowModuleNameShakeName = false;
        mMainHandler.removeCallbacks(mTipHintViewHideAction);
        // Cancels a slide-up that is still running and restores the translation, so the new name
        // appears in its resting position.
        resetModuleNameView();
        mTvModuleName.setText(mModuleName);
        mTvModuleName.setTextColor(mModuleColor);
        mTvModuleName.setVisibility(VISIBLE);
        mSwitchTipView.setVisibility(GONE);
        mMainHandler.removeCallbacks(mModuleNameDismissTask);
        mMainHandler.removeCallbacks(mTipViewHideAction);
        mMainHandler.postDelayed(mModuleNameDismissTask, MODULE_NAME_DISMISS_DELAY_TIME);
    }

    private void dealSwitchTipShow() {
        String[] switchTips = mSwitchTips;
        // A null or empty tip list ends the sequence, leaving both views hidden once the name has
        // slid away.
        if (switchTips == null || switchTips.length == 0) {
            LogUtil.i(TAG, "dealSwitchTipShow: don't need show switch tip.");
            return;
        }
        showSwitchTip();
    }

    private void showSwitchTip() {
        mSwitchTipView.setTexts(mSwitchTips);
        mSwitchTipView.setVisibility(VISIBLE);
    }

    private void hideTipViewWithAnim() {
        mMainHandler.postDelayed(mTipViewHideAction, 5000);
    }

    /**
     * Cancel fires the animator's end listener, which sets the name GONE; callers that show the
     * name set it VISIBLE after this call.
     */
    private void resetModuleNameView() {
        if (mModuleNameDismissAnim.isRunning()) {
            mModuleNameDismissAnim.cancel();
        }
        mTvModuleName.setTranslationY(0);
    }


    /**
     * Same steps as startShowModule except for the flag, which makes the first dismiss run hand
     * over to the shake label.
     */
    private void startShowModuleNameShakeName() {
        isStartShowModuleNameShakeName = true;
        mMainHandler.removeCallbacks(mTipHintViewHideAction);
        LogUtil.i(TAG, "startShowModule.");
        resetModuleNameView();
        mTvModuleName.setText(mModuleName);
        mTvModuleName.setTextColor(mModuleColor);
        mTvModuleName.setVisibility(VISIBLE);
        mSwitchTipView.setVisibility(GONE);
        mMainHandler.removeCallbacks(mModuleNameDismissTask);
        mMainHandler.removeCallbacks(mTipViewHideAction);
        mMainHandler.postDelayed(mModuleNameDismissTask, MODULE_NAME_DISMISS_DELAY_TIME);
    }

    private void setModuleShakeState(boolean moduleShakeState) {
        mModuleShakeState = moduleShakeState;
    }

    private void setModuleShakeName(String moduleShakeName) {
        mModuleShakeName = moduleShakeName;
    }

    /**
     * Clears the flag before reposting the dismiss task, so its next run shows the tips instead of
     * repeating this label.
     */
    private void dealShakeNameShow(){
        isStartShowModuleNameShakeName = false;
        resetModuleNameView();
        mTvModuleName.setText(mModuleShakeName);
        // The open-state colour marks a true shake state; false shows the label in the default
        // white.
        if(mModuleShakeState){
            mTvModuleName.setTextColor(ContextCompat.getColor(getContext(), R.color.tip_dynamic_loop_open));
        } else {
            mTvModuleName.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ffffff));
        }

        mTvModuleName.setVisibility(VISIBLE);
        mSwitchTipView.setVisibility(GONE);
        mMainHandler.removeCallbacks(mModuleNameDismissTask);
        mMainHandler.removeCallbacks(mTipViewHideAction);
        mMainHandler.postDelayed(mModuleNameDismissTask, MODULE_NAME_DISMISS_DELAY_TIME);
    }
}
