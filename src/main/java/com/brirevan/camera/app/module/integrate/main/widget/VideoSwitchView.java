/*
 * Wraps a Lottie animation of a video stabilisation toggle that plays one frame range to switch on
 * and another to switch off. The on/off flag is held here but set by the caller. When a played
 * range ends, the listener receives the flag's current value.
 */
package com.brirevan.camera.app.module.integrate.main.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.camera.app.R;
import com.brirevan.log.LogUtil;

/**
 * @description: 视频切换防抖
 */
public class VideoSwitchView extends FrameLayout {

    private static final String TAG = "VideoEisSwitchView";

    private LottieAnimationView mLottieView;

    private OnVideoAntiListener mVideoAntiListener;

    /**
     * Only setIsVideoAntiState changes this, so a caller that wants the finished animation to
     * report the new state must set it before playing.
     */
    private boolean mIsVideoAntiState;

    public VideoSwitchView(Context context){
        this(context,null);
    }

    public VideoSwitchView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public VideoSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_video_eis_switch,this,true);
        mLottieView = (LottieAnimationView) findViewById(R.id.lottie_switch);
        mLottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The same callback serves both directions; the listener tells them apart only by
                // the flag value passed here.
                if(mVideoAntiListener != null){
                    mVideoAntiListener.onSwitchFinish(isVideoAntiState());
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    public void reInitState(){
        LogUtil.d(TAG,"reInitState: " );
        // Jumps to a fixed point in the composition without playing, and makes sure the view is
        // shown.
        mLottieView.setProgress(0.7741935f);
        mLottieView.setVisibility(VISIBLE);
    }

    public void playOpenSwitchAnim(){
        LogUtil.d(TAG,"playOpenSwitchAnim: " );
        // Frames 1 to 24 form the switch-on range, and its end frame is where the switch-off range
        // begins.
        mLottieView.setMinAndMaxFrame(1,24);
        mLottieView.playAnimation();
    }

    public void playCloseSwitchAnim(){
        LogUtil.d(TAG,"playCloseSwitchAnim: " );
        // Frames 24 to 31 play the switch-off range, continuing from where the switch-on range
        // stops.
        mLottieView.setMinAndMaxFrame(24,31);
        mLottieView.playAnimation();
    }

    public boolean isAnimating(){
        return mLottieView.isAnimating();
    }

    public boolean isVideoAntiState() {
        return mIsVideoAntiState;
    }

    public void setIsVideoAntiState(boolean isVideoAntiState) {
        mIsVideoAntiState = isVideoAntiState;
    }

    public void setVideoAntiListener(OnVideoAntiListener videoAntiListener) {
        mVideoAntiListener = videoAntiListener;
    }

    public interface OnVideoAntiListener{

        void onSwitchFinish(boolean videoAntiState);
    }


}
