/*
 * Coordinates emoticon production on Android: each public call packs its arguments into a Message
 * and posts it to one background HandlerThread, where AsyncHandler dispatches on the message code
 * to a deal…Async method that drives the image cache, recognize and maker clients for the current
 * task. Results from the maker client come back through mEmoticonMakerListener, which mostly
 * reposts them to the same thread, and the completion handlers then notify every registered
 * IEmoticonListener. The current task, the listener set and the pause flag are shared between the
 * caller's thread and the background thread, guarded by the class-level lock. init must come
 * first, then createProduceTask, then image frames and produce or edit calls, and release last,
 * which quits the looper.
 */
package com.brirevan.emoticon.produce.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brirevan.emoticon.produce.data.Size;
import com.brirevan.emoticon.produce.event.common.render.AbsEmoticonRenderTemplate;
import com.brirevan.emoticon.produce.event.fer.recognize.bean.TemplateBean;
import com.brirevan.emoticon.produce.sdk.bean.cache.EmoticonImageCache;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonFrameEventBean;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonSourceBitmapBean;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonSourceImageBean;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonTemplateBean;
import com.brirevan.emoticon.produce.sdk.bean.task.EmoticonProduceTask;
import com.brirevan.emoticon.produce.sdk.interfaces.IEmoticonImageCacheClient;
import com.brirevan.emoticon.produce.sdk.interfaces.IEmoticonListener;
import com.brirevan.emoticon.produce.sdk.interfaces.IEmoticonMakerClient;
import com.brirevan.emoticon.produce.sdk.interfaces.IEmoticonMakerListener;
import com.brirevan.emoticon.produce.sdk.interfaces.IEmoticonRecognizeClient;
import com.brirevan.emoticon.produce.sdk.interfaces.IEmoticonSDK;
import com.brirevan.emoticon.produce.util.EmoticonUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import util.TimeLogUtil;

/**
 * Holds at most one produce task at a time in mCurrentTask. Task work runs on the single looper
 * thread, so queued messages are handled strictly in the order they were posted.
 */
public class EmoticonSDK implements IEmoticonSDK {

    private static final String TAG = "EmoticonSDK";
    private static final String ASYNC_HANDLER_TAG = "EmoticonSDK_AsyncHandler";

    /**
     * Message what codes matched by the switch in AsyncHandler.handleMessage, so each value must
     * stay distinct. ASYNC_HANDLER_INIT is also the code removed by removeInitMsg, which lets a
     * pending delayed init be cancelled or replaced.
     */
    protected static final int ASYNC_HANDLER_INIT = 0;
    protected static final int ASYNC_HANDLER_PREPARE_PRODUCE = 1;
    protected static final int ASYNC_HANDLER_DEAL_IMAGE_FRAME = 2;
    protected static final int ASYNC_HANDLER_PRODUCE_GIF = 3;
    protected static final int ASYNC_HANDLER_PRODUCE_IMAGE = 4;
    protected static final int ASYNC_HANDLER_CANCEL_PRODUCE = 5;
    protected static final int ASYNC_HANDLER_PRODUCE_GIF_COMPLETE = 6;
    protected static final int ASYNC_HANDLER_PRODUCE_PHOTO_COMPLETE = 7;
    protected static final int ASYNC_HANDLER_SAVE_GIF = 8;
    protected static final int ASYNC_HANDLER_SAVE_PHOTO = 9;
    protected static final int ASYNC_HANDLER_RELEASE_SDK = 16;
    protected static final int ASYNC_HANDLER_APPLY_TEMPLATE = 17;
    protected static final int ASYNC_HANDLER_APPLY_TEXT = 19;
    protected static final int ASYNC_HANDLER_APPLY_TEXT_IMAGE = 20;
    protected static final int ASYNC_HANDLER_RECOGNIZE_SDK = 21;
    protected static final int ASYNC_HANDLER_PRODUCE_EDIT_SHOW = 22;
    protected static final int ASYNC_HANDLER_EDIT_TEMPLATE_COMPLETE = 23;
    protected static final int ASYNC_HANDLER_EDIT_SHOW = 24;

    /**
     * DELAY_TIME_INIT defers client initialisation 500 ms after init returns; NOW_TIME_INIT (0) is
     * used when createProduceTask needs the clients initialised before its prepare message runs.
     */
    protected static final long DELAY_TIME_INIT = 500L;
    protected static final long NOW_TIME_INIT = 0L;

    /**
     * Bundle keys shared by senders and handler cases; a sender and its case must use the same
     * key. EXTRA_GIF_PATH holds a TemplateBean Parcelable in the GIF-complete message but a String
     * path in the save message.
     */
    protected static final String EXTRA_TASK_TAG = "TASK_TAG";
    protected static final String EXTRA_RENDER_TEXT = "RENDER_TEXT";
    protected static final String EXTRA_SELECT_TEMPLATE = "SELECT_TEMPLATE";
    protected static final String EXTRA_GIF_PATH = "GIF_PATH";
    protected static final String EXTRA_PHOTO_PATH = "PHOTO_PATH";
    protected static final String EXTRA_TASK_QUEUE_VALUE = "TASK_QUEUE_VALUE";
    protected static final String EXTRA_DEST_FOLDER_PATH = "DEST_FOLDER_PATH";
    protected static final String EXTRA_GIF_SCREEN_STATE = "GIF_SCREEN_STATE";
    protected static final String EXTRA_PHOTO_SCREEN_STATE = "PHOTO_SCREEN_STATE";
    protected static final String EXTRA_TEMPLATE_NAME = "TEMPLATE_NAME";
    protected static final String EXTRA_EDIT_TEMPLATE = "EDIT_TEMPLATE";
    protected static final String EXTRA_LAST_POSITION = "LAST_POSITION";
    protected static final String EXTRA_EVERY_COUNT = "EVERY_COUNT";
    protected static final String EXTRA_EMOTICON_TYPE = "EMOTICON_TYPE";

    /**
     * Application context taken in init, so the SDK does not keep a shorter-lived caller context
     * alive.
     */
    private Context mContext;
    private String mTempRootPath;
    /**
     * HashSet, so registering the same listener twice keeps a single entry. Changed under the
     * class lock, which the completion handlers also hold while they iterate.
     */
    private final Set<IEmoticonListener> mEmoticonListeners = new HashSet<>();
    private IEmoticonMakerClient mEmoticonMakerClient;
    private IEmoticonImageCacheClient mEmoticonImageCacheClient;
    private IEmoticonRecognizeClient mEmoticonRecognizeClient;
    /**
     * The only task the SDK tracks. Set by createProduceTask and cleared by dealClientTaskDone and
     * dealReleaseAsync; queued work whose tag differs from this task's tag is dropped.
     */
    private EmoticonProduceTask mCurrentTask;
    private AsyncHandler mAsyncHandler;
    private Looper mAsyncLooper;
    /**
     * True after a frame produced no merged events while isNeedOriginalPic is set; while it is
     * true, dealStartProduceGifAsync and dealStartProducePhotoAsync report failure instead of
     * rendering.
     */
    private final AtomicBoolean pause = new AtomicBoolean(false);
    /**
     * Chosen per task in createProduceTask; decides whether an empty event list pauses production,
     * and is passed to template matching and template list building.
     */
    private boolean isNeedOriginalPic = false;

    @Override
    public void init(Context context, String tempRootPath) {
        LogUtil.i(TAG, "TAG_INIT");
        mContext = context.getApplicationContext();
        mTempRootPath = tempRootPath;

        initAsyncHandler();
        initClient();

        sendDelayInitMsg();
    }

    @Override
    public void registerListener(IEmoticonListener emoticonListener) {
        LogUtil.i(TAG, "TAG_REGISTER_SDK_LISTENER");
        LogUtil.d(TAG, "registerListener: emoticonListener = [" + emoticonListener + "]");
        synchronized (EmoticonSDK.class) {
            mEmoticonListeners.add(emoticonListener);
        }
    }

    @Override
    public void unregisterListener(IEmoticonListener emoticonListener) {
        LogUtil.i(TAG, "TAG_UNREGISTER_SDK_LISTENER");
        LogUtil.d(TAG, "unregisterListener: emoticonListener = [" + emoticonListener + "]");

        synchronized (EmoticonSDK.class) {
            mEmoticonListeners.remove(emoticonListener);
        }
    }

    @Override
    public void createProduceTask(int screenState, int srcWidth, int srcHeight, boolean isNeedOriginal) {
        LogUtil.i(TAG, "TAG_CREATE_PRODUCE_TASK");

        synchronized (EmoticonSDK.class) {
            // When a previous task is still held, its tag is passed to the image cache client's
            // doneTask before the field is overwritten; the recognize and maker clients are not
            // told here.
            if (mCurrentTask != null) {
                LogUtil.w(TAG, "createProduceTask: current task is not null! CurrentTaskTag: " + mCurrentTask);
                if (mEmoticonRecognizeClient != null) {
                    mEmoticonImageCacheClient.doneTask(mCurrentTask.getTaskTag());
                }
            }
            mCurrentTask = new EmoticonProduceTask(String.valueOf(System.currentTimeMillis()),
                    srcWidth, srcHeight);
            // A new task starts unpaused, whatever the previous task's frames decided.
            pause.set(false);
            isNeedOriginalPic = isNeedOriginal;

            sendNowInitMsg();
            Message message = mAsyncHandler.obtainMessage(ASYNC_HANDLER_PREPARE_PRODUCE);
            message.obj = mCurrentTask;
            mAsyncHandler.sendMessage(message);
            LogUtil.i(TAG, "createProduceTask: create new produce task: " + mCurrentTask);
        }
    }

    @Override
    public void createTemplateRes(List<String> text, List<EmoticonTemplateBean> templates) {
        synchronized (EmoticonSDK.class) {
            AbsEmoticonRenderTemplate.setSupportTexts(text);
            AbsEmoticonRenderTemplate.setEmoticonTemplateBeans(templates);
        }
    }

    @Override
    public void dealImageFrame(int imageFormat, Object imageData, int width, int height) {
        LogUtil.i(TAG, "TAG_RECEIVE_IMAGE_FRAME");

        synchronized (EmoticonSDK.class) {
            String currentTaskTag = getCurrentTaskTag();
            EmoticonSourceImageBean sourceImageBean = new EmoticonSourceImageBean(currentTaskTag, System.currentTimeMillis());
            sourceImageBean.setImageFormat(imageFormat);
            sourceImageBean.setImageData(imageData);
            sourceImageBean.setWidth(width);
            sourceImageBean.setHeight(height);

            Message message = mAsyncHandler.obtainMessage(ASYNC_HANDLER_DEAL_IMAGE_FRAME);
            message.obj = sourceImageBean;
            mAsyncHandler.sendMessage(message);

            LogUtil.i(TAG, "dealImageFrame: current task tag: " + sourceImageBean.getTaskTag()
                    + ", time stamp: " + sourceImageBean.getTimeStamp());
        }
    }

    @Override
    public void startProduceGif(int screenState) {
        LogUtil.i(TAG, "TAG_START_PRODUCE_GIF");

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_GIF_SCREEN_STATE, JSONUtil.toJSON(screenState));

        Message message = mAsyncHandler.obtainMessage(ASYNC_HANDLER_PRODUCE_GIF);
        message.setData(bundle);
        message.obj = mCurrentTask;
        mAsyncHandler.sendMessage(message);
    }

    @Override
    public boolean isPause() {
        return pause.get();
    }

    @Override
    public void startProduceNeedShow(int emoticonType, int position, int count) {
        LogUtil.i(TAG, "TAG_EDIT_PRODUCE");
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_EMOTICON_TYPE, emoticonType);
        bundle.putInt(EXTRA_LAST_POSITION, position);
        bundle.putInt(EXTRA_EVERY_COUNT, count);

        Message message = mAsyncHandler.obtainMessage(ASYNC_HANDLER_PRODUCE_EDIT_SHOW);
        message.setData(bundle);
        message.obj = mCurrentTask;
        mAsyncHandler.sendMessage(message);
    }

    @Override
    public void showEditTemplate() {
        LogUtil.i(TAG, "TAG_EDIT_SHOW");
        Message message = mAsyncHandler.obtainMessage(ASYNC_HANDLER_EDIT_SHOW);
        message.obj = mCurrentTask;
        mAsyncHandler.sendMessage(message);
    }

    @Override
    public void startProducePhoto(int screenState) {
        LogUtil.i(TAG, "TAG_START_PRODUCE_PHOTO");

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PHOTO_SCREEN_STATE, JSONUtil.toJSON(screenState));

        Message message = mAsyncHandler.obtainMessage(ASYNC_HANDLER_PRODUCE_IMAGE);
        message.setData(bundle);
        message.obj = mCurrentTask;
        mAsyncHandler.sendMessage(message);
    }

    @Override
    public void cancelProduce() {
        LogUtil.i(TAG, "TAG_CANCEL_PRODUCE");
        EmoticonProduceTask task = mCurrentTask;
        synchronized (EmoticonSDK.class) {
            Message message = mAsyncHandler.obtainMessage(ASYNC_HANDLER_CANCEL_PRODUCE);
            message.obj = task;
            mAsyncHandler.sendMessage(message);
        }
    }

    @Override
    public void releaseRecognizeSDK() {
        LogUtil.i(TAG, "TAG_CANCEL_PRODUCE");
        EmoticonProduceTask task = mCurrentTask;
        synchronized (EmoticonSDK.class) {
            Message message = mAsyncHandler.obtainMessage(ASYNC_HANDLER_RECOGNIZE_SDK);
            message.obj = task;
            mAsyncHandler.sendMessage(message);
        }
    }

    @Override
    public void applyText(String renderText, int position) {
        LogUtil.i(TAG, "APPLY_TEXT");
        LogUtil.d(TAG, "applyText: taskTag = [" + mCurrentTask
                + "], text = [" + renderText + "]], position = [" + position + "]");

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TASK_TAG, getCurrentTaskTag());
        bundle.putString(EXTRA_RENDER_TEXT, renderText);
        bundle.putInt(EXTRA_SELECT_TEMPLATE, position);

        Message message = mAsyncHandler.obtainMessage(ASYNC_HANDLER_APPLY_TEXT);
        message.setData(bundle);
        mAsyncHandler.sendMessage(message);
    }

    @Override
    public void applyPhotoText(String renderText, int position) {
        LogUtil.i(TAG, "APPLY_TEXT");
        LogUtil.d(TAG, "applyPhotoText: taskTag = [" + mCurrentTask
                + "], text = [" + renderText + "]], position = [" + position + "]");

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TASK_TAG, getCurrentTaskTag());
        bundle.putString(EXTRA_RENDER_TEXT, renderText);
        bundle.putInt(EXTRA_SELECT_TEMPLATE, position);

        Message message = mAsyncHandler.obtainMessage(ASYNC_HANDLER_APPLY_TEXT_IMAGE);
        message.setData(bundle);
        mAsyncHandler.sendMessage(message);
    }

    @Override
    public void saveGif(String path, String dstFolderPath) {
        LogUtil.i(TAG, "TAG_SAVE_GIF");
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TASK_TAG, getCurrentTaskTag());
        bundle.putString(EXTRA_GIF_PATH, path);
        bundle.putString(EXTRA_DEST_FOLDER_PATH, dstFolderPath);

        Message message = mAsyncHandler.obtainMessage(ASYNC_HANDLER_SAVE_GIF);
        message.setData(bundle);
        mAsyncHandler.sendMessage(message);
    }

    @Override
    public void savePhoto(String path, String dstFolderPath) {
        LogUtil.i(TAG, "TAG_SAVE_PHOTO");
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TASK_TAG, getCurrentTaskTag());
        bundle.putString(EXTRA_PHOTO_PATH, path);
        bundle.putString(EXTRA_DEST_FOLDER_PATH, dstFolderPath);

        Message message = mAsyncHandler.obtainMessage(ASYNC_HANDLER_SAVE_PHOTO);
        message.setData(bundle);
        mAsyncHandler.sendMessage(message);
    }

    @Override
    public void release() {
        LogUtil.i(TAG, "TAG_RELEASE_SDK");
        removeInitMsg();
        mAsyncHandler.sendEmptyMessage(ASYNC_HANDLER_RELEASE_SDK);
    }

    /**
     * Reads the field into a local once so the null check and the getter see the same task.
     */
    private String getCurrentTaskTag() {
        EmoticonProduceTask task = mCurrentTask;
        return task == null ? null : task.getTaskTag();
    }

    private void sendDelayInitMsg(){
        LogUtil.i(TAG, "sendDelayInitMsg.");
        mAsyncHandler.sendEmptyMessageDelayed(ASYNC_HANDLER_INIT, DELAY_TIME_INIT);
    }

    /**
     * Removing first keeps a single init pending; for example, a createProduceTask within 500 ms
     * of init cancels the delayed init and runs it at once.
     */
    private void sendNowInitMsg(){
        LogUtil.i(TAG, "sendNowInitMsg.");
        removeInitMsg();
        mAsyncHandler.sendEmptyMessageDelayed(ASYNC_HANDLER_INIT, NOW_TIME_INIT);
    }

    private void removeInitMsg(){
        LogUtil.i(TAG, "removeInitMsg.");
        mAsyncHandler.removeMessages(ASYNC_HANDLER_INIT);
    }

    /**
     * HandlerThread.getLooper blocks until the thread's looper is ready, so mAsyncHandler can be
     * used as soon as this returns.
     */
    private void initAsyncHandler() {
        HandlerThread handlerThread = new HandlerThread(ASYNC_HANDLER_TAG);
        handlerThread.start();

        mAsyncLooper = handlerThread.getLooper();
        mAsyncHandler = new AsyncHandler(mAsyncLooper, this);
    }

    /**
     * Clients are built on the caller's thread, and the maker listener is registered before any
     * work can be posted, so no maker result arrives without a listener.
     */
    private void initClient() {
        mEmoticonImageCacheClient = new EmoticonImageCacheClient(mTempRootPath);

        mEmoticonRecognizeClient = new EmoticonRecognizeClient(mContext, mTempRootPath);

        mEmoticonMakerClient = new EmoticonMakerClient(mContext, mTempRootPath);
        mEmoticonMakerClient.registerListener(mEmoticonMakerListener);
    }

    private void initAsync() {
        initClientAsync();
    }

    /**
     * Runs on the background thread for every init message, including the one each
     * createProduceTask posts.
     */
    private void initClientAsync() {
        LogUtil.i(TAG, "initClientAsync.");
        mEmoticonImageCacheClient.initClient();
        mEmoticonRecognizeClient.initClient();
        mEmoticonMakerClient.initClient();
    }

    /**
     * Each client is told the new task's tag in turn; this runs even if the task has been replaced
     * by the time the message is handled.
     */
    private void dealPrepareProduceAsync(EmoticonProduceTask emoticonProduceTask) {
        LogUtil.d(TAG, "dealPrepareProduceAsync: emoticonProduceTask = [" + emoticonProduceTask + "]");
        mEmoticonImageCacheClient.prepareProduce(emoticonProduceTask.getTaskTag());
        mEmoticonRecognizeClient.prepareProduce(emoticonProduceTask.getTaskTag());
        mEmoticonMakerClient.prepareProduce(emoticonProduceTask.getTaskTag());
    }

    /**
     * Drops frames whose tag is not the current task. Otherwise the frame is converted to a bitmap
     * bean and cached; a failed cache returns before recognition and leaves the pause flag
     * unchanged. The recognised event is appended to the task, the events of all frames are
     * merged, and the pause flag is set from the result. The lock is held across caching and
     * recognition, so locked calls on other threads, such as dealImageFrame and createProduceTask,
     * wait until this frame is done.
     */
    private void dealImageFrameAsync(EmoticonSourceImageBean sourceImageBean) {
        TimeLogUtil.recordStage(TimeLogUtil.TASK_NAME_EMOTICON_MAKER_SDK, TimeLogUtil.TAG_START_RECOGNIZE_FRAME);
        synchronized (EmoticonSDK.class) {
            if (!isTaskExist(sourceImageBean.getTaskTag())) {
                LogUtil.w(TAG, "dealImageFrameAsync: task is not exist: " + sourceImageBean.getTaskTag());
                return;
            }
            List<Integer> events = null;
            EmoticonProduceTask emoticonProduceTask = getProduceTask(sourceImageBean.getTaskTag());
            EmoticonSourceBitmapBean sourceBitmapBean = EmoticonUtil.convertToBitmapBean(sourceImageBean);
            if (!mEmoticonImageCacheClient.cacheImage(sourceBitmapBean)) {
                LogUtil.w(TAG, "dealImageFrameAsync: cache error! ");
                return;
            }

            // The result is appended through addRecognizeResult, which finds the task by the
            // result's own tag.
            EmoticonFrameEventBean eventBean = mEmoticonRecognizeClient.recognizeEvent(sourceBitmapBean);
            addRecognizeResult(eventBean);

            if (emoticonProduceTask != null) {
                events = EmoticonUtil.mergeNormalEvent(emoticonProduceTask.getFrameEventBeans());
                EmoticonUtil.mergeNormalEvent(emoticonProduceTask.getFrameEventBeans());
            }
            // Pause production while no event is recognized and the original picture is required
            if (CollectionUtil.isEmpty(events) && isNeedOriginalPic) {
                pause.compareAndSet(false, true);
            } else {
                pause.set(false);
            }
            LogUtil.i(TAG, "TAG_DEAL_IMAGE_FRAME_FINISH");
            TimeLogUtil.recordStage(TimeLogUtil.TASK_NAME_EMOTICON_MAKER_SDK, TimeLogUtil.TAG_RECOGNIZE_FRAME_FINISH);
            LogUtil.i(TAG, "dealImageFrameAsync: finish. ");
        }
    }

    /**
     * Creates the frame event list when the task has none and writes it back, so later reads of
     * getFrameEventBeans see every result in arrival order.
     */
    private void addRecognizeResult(EmoticonFrameEventBean emoticonFrameEventBean) {
        synchronized (EmoticonSDK.class) {
            EmoticonProduceTask emoticonProduceTask = getProduceTask(emoticonFrameEventBean.getTaskTag());

            if (emoticonProduceTask == null) {
                LogUtil.w(TAG, "addRecognizeResult: task is not exist: " + emoticonFrameEventBean.getTaskTag());
                return;
            }

            List<EmoticonFrameEventBean> frameEventBeans = emoticonProduceTask.getFrameEventBeans();

            frameEventBeans = frameEventBeans == null ? new ArrayList<EmoticonFrameEventBean>() : frameEventBeans;
            frameEventBeans.add(emoticonFrameEventBean);

            emoticonProduceTask.setFrameEventBeans(frameEventBeans);
        }
    }

    /**
     * Fails through onProduceFailed, called directly on this thread, when the task is null, no
     * longer current, or paused. Otherwise the task cache is cleared, cached images are loaded,
     * and a template is matched from the frame events, screen state and isNeedOriginalPic; no
     * match also fails. createGif starts rendering and its result arrives later through
     * onEncodeFinish. The task then remembers the template, its current event and the screen
     * state, which the edit and apply-text paths reuse.
     */
    private void dealStartProduceGifAsync(EmoticonProduceTask emoticonProduceTask, int screenState) {
        TimeLogUtil.recordStage(TimeLogUtil.TASK_NAME_EMOTICON_MAKER_SDK, TimeLogUtil.TAG_START_MAKER_GIF);
        synchronized (EmoticonSDK.class) {
            if (emoticonProduceTask == null || !isTaskExist(emoticonProduceTask.getTaskTag()) || isPause()) {
                LogUtil.w(TAG, "dealStartProduceGifAsync: task is not exist: " + emoticonProduceTask);
                if (mEmoticonMakerListener != null) {
                    mEmoticonMakerListener.onProduceFailed();
                }
                return;
            }
            emoticonProduceTask.clearAllCache();
            String taskTag = emoticonProduceTask.getTaskTag();
            Size targetSize = emoticonProduceTask.getTargetSize();
            List<EmoticonImageCache> emoticonImageCaches = mEmoticonImageCacheClient.loadCacheImage(taskTag);
            AbsEmoticonRenderTemplate renderTemplate = mEmoticonMakerClient.matchRenderTemplate(
                    emoticonProduceTask.getFrameEventBeans(), screenState, isNeedOriginalPic);
            if (renderTemplate == null) {
                if (mEmoticonMakerListener != null) {
                    mEmoticonMakerListener.onProduceFailed();
                }
                return;
            }
            String text = renderTemplate.getText();
            mEmoticonMakerClient.createGif(taskTag, targetSize, renderTemplate, emoticonImageCaches,
                    emoticonProduceTask.getFrameEventBeans(), text, screenState);
            // Writes back the text read before createGif, so the template keeps that text whatever
            // createGif did with it.
            renderTemplate.setText(text);
            emoticonProduceTask.setRenderTemplate(renderTemplate);
            emoticonProduceTask.setEvent(renderTemplate.getCurrentEvent());
            emoticonProduceTask.setState(screenState);
            LogUtil.d(TAG, "dealStartProduceGifAsync: taskTag = [" + taskTag + "]");
        }
    }

    /**
     * Same checks and bookkeeping as the GIF path, with one difference: when no image is cached it
     * returns after logging, without calling onProduceFailed, so listeners are not told. Only the
     * first cached image is rendered.
     */
    private void dealStartProducePhotoAsync(EmoticonProduceTask emoticonProduceTask, int screenState) {
        TimeLogUtil.recordStage(TimeLogUtil.TASK_NAME_EMOTICON_MAKER_SDK, TimeLogUtil.TAG_START_MAKER_PICTURE);
        synchronized (EmoticonSDK.class) {
            if (emoticonProduceTask == null || !isTaskExist(emoticonProduceTask.getTaskTag()) || isPause()) {
                LogUtil.w(TAG, "dealStartProducePhotoAsync: task is not exist: " + emoticonProduceTask);
                if (mEmoticonMakerListener != null) {
                    mEmoticonMakerListener.onProduceFailed();
                }
                return;
            }
            emoticonProduceTask.clearAllCache();
            String taskTag = emoticonProduceTask.getTaskTag();
            Size targetSize = emoticonProduceTask.getTargetSize();
            List<EmoticonImageCache> emoticonImageCaches = mEmoticonImageCacheClient.loadCacheImage(taskTag);
            if(emoticonImageCaches.size() == 0){
                LogUtil.w(TAG,"imageCaches is null!");
                return;
            }
            AbsEmoticonRenderTemplate renderTemplate = mEmoticonMakerClient.matchRenderTemplate(
                    emoticonProduceTask.getFrameEventBeans(), screenState, isNeedOriginalPic);
            if (renderTemplate == null) {
                if (mEmoticonMakerListener != null) {
                    mEmoticonMakerListener.onProduceFailed();
                }
                return;
            }
            String text = renderTemplate.getText();
            mEmoticonMakerClient.createPhoto(taskTag, targetSize, emoticonImageCaches.get(0),
                    emoticonProduceTask.getFrameEventBeans(), renderTemplate, text);
            renderTemplate.setText(text);
            emoticonProduceTask.setRenderTemplate(renderTemplate);
            emoticonProduceTask.setEvent(renderTemplate.getCurrentEvent());
            emoticonProduceTask.setState(screenState);
            LogUtil.d(TAG, "dealStartProducePhotoAsync: taskTag = [" + taskTag + "]");
        }
    }

    /**
     * Needs the template list built by dealEditShowTemplateAsync. It walks from position, skipping
     * templates whose name is already in the loaded map, and collects up to count of them.
     * Example: templates A to E, B already loaded, position 0, count 2 collects A and C. A
     * position outside the list does nothing and calls nothing back; a negative count never
     * reaches zero, so every remaining unloaded template is collected.
     */
    private void dealStartProduceEditShowAsync(EmoticonProduceTask emoticonProduceTask, int emoticonType, int position, int count) {
        synchronized (EmoticonSDK.class) {
            if (emoticonProduceTask == null || !isTaskExist(emoticonProduceTask.getTaskTag()) ||
                    emoticonProduceTask.getRenderTemplateList() == null) {
                LogUtil.w(TAG, "dealStartProduceEditShowAsync: task is not exist: " + emoticonProduceTask);
                return;
            }
            List<AbsEmoticonRenderTemplate> renderTemplates = emoticonProduceTask.getRenderTemplateList();
            Map<String, TemplateBean> loadedTemplateList = emoticonProduceTask.getLoadedTemplateList();
            LogUtil.d(TAG, "dealStartProduceEditShowAsync start:" + position);
            int start = position;
            if (renderTemplates.size() > start && start >= 0) {
                List<AbsEmoticonRenderTemplate> templateList = new ArrayList<>();
                while (start < renderTemplates.size() && count != 0) {
                    AbsEmoticonRenderTemplate template = renderTemplates.get(start);
                    if (loadedTemplateList == null || !loadedTemplateList.containsKey(template.getTemplateName())) {
                        templateList.add(template);
                        count--;
                    }
                    start++;
                }
                LogUtil.d(TAG, "dealStartProduceEditShowAsync templateList:" + templateList.size());
                // An empty batch goes through onEditPreviewFinish with a null tag, so
                // dealEditPreviewAsync fails its tag check and listeners get produceError(false).
                if (CollectionUtil.isEmpty(templateList)) {
                    mEmoticonMakerListener.onEditPreviewFinish(null,null);
                    return;
                }
                String taskTag = emoticonProduceTask.getTaskTag();
                Size targetSize = emoticonProduceTask.getTargetSize();
                List<EmoticonImageCache> emoticonImageCaches = mEmoticonImageCacheClient.loadCacheImage(taskTag);
                // Type 1 renders the batch as photos from the first cached image and returns
                // silently when nothing is cached; type 2 renders GIFs from every cached image
                // using the task's stored screen state; any other type renders nothing. Results
                // arrive through onEditPreviewFinish.
                if (emoticonType == 1) {
                    if (emoticonImageCaches.size() == 0) {
                        LogUtil.w(TAG, "imageCaches is null!");
                        return;
                    }
                    mEmoticonMakerClient.createPhotoList(taskTag, targetSize, emoticonImageCaches.get(0),
                            emoticonProduceTask.getFrameEventBeans(), templateList);
                }

                if (emoticonType == 2) {
                    mEmoticonMakerClient.createGifList(taskTag, targetSize, emoticonImageCaches,
                            emoticonProduceTask.getFrameEventBeans(), templateList, emoticonProduceTask.getState());
                }
                LogUtil.d(TAG, "dealStartProducePhotoAsync: taskTag = [" + taskTag + "]");
            }
        }
    }

    /**
     * Clears the task's last cache, asks the maker client for candidate templates based on the
     * current template, event and screen state, and stores that list on the task, where later
     * position arguments index it. The current template's text is copied into its loaded preview
     * entry, so the preview list shows the latest text. Listeners get the thumbnails through
     * templatePicMatchFinish and then the loaded previews through loadedEditPreviewSuccess. An
     * empty candidate list returns before any listener is called.
     */
    private void dealEditShowTemplateAsync(EmoticonProduceTask emoticonProduceTask) {
        synchronized (EmoticonSDK.class) {
            if (emoticonProduceTask == null || !isTaskExist(emoticonProduceTask.getTaskTag())) {
                LogUtil.w(TAG, "dealStartProduceEditShowAsync: task is not exist: " + emoticonProduceTask);
                return;
            }
            emoticonProduceTask.clearLastCache();
            AbsEmoticonRenderTemplate renderTemplate = emoticonProduceTask.getRenderTemplate();
            List<AbsEmoticonRenderTemplate> renderTemplates =
                    mEmoticonMakerClient.getRenderTemplateList(renderTemplate, emoticonProduceTask.getEvent(),
                            emoticonProduceTask.getState(), isNeedOriginalPic);
            emoticonProduceTask.setRenderTemplateList(renderTemplates);
            Map<String, TemplateBean> loadedTemplateList = emoticonProduceTask.getLoadedTemplateList();
            if (loadedTemplateList != null && renderTemplate != null) {
                TemplateBean bean = loadedTemplateList.get(renderTemplate.getTemplateName());
                if (bean != null) {
                    bean.setText(renderTemplate.getText());
                    loadedTemplateList.put(bean.getName(), bean);
                }
            }
            // Copies the loaded map's values into a new list, so listeners receive a list that is
            // separate from the map held by the task.
            List<TemplateBean> loadedList = emoticonProduceTask.getLoadedTemplateList() == null ?
                    null : new ArrayList<>(loadedTemplateList.values());
            if (CollectionUtil.isEmpty(renderTemplates)) {
                return;
            }
            // Thumbnail beans carry only the template's local path, text and name.
            List<TemplateBean> thumbnailList = new ArrayList<>();
            for (AbsEmoticonRenderTemplate template : renderTemplates) {
                TemplateBean templateBean = new TemplateBean();
                templateBean.setPath(template.getLocalPath());
                templateBean.setText(template.getText());
                templateBean.setName(template.getTemplateName());
                thumbnailList.add(templateBean);
            }
            LogUtil.d(TAG, "dealEditShowTemplateAsync thumbnailList：" + thumbnailList.size());
            for (IEmoticonListener listener : mEmoticonListeners) {
                if (listener != null && !CollectionUtil.isEmpty(thumbnailList)) {
                    listener.templatePicMatchFinish(thumbnailList);
                }
            }
            for (IEmoticonListener listener : mEmoticonListeners) {
                if (listener != null && !CollectionUtil.isEmpty(loadedList)) {
                    listener.loadedEditPreviewSuccess(loadedList);
                }
            }
        }
    }

    /**
     * Runs on the caller's thread under the class lock. position must be within the task's render
     * template list, since List.get throws IndexOutOfBoundsException otherwise; with no current
     * task or an empty list it returns null.
     */
    public String getTemplatePathByPosition(int position) {
        synchronized (EmoticonSDK.class) {
            EmoticonProduceTask task = mCurrentTask;
            if (task == null || !isTaskExist(mCurrentTask.getTaskTag())) {
                LogUtil.w(TAG, "getTemplatePathByPosition: task is not exist !");
                return null;
            }

            List<AbsEmoticonRenderTemplate> currentTaskRenderTemplateList = mCurrentTask.getRenderTemplateList();

            if(CollectionUtil.isEmpty(currentTaskRenderTemplateList)){
                LogUtil.w(TAG, "getTemplatePathByPosition: currentTaskRenderTemplateList not exist !");
                return null;
            }
            AbsEmoticonRenderTemplate absEmoticonRenderTemplate = currentTaskRenderTemplateList.get(position);
            return absEmoticonRenderTemplate==null?null:absEmoticonRenderTemplate.getLocalPath();
        }
    }

    /**
     * Returns null when there is no current task, an empty string when the task has no render
     * template yet, and otherwise that template's text, which applyText and applyPhotoText update.
     */
    public String getCurrentTemplateText(){
        EmoticonProduceTask task = mCurrentTask;
        if (task == null || !isTaskExist(task.getTaskTag())) {
            LogUtil.w(TAG, "getCurrentTemplateText: task is not exist !");
            return null;
        }
        AbsEmoticonRenderTemplate absEmoticonRenderTemplate = mCurrentTask.getRenderTemplate();
        return absEmoticonRenderTemplate==null?"":absEmoticonRenderTemplate.getText();
    }

    @Override
    public boolean isSupportEmoticonMaker() {
        return true;
    }

    /**
     * The lock covers only the task lookup; loading the cache and calling createGif happen outside
     * it, so callers on other threads are not blocked by the render. This createGif overload takes
     * no explicit text.
     */
    private void dealApplyTemplateAsync(String taskTag, AbsEmoticonRenderTemplate renderTemplate) {
        LogUtil.d(TAG, "dealApplyTemplateAsync: taskTag = [" + taskTag + "], renderTemplate = [" + renderTemplate + "]");
        EmoticonProduceTask emoticonProduceTask;
        synchronized (EmoticonSDK.class) {
            emoticonProduceTask = getProduceTask(taskTag);
            if (emoticonProduceTask == null) {
                LogUtil.w(TAG, "dealApplyTemplateAsync: task is not exist: " + taskTag);
                return;
            }
        }
        List<EmoticonImageCache> emoticonImageCaches = mEmoticonImageCacheClient.loadCacheImage(emoticonProduceTask.getTaskTag());

        mEmoticonMakerClient.createGif(emoticonProduceTask.getTaskTag(),
                emoticonProduceTask.getTargetSize(),
                renderTemplate,
                emoticonImageCaches,
                emoticonProduceTask.getFrameEventBeans(),
                emoticonProduceTask.getState());
        LogUtil.i(TAG, "dealApplyTemplateAsync: taskTag: " + emoticonProduceTask.getTaskTag());
    }

    /**
     * position must be a valid index into the list built by showEditTemplate; for a list of 3,
     * position 3 or -1 is only logged. A valid position gets the new text and becomes the task's
     * current template before rendering, so getCurrentTemplateText returns the new text at once.
     */
    private void dealApplyTextAsync(String taskTag, String renderText,int position) {
        LogUtil.d(TAG, "dealApplyTextAsync: taskTag = [" + taskTag + "], text = [" + renderText + "]");
        EmoticonProduceTask emoticonProduceTask;
        synchronized (EmoticonSDK.class) {
            emoticonProduceTask = getProduceTask(taskTag);
            if (emoticonProduceTask == null) {
                LogUtil.w(TAG, "dealApplyTextAsync: task is not exist: " + taskTag);
                return;
            }
        }
        List<AbsEmoticonRenderTemplate> templateList = emoticonProduceTask.getRenderTemplateList();
        if(templateList==null){
            LogUtil.d(TAG, "dealApplyTextAsync:produceTask.getRenderTemplateList() is null");
            return;
        }
        if (requestValid(templateList,position)) {
            List<EmoticonImageCache> emoticonImageCaches = mEmoticonImageCacheClient.loadCacheImage(emoticonProduceTask.getTaskTag());
            AbsEmoticonRenderTemplate currentRenderTemplate = templateList.get(position);
            currentRenderTemplate.setText(renderText);
            emoticonProduceTask.setRenderTemplate(currentRenderTemplate);
            mEmoticonMakerClient.createGif(emoticonProduceTask.getTaskTag(),
                    emoticonProduceTask.getTargetSize(),
                    currentRenderTemplate,
                    emoticonImageCaches,
                    emoticonProduceTask.getFrameEventBeans(),
                    renderText,
                    emoticonProduceTask.getState());

            LogUtil.i(TAG, "dealApplyTextAsync: taskTag: " + emoticonProduceTask.getTaskTag());
        }else {
            LogUtil.d(TAG, "dealApplyTextAsync position:"+position);
        }
    }

    /**
     * Photo counterpart of dealApplyTextAsync. The text and current template are set before the
     * empty-cache check, so they change even when no image is cached and nothing is rendered.
     */
    private void dealApplyTextPhotoAsync(String taskTag,String renderText,int position) {
        LogUtil.d(TAG, "dealApplyTextPhotoAsync: taskTag = [" + taskTag + "], text = [" + renderText + "]");
        EmoticonProduceTask emoticonProduceTask;
        synchronized (EmoticonSDK.class) {
            emoticonProduceTask = getProduceTask(taskTag);
            if (emoticonProduceTask == null) {
                LogUtil.w(TAG, "dealStartProducePhotoAsync: task is not exist: " + taskTag);
                return;
            }
        }
        List<AbsEmoticonRenderTemplate> templateList = emoticonProduceTask.getRenderTemplateList();
        if(templateList==null){
            LogUtil.d(TAG, "dealApplyTextPhotoAsync : produceTask.getRenderTemplateList() is null");
            return;
        }
        if(requestValid(templateList,position)) {
            List<EmoticonImageCache> emoticonImageCaches = mEmoticonImageCacheClient.loadCacheImage(emoticonProduceTask.getTaskTag());
            AbsEmoticonRenderTemplate currentRenderTemplate = templateList.get(position);
            currentRenderTemplate.setText(renderText);
            emoticonProduceTask.setRenderTemplate(currentRenderTemplate);
            if (emoticonImageCaches.size() == 0) {
                LogUtil.w(TAG, "emoticonImageCaches is null!");
                return;
            }
            mEmoticonMakerClient.createPhoto(emoticonProduceTask.getTaskTag(),
                    emoticonProduceTask.getTargetSize(),
                    emoticonImageCaches.get(0),
                    emoticonProduceTask.getFrameEventBeans(),
                    currentRenderTemplate,
                    renderText);

            LogUtil.i(TAG, "dealApplyTextPhotoAsync: taskTag: " + emoticonProduceTask.getTaskTag());
        }else {
            LogUtil.d(TAG, "dealApplyTextPhotoAsync position:"+position);
        }
    }

    /**
     * Succeeds only when the bean is present, a file exists at its path, and the tag is still the
     * current task's; a result for a cancelled or replaced task reports produceError(true) to
     * every listener.
     */
    private void dealProduceGifCompleteAsync(String taskTag, TemplateBean templateBean) {
        synchronized (EmoticonSDK.class) {
            boolean isSuccess = (templateBean != null) && FileUtils.isFileExists(templateBean.getPath()) && isTaskExist(taskTag);
            LogUtil.i(TAG, "dealProduceGifComplete: is success: " + isSuccess + ",templateBean: " + templateBean+",taskTag: "+taskTag);
            if (!isSuccess) {
                for (IEmoticonListener listener : mEmoticonListeners) {
                    listener.produceError(true);
                }
                return;
            }
            for (IEmoticonListener listener : mEmoticonListeners) {
                listener.produceGifSuccess(templateBean);
            }
        }
    }

    /**
     * Succeeds only with a non-null bitmap for the current task's tag; otherwise every listener
     * gets produceError(true), the same flag as the GIF path.
     */
    private void dealProducePhotoCompleteAsync(String taskTag, Bitmap srcBitmap,String templateName) {
        synchronized (EmoticonSDK.class) {
            boolean isSuccess = (srcBitmap != null) && isTaskExist(taskTag);
            LogUtil.i(TAG, "dealProducePhotoCompleteAsync: is success: " + isSuccess+",taskTag: "+taskTag);
            if (!isSuccess) {
                for (IEmoticonListener listener : mEmoticonListeners) {
                    listener.produceError(true);
                }
                return;
            }
            for (IEmoticonListener listener : mEmoticonListeners) {
                listener.producePhotoSuccess(srcBitmap, templateName);
            }
        }
    }

    /**
     * A null or empty list, or a stale tag, reports produceError(false). On success the previews
     * are added to the task's loaded map, which later edit-show batches check by template name so
     * they skip templates already rendered.
     */
    private void dealEditPreviewAsync(String taskTag, List<TemplateBean> templateList) {
        synchronized (EmoticonSDK.class) {
            boolean isSuccess = !CollectionUtil.isEmpty(templateList) && isTaskExist(taskTag);
            LogUtil.i(TAG, "dealEditPreviewAsync: isSuccess: " + isSuccess + ",taskTag:" + taskTag);
            if (!isSuccess) {
                for (IEmoticonListener listener : mEmoticonListeners) {
                    listener.produceError(false);
                }
                return;
            }
            if (mCurrentTask != null) {
                mCurrentTask.addLoadedTemplateMap(templateList);
            }
            for (IEmoticonListener listener : mEmoticonListeners) {
                listener.produceEditPreviewSuccess(templateList);
            }
        }

    }

    @Override
    public int getCurrentEvent() {
        synchronized (EmoticonSDK.class) {
            if (mCurrentTask == null) {
                LogUtil.d(TAG, "getCurrentEvent: mCurrentTask is not exist: ");
                return 0;
            }
            return mCurrentTask.getEvent();
        }
    }

    /**
     * A null task arrives when cancelProduce ran with no current task; it is only logged.
     */
    private void dealCancelProduceAsync(EmoticonProduceTask emoticonProduceTask) {
        if (emoticonProduceTask == null) {
            LogUtil.e(TAG, "dealCancelProduce: Produce task is null.");
            return;
        }

        dealClientTaskDone(emoticonProduceTask);
    }

    /**
     * A null task arrives when releaseRecognizeSDK ran with no current task; it is only logged.
     */
    private void releaseRecognizeSDKAsync(EmoticonProduceTask emoticonProduceTask) {
        if (emoticonProduceTask == null) {
            LogUtil.e(TAG, "releaseRecognizeSDKAsync: Produce task is null.");
            return;
        }

        releaseRecognizeSDK(emoticonProduceTask);
    }

    /**
     * The lock covers only the lookup. The maker client saves the file, its result comes back
     * through onGifSaveFinish, and the task is then finished with every client.
     */
    private void dealSaveGifAsync(String taskTag, String gifPath, String destFolderPath) {
        EmoticonProduceTask emoticonProduceTask;
        synchronized (EmoticonSDK.class) {
            emoticonProduceTask = getProduceTask(taskTag);
            if (emoticonProduceTask == null) {
                LogUtil.w(TAG, "dealSaveGifAsync: task is not exist: " + taskTag);
                return;
            }
        }
        mEmoticonMakerClient.saveGif(gifPath, destFolderPath);

        dealClientTaskDone(emoticonProduceTask);
    }

    /**
     * Tells all three clients the tag is done, clears the task cache and drops the current task;
     * after this, frames and produce or apply calls are dropped until createProduceTask runs
     * again.
     */
    private void dealClientTaskDone(EmoticonProduceTask emoticonProduceTask) {
        synchronized (EmoticonSDK.class) {
            mEmoticonImageCacheClient.doneTask(emoticonProduceTask.getTaskTag());
            mEmoticonRecognizeClient.doneTask(emoticonProduceTask.getTaskTag());
            mEmoticonMakerClient.doneTask(emoticonProduceTask.getTaskTag());

            emoticonProduceTask.clearAllCache();
            mCurrentTask = null;
        }
    }

    /**
     * Calls only the recognize client's doneTask for the given task's tag, under the class lock.
     */
    private void releaseRecognizeSDK(EmoticonProduceTask emoticonProduceTask) {
        synchronized (EmoticonSDK.class) {
            mEmoticonRecognizeClient.doneTask(emoticonProduceTask.getTaskTag());
        }
    }

    /**
     * Releases the cache and recognize clients, unregisters the maker listener, then releases the
     * maker client, and drops any current task. quitSafely comes last: messages already due are
     * still handled, and later ones are discarded.
     */
    private void dealReleaseAsync() {
        mEmoticonImageCacheClient.release();
        mEmoticonRecognizeClient.release();
        mEmoticonMakerClient.unregisterListener();
        mEmoticonMakerClient.release();

        if (mCurrentTask != null) {
            mCurrentTask.clearAllCache();
            mCurrentTask = null;
        }

        mAsyncLooper.quitSafely();
    }

    private boolean isTaskExist() {
        return mCurrentTask != null;
    }

    /**
     * A null or empty tag is never current. With a current tag of "1234", "1234" returns true and
     * "1233" returns false.
     */
    private boolean isTaskExist(String taskTag) {
        if (TextUtils.isEmpty(taskTag)) return false;
        return mCurrentTask != null && mCurrentTask.getTaskTag().equals(taskTag);
    }

    /**
     * Accepts 0 to size minus one; for a list of 3, positions 0, 1 and 2 pass, and -1 and 3 fail.
     */
    private boolean requestValid(List<?> listSize, int position){
        if (position < 0 || position >= listSize.size()){
            return false;
        }
        return true;
    }

    /**
     * Returns the current task only when the tags match; a null taskTag gives null, because
     * String.equals(null) is false.
     */
    private EmoticonProduceTask getProduceTask(String taskTag) {
        if (mCurrentTask != null && mCurrentTask.getTaskTag().equals(taskTag)) {
            return mCurrentTask;
        }
        return null;
    }

    /**
     * Receives maker client results. onEncodeFinish, onMakerFinish and onEditPreviewFinish repost
     * to the background thread so completion handling is serialised with other SDK work;
     * onProduceFailed and onGifSaveFinish notify listeners directly on whichever thread calls
     * them.
     */
    private IEmoticonMakerListener mEmoticonMakerListener = new IEmoticonMakerListener() {
        @Override
        public void onEncodeFinish(String taskTag, TemplateBean templateBean) {
            TimeLogUtil.recordStage(TimeLogUtil.TASK_NAME_EMOTICON_MAKER_SDK, TimeLogUtil.TAG_GIF_MAKER_FINISH);
            LogUtil.i(TAG, "TAG_START_PRODUCE_GIF_COMPLETE");
            LogUtil.d(TAG, "onEncodeFinish: taskTag = [" + taskTag + "], templateBean = [" + templateBean + "]");
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_TASK_TAG, taskTag);
            bundle.putParcelable(EXTRA_GIF_PATH, templateBean);

            Message message = mAsyncHandler.obtainMessage(ASYNC_HANDLER_PRODUCE_GIF_COMPLETE);
            message.setData(bundle);
            mAsyncHandler.sendMessage(message);
        }

        @Override
        public void onMakerFinish(String taskTag, Bitmap srcBitmap,String templateName) {
            LogUtil.i(TAG, "TAG_START_PRODUCE_PHOTO_COMPLETE");
            LogUtil.d(TAG, "onMakerFinish:  taskTag = [" + taskTag + "], srcBitmap = [" + srcBitmap + "]");
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_TASK_TAG, taskTag);
            bundle.putString(EXTRA_TEMPLATE_NAME, templateName);

            Message message = mAsyncHandler.obtainMessage(ASYNC_HANDLER_PRODUCE_PHOTO_COMPLETE);
            message.setData(bundle);
            message.obj = srcBitmap;
            mAsyncHandler.sendMessage(message);
        }

        @Override
        public void onEditPreviewFinish(String taskTag, List<TemplateBean> pathList) {
            LogUtil.i(TAG, "TAG_START_EDIT_PREVIEW_COMPLETE");
            LogUtil.d(TAG, "onEditPreviewFinish:  taskTag = [" + taskTag + "], pathList = [" + pathList + "]");
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_TASK_TAG, taskTag);
            bundle.putParcelableArrayList(EXTRA_EDIT_TEMPLATE, (ArrayList<? extends Parcelable>) pathList);
            Message message = mAsyncHandler.obtainMessage(ASYNC_HANDLER_EDIT_TEMPLATE_COMPLETE);
            message.setData(bundle);
            mAsyncHandler.sendMessage(message);
        }

        @Override
        public void onProduceFailed() {
            LogUtil.i(TAG, "TAG_PRODUCE_FAILED");
            if (CollectionUtil.isEmpty(mEmoticonListeners)) {
                return;
            }
            for (IEmoticonListener listener : mEmoticonListeners) {
                listener.produceEmoticonFailed();
            }
        }

        @Override
        public void onGifSaveFinish(String dstFilePath) {
            LogUtil.d(TAG, "onGifSaveFinish successful!");
            if (dstFilePath != null) {
                for (IEmoticonListener listener : mEmoticonListeners) {
                    listener.gifSaveSuccess(dstFilePath);
                }
            } else {
                LogUtil.d(TAG, "onGifSaveFinish fail!");
            }
        }
    };

    /**
     * Holds the SDK through a WeakReference so queued messages do not keep it reachable; once it
     * has been collected, incoming messages are ignored.
     */
    private static final class AsyncHandler extends Handler {

        private final WeakReference<EmoticonSDK> mWeakReference;

        public AsyncHandler(Looper looper, EmoticonSDK emoticonSDK) {
            super(looper);
            mWeakReference = new WeakReference<>(emoticonSDK);
        }

        @Override
        public void handleMessage(Message msg) {
            EmoticonSDK emoticonSDK = mWeakReference.get();
            if (emoticonSDK == null) {
                return;
            }

            switch (msg.what) {
                case ASYNC_HANDLER_INIT:
                    emoticonSDK.initAsync();
                    break;
                case ASYNC_HANDLER_PREPARE_PRODUCE:
                    emoticonSDK.dealPrepareProduceAsync((EmoticonProduceTask) msg.obj);
                    break;
                case ASYNC_HANDLER_DEAL_IMAGE_FRAME:
                    emoticonSDK.dealImageFrameAsync(((EmoticonSourceImageBean) msg.obj));
                    break;
                case ASYNC_HANDLER_PRODUCE_GIF:
                    Bundle gifBundle = msg.getData();
                    // The screen state is parsed from the JSON string written by startProduceGif
                    // and unboxed to int.
                    int gifScreenState = JSONUtil.fromJSON(gifBundle.getString(EXTRA_GIF_SCREEN_STATE), Integer.class);
                    emoticonSDK.dealStartProduceGifAsync((EmoticonProduceTask) msg.obj, gifScreenState);
                    break;
                case ASYNC_HANDLER_PRODUCE_EDIT_SHOW:
                    Bundle editBundle = msg.getData();
                    // Bundle.getInt returns 0 for a missing key, so all three values are always
                    // set.
                    int emoticonType = editBundle.getInt(EXTRA_EMOTICON_TYPE);
                    int lastPosition = editBundle.getInt(EXTRA_LAST_POSITION);
                    int everyCount = editBundle.getInt(EXTRA_EVERY_COUNT);
                    emoticonSDK.dealStartProduceEditShowAsync((EmoticonProduceTask) msg.obj, emoticonType, lastPosition, everyCount);
                    break;
                case ASYNC_HANDLER_EDIT_SHOW:
                    emoticonSDK.dealEditShowTemplateAsync((EmoticonProduceTask) msg.obj);
                    break;
                case ASYNC_HANDLER_PRODUCE_IMAGE:
                    Bundle photoBundle = msg.getData();
                    // Parsed the same way as the GIF screen state, from the string written by
                    // startProducePhoto.
                    int photoScreenState = JSONUtil.fromJSON(photoBundle.getString(EXTRA_PHOTO_SCREEN_STATE), Integer.class);
                    emoticonSDK.dealStartProducePhotoAsync((EmoticonProduceTask) msg.obj, photoScreenState);
                    break;
                case ASYNC_HANDLER_APPLY_TEXT:
                    Bundle applyTextBundle = msg.getData();
                    String gifTaskTag = applyTextBundle.getString(EXTRA_TASK_TAG);
                    String gifText = applyTextBundle.getString(EXTRA_RENDER_TEXT);
                    int gifPosition = applyTextBundle.getInt(EXTRA_SELECT_TEMPLATE);
                    emoticonSDK.dealApplyTextAsync(gifTaskTag, gifText, gifPosition);
                    break;
                case ASYNC_HANDLER_APPLY_TEXT_IMAGE:
                    Bundle applyTextImageBundle = msg.getData();
                    String photoTaskTag = applyTextImageBundle.getString(EXTRA_TASK_TAG);
                    String photoText = applyTextImageBundle.getString(EXTRA_RENDER_TEXT);
                    int photoPosition = applyTextImageBundle.getInt(EXTRA_SELECT_TEMPLATE);
                    emoticonSDK.dealApplyTextPhotoAsync(photoTaskTag, photoText, photoPosition);
                    break;
                case ASYNC_HANDLER_APPLY_TEMPLATE:
                    Bundle applyTemplateBundle = msg.getData();
                    String templateTaskTag = applyTemplateBundle.getString(EXTRA_TASK_TAG);
                    AbsEmoticonRenderTemplate renderTemplate = (AbsEmoticonRenderTemplate) msg.obj;
                    emoticonSDK.dealApplyTemplateAsync(templateTaskTag, renderTemplate);
                    break;
                case ASYNC_HANDLER_PRODUCE_GIF_COMPLETE:
                    Bundle produceGifCompleteBundle = msg.getData();
                    String produceGifCompleteBundleTaskTag = produceGifCompleteBundle.getString(EXTRA_TASK_TAG);
                    // Reads back the TemplateBean put as a Parcelable by onEncodeFinish.
                    TemplateBean templateBean = produceGifCompleteBundle.getParcelable(EXTRA_GIF_PATH);
                    emoticonSDK.dealProduceGifCompleteAsync(produceGifCompleteBundleTaskTag, templateBean);
                    break;
                case ASYNC_HANDLER_PRODUCE_PHOTO_COMPLETE:
                    Bundle producePhotoCompleteBundle = msg.getData();
                    String producePhotoCompleteBundleTaskTag = producePhotoCompleteBundle.getString(EXTRA_TASK_TAG);
                    String templateName = producePhotoCompleteBundle.getString(EXTRA_TEMPLATE_NAME);
                    // The bitmap comes from message.obj, as set by onMakerFinish.
                    Bitmap srcBitmap = (Bitmap) msg.obj;
                    emoticonSDK.dealProducePhotoCompleteAsync(producePhotoCompleteBundleTaskTag, srcBitmap,templateName);
                    break;
                case ASYNC_HANDLER_EDIT_TEMPLATE_COMPLETE:
                    Bundle preDataBundle = msg.getData();
                    String produceGifTemplateCompleteBundleTaskTag = preDataBundle.getString(EXTRA_TASK_TAG);
                    // Reads back the list stored by onEditPreviewFinish; it is null when that
                    // callback received null.
                    List<TemplateBean> pathList = preDataBundle.getParcelableArrayList(EXTRA_EDIT_TEMPLATE);
                    emoticonSDK.dealEditPreviewAsync(produceGifTemplateCompleteBundleTaskTag, pathList);
                    break;
                case ASYNC_HANDLER_CANCEL_PRODUCE:
                    emoticonSDK.dealCancelProduceAsync((EmoticonProduceTask) msg.obj);
                    break;
                case ASYNC_HANDLER_RELEASE_SDK:
                    emoticonSDK.dealReleaseAsync();
                    break;
                case ASYNC_HANDLER_SAVE_GIF:
                    Bundle resourceInfoBundle = msg.getData();
                    String saveTaskTag = resourceInfoBundle.getString(EXTRA_TASK_TAG);
                    String newGifPath = resourceInfoBundle.getString(EXTRA_GIF_PATH);
                    String destFolderPath = resourceInfoBundle.getString(EXTRA_DEST_FOLDER_PATH);
                    emoticonSDK.dealSaveGifAsync(saveTaskTag, newGifPath, destFolderPath);
                    break;
                case ASYNC_HANDLER_SAVE_PHOTO:
                    // The photo file is moved like a GIF, and the same save callback reports it.
                    Bundle savePhotoBundle = msg.getData();
                    emoticonSDK.dealSaveGifAsync(savePhotoBundle.getString(EXTRA_TASK_TAG),
                            savePhotoBundle.getString(EXTRA_PHOTO_PATH), savePhotoBundle.getString(EXTRA_DEST_FOLDER_PATH));
                    break;
                case ASYNC_HANDLER_RECOGNIZE_SDK:
                    emoticonSDK.releaseRecognizeSDKAsync((EmoticonProduceTask) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
