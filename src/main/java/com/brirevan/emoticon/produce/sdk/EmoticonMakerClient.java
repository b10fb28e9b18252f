/*
 * Turns cached frames and their recognized events into GIFs and photos, and reports results to one
 * registered IEmoticonMakerListener. A render template draws the output bitmaps. GIFs and photo
 * lists go to an EditManager that encodes or collects them, and single photos go to a PicManager.
 * Both managers answer asynchronously through the three listener fields at the end, which forward
 * to mEmoticonMakerListener under a class-wide lock. Temp files live in
 * gifCache/<taskTag>/<millis>.gif or .jpg under the root, and saveGif later moves a finished GIF
 * to the caller's folder. doneTask and release delete temp files and destroy both managers, so the
 * next create call rebuilds them.
 */
package com.brirevan.emoticon.produce.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brirevan.emoticon.produce.data.Size;
import com.brirevan.emoticon.produce.event.common.manager.EditManager;
import com.brirevan.emoticon.produce.event.common.manager.PicManager;
import com.brirevan.emoticon.produce.event.common.render.AbsEmoticonRenderTemplate;
import com.brirevan.emoticon.produce.event.fer.recognize.bean.TemplateBean;
import com.brirevan.emoticon.produce.sdk.bean.cache.EmoticonImageCache;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonFrameEventBean;
import com.brirevan.emoticon.produce.sdk.interfaces.IEmoticonMakerClient;
import com.brirevan.emoticon.produce.sdk.interfaces.IEmoticonMakerListener;
import com.brirevan.emoticon.produce.util.EmoticonUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import util.TimeLogUtil;

/**
 * 描述：Gif文件生成
 *
 */
public class EmoticonMakerClient implements IEmoticonMakerClient {
    private static final String TAG = "EmoticonMakerClient";
    private static final String PHOTO_FILE_SUFFIX = ".jpg";
    private static final String GIF_FILE_SUFFIX = ".gif";
    /**
     * Built on first use by initEditManager and reused across calls until doneTask or release
     * destroys it.
     */
    private EditManager mEditManager;
    private Context mContext;
    private String mRootPath;
    /**
     * Read and written under the EmoticonMakerClient.class lock by the register methods and the
     * three callbacks.
     */
    private IEmoticonMakerListener mEmoticonMakerListener;
    /**
     * Built on first use by initPicManager; only the single-photo path uses it.
     */
    private PicManager mPicManager;

    public EmoticonMakerClient(Context context, String cacheRootPath) {
        mContext = context.getApplicationContext();
        // cacheRootPath must end with a separator: "/cache/" gives "/cache/gifCache/".
        mRootPath = cacheRootPath + "gifCache" + File.separator;
    }

    @Override
    public void prepareProduce(String taskTag) {
        FileUtils.createOrExistsDir(mRootPath);
        // The task folder that every temp path points into is created inside this log call, so the
        // call must stay if the log is removed.
        LogUtil.d(TAG, "prepareProduce: taskTag = [" + taskTag + "]," + " create gif temp path result: " + FileUtils.createOrExistsDir(getTaskCachePath(taskTag)));
        LogUtil.i(TAG, "TAG_PREPARE_PRODUCE_MAKER_CLIENT_FINISH");
    }

    @Override
    public void doneTask(String taskTag) {
        // The task folder is deleted before the managers are destroyed; the result is kept only
        // for the log below.
        boolean deleteGifResult = deleteTask(taskTag);
        if (mEditManager != null) {
            mEditManager.onDestroy();
            mEditManager = null;
        }

        if (mPicManager != null) {
            mPicManager.onDestroy();
            mPicManager = null;
        }

        LogUtil.d(TAG, "cancelTask: taskTag = [" + taskTag + "], delete gif temp path result: " + deleteGifResult);
    }

    @Override
    public void release() {
        boolean deleteResult = FileUtils.deleteDir(mRootPath);
        LogUtil.d(TAG, "release: delete gif temp parent path: " + deleteResult);

        if (mEditManager != null) {
            mEditManager.onDestroy();
            mEditManager = null;
        }

        if (mPicManager != null) {
            mPicManager.onDestroy();
            mPicManager = null;
        }
    }

    @Override
    public void initClient() {
    }

    @Override
    public void registerListener(IEmoticonMakerListener listener) {
        // The lock is the class object, so it is shared by every instance and serializes
        // registration with callback delivery.
        synchronized (EmoticonMakerClient.class) {
            mEmoticonMakerListener = listener;
        }
    }

    @Override
    public void unregisterListener() {
        synchronized (EmoticonMakerClient.class) {
            mEmoticonMakerListener = null;
        }
    }

    @Override
    public AbsEmoticonRenderTemplate matchRenderTemplate(List<EmoticonFrameEventBean> eventBeans, int type, boolean mixed) {
        // Templates matched on the merged normal events win; only when none matches is event 0
        // used as the fallback.
        AbsEmoticonRenderTemplate renderTemplate = matchNormalStrategy(eventBeans, type, mixed);

        if (renderTemplate != null) {
            return renderTemplate;
        }

        return EmoticonUtil.matchRenderTemplateByEvent(0, type, mixed);
    }

    @Override
    public List<AbsEmoticonRenderTemplate> getRenderTemplateList(AbsEmoticonRenderTemplate renderTemplate, int type,
                                                                 int event, boolean mixed) {
        return matchEditTemplates(renderTemplate, type, event, mixed);
    }

    @Override
    public void createGif(String taskTag, Size size, AbsEmoticonRenderTemplate rt, List<EmoticonImageCache> imageFiles,
                          List<EmoticonFrameEventBean> eventBeans,int buildModel) {
        // Passing a null userText makes renderGif call the render overload without text.
        createGif(taskTag, size, rt, imageFiles, eventBeans,null,buildModel);
    }

    @Override
    public void createGif(String taskTag, Size size, AbsEmoticonRenderTemplate rt, List<EmoticonImageCache> imageFiles,
                          List<EmoticonFrameEventBean> eventBeans, String userText,int buildModel) {
        // initEditManager must run first because renderGif uses mEditManager directly.
        initEditManager();
        renderGif(taskTag, size, imageFiles, eventBeans, rt,userText,buildModel);
    }

    @Override
    public void createPhoto(String taskTag, Size size, EmoticonImageCache imageFile, List<EmoticonFrameEventBean> eventBeans, AbsEmoticonRenderTemplate rt, String userText) {
        initPicManager();
        renderPhoto(taskTag, size, imageFile, eventBeans, rt, userText);
    }

    @Override
    public void createGifList(String taskTag, Size size, List<EmoticonImageCache> imageFiles,
                              List<EmoticonFrameEventBean> eventBeans, List<AbsEmoticonRenderTemplate> renderTemplates,int buildModel) {
        initEditManager();
        renderGifList(taskTag, size, imageFiles, eventBeans, renderTemplates,buildModel);
    }

    @Override
    public void createPhotoList(String taskTag, Size size, EmoticonImageCache imageFiles,
                                List<EmoticonFrameEventBean> eventBeans,List<AbsEmoticonRenderTemplate> renderTemplates) {
        // Photo lists go through the EditManager and not the PicManager, so their results arrive
        // through mEncodeFinishListener.
        initEditManager();
        renderPhotoList(taskTag, size, imageFiles, eventBeans, renderTemplates);
    }

    @Override
    public boolean saveGif(String gifTempPath, String savePath) {
        File gifFile = new File(gifTempPath);
        if (!FileUtils.isFileExists(gifFile)) {
            LogUtil.e(TAG, "saveGif: gif temp path is not exist: " + gifTempPath);
            return false;
        }
        String destImgPath;
        // Either form of savePath gives one separator: "/out" or "/out/" with "123.gif" both yield
        // "/out/123.gif".
        if(savePath.endsWith(File.separator)){
            destImgPath = savePath + gifFile.getName();
        }else{
            destImgPath = savePath + File.separator + gifFile.getName();
        }
        // renameTo does not copy, so when the temp and save paths are on different file systems
        // the file is copied instead.
        boolean moveFileFinish = gifFile.renameTo(new File(destImgPath));
        // The copy runs only if the rename failed, and the temp file is deleted only when that
        // copy succeeds, so a failed copy leaves the temp GIF in place.
        if (!moveFileFinish && FileUtils.copyFile(gifFile, new File(destImgPath))) {
            gifFile.delete();
            moveFileFinish = true;
        }
        LogUtil.i(TAG, "saveGif: move result: " + moveFileFinish + ", gifTempPath: " + gifTempPath + ", destGifPath: " + destImgPath);

        // The listener hears only about a GIF that reached its destination; a false return sends
        // nothing.
        if (moveFileFinish && mEmoticonMakerListener != null) {
            mEmoticonMakerListener.onGifSaveFinish(destImgPath);
        }

        return moveFileFinish;
    }

    private void initPicManager() {
        // The existing PicManager is reused as is; nothing is cleared between photos.
        if(mPicManager != null){
            return;
        }

        mPicManager = new PicManager.Builder()
                .listener(makerFinishListener).build();
        LogUtil.i(TAG, "initPicManager: finish.");
    }

    private void initEditManager() {
        if (mEditManager != null) {
            // A reused manager has its cache cleared so frames from the previous render are not
            // mixed into the new one.
            mEditManager.clearCache();
        } else {
            // The two listener calls register different types, one for the edit preview and one
            // for encode finish; both fields are already set because field initializers run before
            // any method.
            mEditManager = new EditManager.Builder().
                    height(360).
                    width(320).
                    listener(mEditPreviewFinishListener).
                    listener(mEncodeFinishListener).build();

            LogUtil.i(TAG, "initEditManager: finish.");
        }
    }

    private void renderGif(String taskTag, Size size, List<EmoticonImageCache> imageFiles,
                           final List<EmoticonFrameEventBean> eventBeans, AbsEmoticonRenderTemplate renderTemplate, String userText,int buildModel) {
        String gifTempPath = getGifTempPath(taskTag);
        // Any file already at the new timestamp path is removed before encoding starts.
        FileUtils.deleteFile(gifTempPath);
        //当 buildModel ==1 并且renderTemplate 为default时
        if(buildModel == 1 && TextUtils.equals(renderTemplate.getTemplateName(),"default_template")){
            mEditManager.startGifEncode(EmoticonUtil.getTemplateBean(gifTempPath, renderTemplate), 360, 320);
        }else {
            mEditManager.startGifEncode(EmoticonUtil.getTemplateBean(gifTempPath, renderTemplate));
        }

        mEditManager.setGenerateMode(1);

        List<Bitmap> renderResultBitmaps;

        if (userText == null) {
            // Without user text, the overload that takes no text is used.
            renderResultBitmaps = renderTemplate.render(mContext, size, imageFiles, eventBeans);
        } else {
            renderResultBitmaps = renderTemplate.render(mContext, size, imageFiles, eventBeans, userText);
        }
        //buildModel ==1  models default_template 时
        if(buildModel == 1 && TextUtils.equals(renderTemplate.getTemplateName(),"default_template")){
            for (Bitmap bitmap : renderResultBitmaps) {
                mEditManager.encode(bitmap,360,320);
            }
        }else{
            for (Bitmap bitmap : renderResultBitmaps) {
                mEditManager.encode(bitmap);
            }
        }
        TimeLogUtil.recordStage(TimeLogUtil.TASK_NAME_EMOTICON_MAKER_SDK, TimeLogUtil.TAG_RENDER_GIF_FINISH);
        // startUpend is called only after every rendered frame has been passed to encode.
        mEditManager.startUpend();
    }

    private void renderGifList(String taskTag, Size size, List<EmoticonImageCache> imageFiles,
                               final List<EmoticonFrameEventBean> eventBeans, List<AbsEmoticonRenderTemplate> renderTemplates, int buildModel) {
        // The template count is set before the loop so the manager knows how many results this
        // task will produce.
        mEditManager.setRemainingTemplates(renderTemplates.size());
        mEditManager.setTaskTag(taskTag);
        List<Bitmap> renderResultBitmaps;
        LogUtil.d(TAG,"renderGifList:"+renderTemplates.size());
        for (AbsEmoticonRenderTemplate template : renderTemplates) {
            // Each template gets its own timestamped path; nothing is deleted first, unlike in
            // renderGif.
            String gifTempPath = getGifTempPath(taskTag);
            if(buildModel == 1 && TextUtils.equals(template.getTemplateName(),"default_template")){
                mEditManager.startEncode(EmoticonUtil.getTemplateBean(gifTempPath, template), 360, 320);
            }else{
                mEditManager.startEncode(EmoticonUtil.getTemplateBean(gifTempPath, template));
            }
            mEditManager.setGenerateMode(1);
            // List rendering always uses the overload with no user text.
            renderResultBitmaps = template.render(mContext, size, imageFiles, eventBeans);
            if(buildModel == 1 && TextUtils.equals(template.getTemplateName(),"default_template")){
                for (Bitmap bitmap : renderResultBitmaps) {
                    mEditManager.encode(bitmap,360,320);
                }
            }else{
                for (Bitmap bitmap : renderResultBitmaps) {
                    mEditManager.encode(bitmap);
                }
            }
            // Each template's GIF is closed before the next template starts.
            mEditManager.startUpend();
        }
    }

    private void renderPhotoList(String taskTag, Size size, EmoticonImageCache imageFiles,
                                                   final List<EmoticonFrameEventBean> eventBeans, List<AbsEmoticonRenderTemplate> renderTemplates) {
        this.mEditManager.setRemainingTemplates(renderTemplates.size());
        this.mEditManager.setTaskTag(taskTag);
        Bitmap bitmap;
        LogUtil.d(TAG,"renderPhotoList renderTemplates:"+renderTemplates.size());
        for (AbsEmoticonRenderTemplate template : renderTemplates) {
            final String photoPath = getPhotoTempPath(taskTag);
            // Each photo's path and template are given to the manager before its bitmap is
            // rendered and saved.
            this.mEditManager.checkPhotoPath(
                    EmoticonUtil.getTemplateBean(photoPath, template));
            bitmap = template.render(mContext, size, imageFiles, eventBeans);
            // onEncodeFinish is reported only when the save succeeds, so a failed save reports
            // nothing for that template.
            if (EmoticonUtil.saveBitmap(bitmap, photoPath) && this.mEditManager != null) {
                this.mEditManager.onEncodeFinish();
            }
        }
    }



    private void renderPhoto(String taskTag, Size size, EmoticonImageCache imageFile, List<EmoticonFrameEventBean> eventBeans,
                                             AbsEmoticonRenderTemplate template, String userText) {
        Bitmap bitmap;
        if (userText == null) {
            bitmap = template.render(mContext, size, imageFile, eventBeans);
        } else {
            bitmap = template.render(mContext, size, imageFile, eventBeans, userText);
        }

        // The PicManager stores the bitmap under the task tag, and only a successful save reports
        // the template name to onMakerFinish.
        if (this.mPicManager.saveSrcBitmap(bitmap, taskTag)) {
            if (this.mPicManager != null) {
                mPicManager.onMakerFinish(template.getTemplateName());
            }
        }
        // The photo path records the same stage tag as the GIF path.
        TimeLogUtil.recordStage(TimeLogUtil.TASK_NAME_EMOTICON_MAKER_SDK,
                TimeLogUtil.TAG_RENDER_GIF_FINISH);
    }

    private String getTaskCachePath(String taskTag) {
        return mRootPath + taskTag + File.separator;
    }

    private String getGifTempPath(String taskTag) {
        // A task "t1" at 1700 ms gives "<root>gifCache/t1/1700.gif", assuming the root ends with a
        // separator.
        return getTaskCachePath(taskTag) + System.currentTimeMillis() + GIF_FILE_SUFFIX;
    }

    private String getPhotoTempPath(String taskTag) {
        return getTaskCachePath(taskTag) + System.currentTimeMillis() + PHOTO_FILE_SUFFIX;
    }

    private String getTaskTagFromGifPath(String imagePath) {
        File imageFile = new File(imagePath);
        File parentFile = imageFile.getParentFile();
        // The task tag is the folder name: ".../gifCache/t1/1700.gif" gives "t1", and a path with
        // no parent gives null.
        return parentFile == null ? null : parentFile.getName();
    }

    private AbsEmoticonRenderTemplate matchNormalStrategy(List<EmoticonFrameEventBean> eventBeans, int type, boolean mixed) {
        // Per-frame events are merged into a list of event ids, and that list alone chooses the
        // template.
        List<Integer> normalEventBeans = EmoticonUtil.mergeNormalEvent(eventBeans);
        LogUtil.i(TAG, "matchNormalStrategy: normal event: " + normalEventBeans);

        return EmoticonUtil.matchRenderTemplate(normalEventBeans, type, mixed);
    }

    private List<AbsEmoticonRenderTemplate> matchEditTemplates(AbsEmoticonRenderTemplate dTem, int type, int event, boolean mixed) {
        List<AbsEmoticonRenderTemplate> renderTemplates = EmoticonUtil.duplicateRemovalTemplate(type, event, mixed);
        int renderTemplatesSize =renderTemplates.size();
        // Null comes back when there are no candidates or no default template, not an empty list.
        if (renderTemplatesSize == 0 || dTem == null) {
            return null;
        }
        LogUtil.d(TAG,"event:"+event+"renderTemplatesSize:"+renderTemplatesSize);
        int[] sl = EmoticonUtil.shuffle(renderTemplatesSize);
        List<AbsEmoticonRenderTemplate> templateList = new ArrayList<>();
        // The default template is always first; the candidates follow in the order given by the
        // indexes from EmoticonUtil.shuffle.
        templateList.add(dTem);
        for (int i = 0; i < renderTemplatesSize; i++) {
            // Candidates with the same name as the default are skipped: default "A" with
            // candidates A, B, C gives A followed by B and C in shuffled order.
            if (!renderTemplates.get(sl[i]).getTemplateName().equals(dTem.getTemplateName())) {
                templateList.add(renderTemplates.get(sl[i]));
            }
        }

        return templateList;
    }

    private boolean deleteTask(String taskTag) {
        return FileUtils.deleteDir(getTaskCachePath(taskTag));
    }

    /**
     * These listeners are field initializers, so they exist before initEditManager and
     * initPicManager hand them to the builders.
     */
    private EditManager.OnEditPreviewFinishListener mEditPreviewFinishListener = new EditManager.OnEditPreviewFinishListener() {
        @Override
        public void onEditPreviewFinish(String taskTag, List<TemplateBean> renderTemplates) {
            LogUtil.d(TAG, "onEditPreviewFinish");
            synchronized (EmoticonMakerClient.class) {
                if (mEmoticonMakerListener != null) {
                    mEmoticonMakerListener.onEditPreviewFinish(taskTag,renderTemplates);
                }
            }
        }
    };

    private EditManager.OnEncodeFinishListener mEncodeFinishListener = new EditManager.OnEncodeFinishListener() {
        @Override
        public void onEncodeFinish(TemplateBean renderTemplates) {
            synchronized (EmoticonMakerClient.class) {
                String taskTag = null;
                String path = null;
                // The task tag is recovered from the GIF's folder name; a null bean or null path
                // passes a null tag to the listener.
                if(renderTemplates != null){
                    path = renderTemplates.getPath();
                    if (path != null) {
                        taskTag = getTaskTagFromGifPath(path);
                    }
                }
                if (mEmoticonMakerListener != null) {
                    mEmoticonMakerListener.onEncodeFinish(taskTag,renderTemplates);
                }
            }
        }
    };


    private PicManager.OnMakerFinishListener makerFinishListener = new PicManager.OnMakerFinishListener(){

        @Override
        public void onMakerFinish(String taskTag, Bitmap bitmap, String path) {
            LogUtil.d(TAG, "OnMakerFinish");
            // Callbacks take the same class lock as registration, so delivery never overlaps a
            // listener change.
            synchronized (EmoticonMakerClient.class) {
                if (mEmoticonMakerListener != null) {
                    mEmoticonMakerListener.onMakerFinish(taskTag,bitmap,path);
                }
            }
        }
    };
}
