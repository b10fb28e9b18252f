/*
 * Runs the fast-transfer screen: it makes sure Bluetooth is on, starts pairing through the shared
 * transfer manager, and turns the manager's callbacks into view updates. Once a watch connects, it
 * starts shake listening if the activity is not stopped and preloads a shake sound; a shake then
 * stops listening, shows the shaking view and plays the sound. Sending happens in two steps:
 * dealSendPhotoInfo sends file info, and a check result of 1 sends the file of the PhotoData given
 * to initData. Audio focus for pairing is only requested and abandoned on API 25. release
 * unregisters the Bluetooth receiver and frees the sound pool.
 */
package com.brirevan.camera.app.module.fasttransfer.presenter;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.architecture.mvp.core.MvpPresenter;
import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.album.bean.PhotoData;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data.FileCheckResultMessage;
import com.brirevan.camera.app.module.fasttransfer.manager.fileserver.data.FileReceiveResultMessage;
import com.brirevan.camera.app.module.fasttransfer.manager.shake.ShakeManager;
import com.brirevan.camera.app.module.fasttransfer.manager.shake.interfaces.IShakeManager;
import com.brirevan.camera.app.module.fasttransfer.manager.shake.listener.IShakeListener;
import com.brirevan.camera.app.module.fasttransfer.manager.transfer.TransferManager;
import com.brirevan.camera.app.module.fasttransfer.manager.transfer.interfaces.ITransferManager;
import com.brirevan.camera.app.module.fasttransfer.manager.transfer.listener.IFileTransferListener;
import com.brirevan.camera.app.module.fasttransfer.util.BleSimpleUtil;
import com.brirevan.camera.app.module.fasttransfer.util.KpiTransferLogUtil;
import com.brirevan.camera.app.module.fasttransfer.view.IFastTransferView;
import com.brirevan.camera.app.util.ScreenOnHelper;
import com.brirevan.log.LogUtil;

public class FastTransferPresenter extends MvpPresenter<IFastTransferView> {

    private static final String TAG = "FastTransferPresenter";

    // 播放声音后延迟放弃音频焦点的时间
    private static final long DELAY_ABANDON_AUDIO_FOCUS_TIME = 1000L;

    private AudioManager mAudioManager;
    private PhotoData mPhotoData;
    private SoundPool mSoundPool;
    private ITransferManager mTransferManager;
    private IShakeManager mShakeManager;
    private Context mContext;
    // 摇一摇音效的音频ID、流ID
    private int mShakeSoundId, mShakeStreamId;
    /**
     * Bound to the main looper; used for the delayed focus abandon and for view updates when a
     * callback arrives on another thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only when the Bluetooth receiver is registered, so release unregisters it once;
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private boolean mHasRegisterReceiver = false;

    public FastTransferPresenter(Context context) {
        mContext = context;
        mTransferManager = TransferManager.getInstance(mContext);
    }

    public void initData(PhotoData photoData) {
        mPhotoData = photoData;
    }

    /**
     * Creates at most one ShakeManager per presenter; later calls log a warning and keep the
     * existing one.
     */
    public void initShakeManager() {
        if (mShakeManager != null) {
            LogUtil.w(TAG, "initShakeManager: ShakeManager is not null.");
            return;
        }
        mShakeManager = new ShakeManager();
        mShakeManager.initShakeSensor(mContext);
    }

    /**
     * Keeps the screen on for 45 * 1000 = 45000 ms. If Bluetooth is off, it asks for Bluetooth to
     * be enabled and waits; the receiver calls this method again on STATE_ON, and that time it
     * finds Bluetooth enabled and goes to startPair.
     */
    public void prepareStartPair() {
        ScreenOnHelper.getInstance(mContext).makeScreenOn("FastTransferPresenter#prepareStartPair", 45 * 1000L);
        // 配对时申请音频焦点
        requestPlayPairAudioFocus();

        if (BleSimpleUtil.isBluetoothEnabled()) {
            startPair();
        } else {
            BleSimpleUtil.enableBluetooth();
            // The receiver stays registered until release, even after pairing has started.
            mContext.registerReceiver(mBluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            mHasRegisterReceiver = true;
        }
    }

    public void startListenerShake() {
        if (mShakeManager != null) {
            mShakeManager.startListenerShake(mShakeListener);
        }
    }

    public void stopListenerShake() {
        if (mShakeManager != null) {
            mShakeManager.stopListenerShake();
        }
    }

    /**
     * The listener is set before pairing starts, so connect and not-found callbacks from the
     * pairing reach this presenter.
     */
    public void startPair() {
        BleSimpleUtil.requestBluetoothFromSettings(mContext);
        mTransferManager.setFileTransferListener(mFileTransferListener);
        mTransferManager.startPair();
    }

    /**
     * Detaches this presenter's listener first and then cancels the transfer in the manager.
     */
    public void cancelTransfer() {
        mTransferManager.removeFileTransferListener(mFileTransferListener);
        mTransferManager.cancelTransfer();
    }

    /**
     * True only when the manager reports that sending is possible and no file is being sent or
     * waiting to be sent.
     */
    public boolean isCanStartListenerShake() {
        return mTransferManager.isCanSendFileNow()
                && !mTransferManager.isSendingFile()
                && !mTransferManager.hasFileWaitSend();
    }

    /**
     * Checks run in order: a tip on screen, an active send or a queued file each just log and
     * return, and a full disconnect shows send-fail tip 2. Only the file info is sent here; the
     * file itself follows when a check result of 1 arrives.
     */
    public void dealSendPhotoInfo(PhotoData photoData) {
        if (getView() != null && getView().isShowTip()) {
            LogUtil.w(TAG, "dealSendPhotoInfo: is show tip.");
            return;
        }
        if (mTransferManager.isSendingFile()) {
            LogUtil.w(TAG, "dealSendPhotoInfo: is sending file now.");
            return;
        }
        if (mTransferManager.hasFileWaitSend()) {
            LogUtil.w(TAG, "dealSendPhotoInfo: has file wait for send.");
            return;
        }
        if (mTransferManager.isFullDisconnected()) {
            dealDisconnectWhenTransferring();
            return;
        }
        KpiTransferLogUtil.onStartSendFile();
        mTransferManager.sendFileInfo(photoData.getPath());
    }

    /**
     * photoData must not be null; the check-result path passes mPhotoData, so initData must have
     * been called before a check result arrives.
     */
    public void dealSendPhotoFile(PhotoData photoData) {
        mTransferManager.sendFile(photoData.getPath());
    }

    /**
     * Shake listening is stopped first, so further shakes are not reported until listening is
     * started again.
     */
    public void dealUserShake() {
        KpiTransferLogUtil.onUserStartShakeTime(TAG);
        stopListenerShake();
        if (getView() != null) {
            getView().showShakingView();
        }
        playShake();
    }

    /**
     * Safe to call more than once: the flag and the null check in releaseSoundPool make repeated
     * calls do nothing.
     */
    public void release() {
        if (mHasRegisterReceiver) {
            mContext.unregisterReceiver(mBluetoothReceiver);
            mHasRegisterReceiver = false;
        }

        releaseSoundPool();
    }

    /**
     * 初始化AudioManager
     */
    private void initAudioManager() {
        if (mAudioManager != null) {
            return;
        }
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 构建SoundPool对象
     */
    private void buildSoundPool() {
        if (mSoundPool == null) {
            // Both branches create a pool with one stream on the music stream, so a new play can
            // take over the single stream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes audioAttrib = new AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .build();
                mSoundPool = new SoundPool.Builder()
                        .setAudioAttributes(audioAttrib)
                        .setMaxStreams(1)
                        .build();
            } else {
                mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            }
        }
    }

    /**
     * 初始化摇一摇音效
     */
    private void initShakeSound() {
        buildSoundPool();
        initAudioManager();
        loadShakeSound();
    }

    /**
     * 请求播放配对音频的音频焦点
     *
     */
    public void requestPlayPairAudioFocus() {
        // Only API 25 (N_MR1) requests focus; every other level logs and returns without touching
        // audio.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            LogUtil.i(TAG, "requestPlayPairAudioFocus: don't need request focus.");
            return;
        }
        initAudioManager();
        // Uses a null focus listener; the result is only logged and pairing goes on whether or not
        // focus is granted.
        int result = mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        LogUtil.d(TAG, "requestPlayPairAudioFocus: requestAudioFocus result: " + (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED));
    }

    /**
     * 放弃播放配对音频的音频焦点
     *
     */
    public void abandonPairAudioFocus() {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            LogUtil.i(TAG, "abandonPairAudioFocus: don't need abandon focus.");
            return;
        }
        // Still null if no focus was requested on this instance, so there is nothing to abandon.
        if (mAudioManager == null) {
            return;
        }
        int result = mAudioManager.abandonAudioFocus(null);
        LogUtil.d(TAG, "abandonPairAudioFocus: result: " + (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED));
    }

    /**
     * 播放摇一摇音效
     */
    private void playShake() {
        initShakeSound();
        // Asks for transient, duckable focus; if it is denied no sound plays, but the shaking view
        // has already been shown by dealUserShake.
        if (mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            LogUtil.i(TAG, "Audio focus request granted.");
            // Plays once at full left and right volume, priority 0, no loop, normal rate; the
            // stream ID is kept so releaseSoundPool can stop it.
            mShakeStreamId = mSoundPool.play(mShakeSoundId, 1, 1, 0, 0, 1);
            delayAbandonAudioFocus();
        } else {
            LogUtil.i(TAG, "Audio focus request denied.");
        }
    }

    /**
     * 加载摇一摇音效
     */
    private void loadShakeSound() {
        // Zero marks the sound as not loaded; releaseSoundPool resets it to 0, so a newly built
        // pool loads the sound again.
        if (mShakeSoundId == 0) {
            mShakeSoundId = mSoundPool.load(mContext, R.raw.shake_shake, 1);
        }
    }

    /**
     * 延迟放弃音频焦点使用权
     *
     */
    private void delayAbandonAudioFocus() {
        // Focus is abandoned 1000 ms after play starts, which gives the short shake sound time to
        // play under the focus.
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initAudioManager();
                mAudioManager.abandonAudioFocus(null);
            }
        }, DELAY_ABANDON_AUDIO_FOCUS_TIME);
    }

    /**
     * 释放播放声音相关
     *
     */
    private void releaseSoundPool() {
        // Stops the stream, unloads the sound and releases the pool, then clears both IDs and the
        // pool so the next initShakeSound builds a new pool and reloads the sound.
        if (mSoundPool != null) {
            mSoundPool.stop(mShakeStreamId);
            mSoundPool.unload(mShakeSoundId);
            mSoundPool.release();
            mShakeStreamId = 0;
            mShakeSoundId = 0;
            mSoundPool = null;
            LogUtil.i(TAG, "releaseSoundPool.");
        }
    }

    /**
     * 处理手表存储空间不够的情况
     */
    private void dealPadSpaceNotEnough() {
        if (getView() != null) {
            // Tip code 1 is used only for lack of space; code 2 is shared by transfer errors and
            // disconnects.
            getView().showSendFailTipView(1);
        }
    }

    /**
     * 处理文件传输出错的情况
     */
    private void dealFileTransferError() {
        if (getView() != null) {
            getView().showSendFailTipView(2);
        }
    }

    /**
     * 处理传输的时候断开连接的错误提示
     */
    private void dealDisconnectWhenTransferring() {
        if (getView() != null) {
            getView().showSendFailTipView(2);
        }
    }

    private void dealNotFoundPad() {
        if (getView() != null) {
            getView().showNotFoundPadTipView();
        }
    }

    /**
     * Shake listening starts only if a view is attached and its activity is not stopped. After
     * that, the pairing focus is abandoned and the shake sound is preloaded before any shake
     * happens.
     */
    private void dealConnectedPad() {
        if (getView() != null) {
            boolean isStopped = getView().isActivityOnStop();
            LogUtil.i(TAG, "dealConnectedPad: isStopped: " + isStopped);
            if (!isStopped) {
                startListenerShake();
            }
        }

        abandonPairAudioFocus();
        initShakeSound();

        // 在主线程中更新界面
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (getView() != null) {
                getView().showCanShakeView();
            }
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getView() != null) {
                        getView().showCanShakeView();
                    }
                }
            });
        }
    }

    private void dealFileCheckResult(FileCheckResultMessage message) {
        LogUtil.d(TAG, "dealFileCheckResult: message = [" + message + "]");
        int result = message.getResult();
        // Result 1 sends the photo stored by initData, and 2 counts the event and shows the space
        // tip; any other value is only logged.
        switch (result) {
            case 1:
                dealSendPhotoFile(mPhotoData);
                break;
            case 2:
                // 手表空间不足
                KpiTransferLogUtil.count(TAG, "PAD_NOT_ENOUGH_SPACE");
                dealPadSpaceNotEnough();
                break;
        }
    }

    private void dealFileReceiveResult(FileReceiveResultMessage message) {
        LogUtil.d(TAG, "dealFileReceiveResult: message = [" + message + "]");
        int result = message.getResult();
        // Result 1 counts a success and shows the success view, and 2 counts an MD5 failure and
        // shows tip 2; other values are only logged.
        switch (result) {
            case 1:
                KpiTransferLogUtil.count(TAG, "FILE_SERVER_TRANSFER_SUCCESS");
                dealSendSuccess();
                break;
            case 2:
                // MD5校验失败
                KpiTransferLogUtil.count(TAG, "FILE_SERVER_MD5_ERROR");
                dealFileTransferError();
                break;
        }
    }

    private void dealSendSuccess() {
        if (getView() != null) {
            getView().showSendSuccessView();
        }
    }

    private BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // If the extra is missing, the default STATE_ON is used, which goes on to
                // prepareStartPair.
                int currState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON);
                LogUtil.i(TAG, "BluetoothReceiver#onReceive: Bluetooth State has changed. currState: " + currState);
                // Only STATE_ON acts, by re-entering prepareStartPair; the off and turning states
                // are ignored and unknown values are logged.
                switch (currState) {
                    case BluetoothAdapter.STATE_OFF:
                    case BluetoothAdapter.STATE_TURNING_OFF:
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        KpiTransferLogUtil.i(TAG, "OPEN_BLUETOOTH_FINISH");
                        prepareStartPair();
                        break;
                    default:
                        LogUtil.w(TAG, "onReceive: ?state");
                        break;
                }
            }
        }
    };

    /**
     * The init callbacks only log; a shake goes through dealUserShake.
     */
    private IShakeListener mShakeListener = new IShakeListener() {
        @Override
        public void onInitSuccess() {
            LogUtil.i(TAG, "ShakeListener#onInitSuccess.");
        }

        @Override
        public void onInitFailed() {
            LogUtil.i(TAG, "ShakeListener#onInitFailed: ");
        }

        @Override
        public void onShaking() {
            dealUserShake();
        }
    };

    /**
     * Passes each manager callback to its handler; both kinds of disconnect, BLE or AP, show the
     * same send-fail tip 2.
     */
    private IFileTransferListener mFileTransferListener = new IFileTransferListener() {
        @Override
        public void onNotFoundPad() {
            dealNotFoundPad();
        }

        @Override
        public void onConnectedPad() {
            dealConnectedPad();
        }

        @Override
        public void onFileCheckResultFile(FileCheckResultMessage message) {
            dealFileCheckResult(message);
        }

        @Override
        public void onFileReceiveResult(FileReceiveResultMessage message) {
            dealFileReceiveResult(message);
        }

        @Override
        public void onDisconnectWhenTransferring(boolean isBleDisconnected) {
            dealDisconnectWhenTransferring();
        }
    };
}
