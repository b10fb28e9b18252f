/*
 * Keeps the local emoticon template database in step with preset assets and the server, and starts
 * background downloads for template files. initEmoticonTemplateAsync seeds the database and file
 * folders from assets once and records version 0 under the "emoticon_preset_template_preset_init"
 * preference. updateEmoticonTemplateServerData may then pull server data page by page, merge it
 * into the database by template name and store the new resource version. After that step it queues
 * image downloads through EmoticonDownloadService. Database merges and local-version updates share
 * one lock on DbEmoticonTemplate.class, so those read-modify-write sequences cannot interleave.
 */
package com.brirevan.camera.app.module.emoticon.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.camera.app.module.emoticon.constant.EmoticonBaseConstant;
import com.brirevan.camera.app.module.emoticon.data.TemplateResourceBean;
import com.brirevan.camera.app.module.emoticon.db.DbEmoticonTemplate;
import com.brirevan.camera.app.module.emoticon.service.EmoticonTemplateServiceImpl;
import com.brirevan.camera.app.module.emoticon.util.EmoticonDownloadService;
import com.brirevan.camera.app.module.emoticon.util.EmoticonFileUtil;
import com.brirevan.camera.app.module.emoticon.util.EmoticonTemplateUtil;
import com.brirevan.camera.app.net.EmoticonTemplateHttpProxy;
import com.brirevan.camera.app.net.bean.EmoticonNetBean;
import com.brirevan.camera.app.util.RxUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;
import com.brirevan.utils.storage.SharedManager;
import com.brirevan.utils.system.NetworkUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * 表情包模板的下载和更新
 */
public class EmoticonTemplateManager {
    private static final String TAG = "EmoticonTemplateManager";
    /**
     * Holds the shared manager softly, so the system may reclaim it under memory pressure;
     * getInstance then builds a fresh one, and per-instance state such as the pending listener
     * does not carry over.
     */
    private static SoftReference<EmoticonTemplateManager> softReference = null;
    private Context mContext;
    private EmoticonTemplateHttpProxy mEmoticonTemplateHttpProxy;

    /**
     * Set anew by each requestNetEmoticonTemplate call and read when the last page arrives, so the
     * most recent request's listener is the one notified.
     */
    private  onServerDataListener mOnServerDataListener;

    private EmoticonTemplateManager(Context context) {
        // The application context is kept so the long-lived singleton does not hold an Activity;
        // the HTTP proxy receives the caller's context as passed.
        mContext = context.getApplicationContext();
        mEmoticonTemplateHttpProxy = new EmoticonTemplateHttpProxy(context);
    }

    /**
     * Synchronized so concurrent callers on different threads share one instance; if the soft
     * referent was cleared, a new manager replaces it.
     */
    public static synchronized  EmoticonTemplateManager getInstance(Context context) {
        if (null == softReference) {
            softReference = new SoftReference<>(new EmoticonTemplateManager(context));
        }
        EmoticonTemplateManager manager = softReference.get();
        if (null == manager) {
            manager = new EmoticonTemplateManager(context);
            softReference = new SoftReference<>(manager);
        }
        return manager;
    }

    /**
     * 下载并更新表情包服务器配置数据
     */
    public Observable<Boolean> updateEmoticonTemplateServerData() {
        // Runs on an IO thread and always emits true; whether the server was contacted is only
        // logged.
        return RxUtils.runOnIoThreadWithCallable(() -> {
            // A missing init key is only logged here; it does not stop the request or the image
            // check below.
            if (!SharedManager.getInstance(mContext).contains("emoticon_preset_template_preset_init")) {
                LogUtil.d(TAG, "initEmoticonTemplateServerData#call: emoticonTemplate has not init.");
            }
            boolean canRequestEmoticonTemplate = EmoticonTemplateUtil.canRequestEmoticonTemplate(mContext);
            LogUtil.d(TAG, "initEmoticonTemplateServerData#call: canRequestEmoticonTemplate: " + canRequestEmoticonTemplate);
            if (canRequestEmoticonTemplate) {
                // Goes through getInstance, which may return a different instance than this one if
                // the soft reference was cleared.
                getInstance(mContext).requestNetEmoticonTemplate();
            }

            // Queues image downloads from whatever the database holds at this point, whether or
            // not a request was made.
            dealPutOnEmoticonImg();
            return true;
        });
    }

    /**
     * 从服务器分页请求获取所有数据
     */
    public void requestNetEmoticonTemplate() {
        LogUtil.i(TAG, "requestNetEmoticonTemplate.");
        if (!NetworkUtils.isConnected(mContext)) {
            LogUtil.w(TAG, "requestNetEmoticonTemplate: network is not connected.");
            return;
        }
        // The stored resource version is the baseline: server pages whose version is not above it
        // are ignored.
        int curVersion = SharedManager.getInstance(mContext).getInt("emoticon_preset_template_preset_init", 0);
        EmoticonNetBean emoticonNetBean = new EmoticonNetBean();
        // -1 marks "nothing accepted yet"; updateServeDate skips a bean still carrying -1.
        emoticonNetBean.setResourceVersion(-1);

        mOnServerDataListener = new onServerDataListener() {
            @Override
            public void onFinishPullData(EmoticonNetBean emoticonNetBean) {
                updateServeDate( emoticonNetBean);
            }
        };
        // Starts paging at page 1; the merged bean reaches the listener only after a page reports
        // isLastPage.
        pagePullServerData(curVersion, 1, emoticonNetBean, true);
    }

    private void updateServeDate(EmoticonNetBean emoticonNetBean){
        // Only a bean that received at least one accepted page passes, since page one's version is
        // copied in only when it exceeds the local version.
        if (null != emoticonNetBean && emoticonNetBean.getResourceVersion() != -1) {
            int curVersion = SharedManager.getInstance(mContext).getInt("emoticon_preset_template_preset_init", 0);
            LogUtil.d(TAG, "updateServeDate:" + emoticonNetBean.getResourceVersion() + "curVersion:" + curVersion);
            // Re-reads the stored version because it may have changed during paging; an equal
            // version is still applied.
            if (emoticonNetBean.getResourceVersion() < curVersion) {
                return;
            }
            boolean result = dealEmoticonPutOnAndUpdate(emoticonNetBean);
            // The version is saved even when the merge reported no database change, so the same
            // server version is not applied again.
            SharedManager.getInstance(mContext).saveInt("emoticon_preset_template_preset_init", emoticonNetBean.getResourceVersion());
            LogUtil.i(TAG, "requestNetEmoticonTemplate#onNext result: " + result);
            // 记录最后一次请求成功的时间戳
            EmoticonTemplateUtil.saveLastRequestSuccessTime(mContext, System.currentTimeMillis());
        }
    }


    /**
     * 通过分页加载获取表情包模板
     *
     * @param localVersion 本地模板版本
     * @param page 请求的页码
     * @param serverAllDataList 汇总所有分页的数据
     * @param pageOne 是否为第一页
     */
    private void pagePullServerData(final int localVersion,final int page,
                                   final EmoticonNetBean serverAllDataList,final boolean pageOne) {
        // Requests 9 items per page; each following page is requested from inside onNext, so pages
        // are fetched strictly one after another.
        mEmoticonTemplateHttpProxy.getEmoticonTemplates(localVersion, page, 9)
            .subscribe(new Subscriber<EmoticonNetBean>() {
                @Override
                public void onCompleted() {}

                @Override
                public void onError(Throwable e) {
                    // An error ends the chain without calling the listener, so no version or
                    // success time is saved for that request.
                    LogUtil.e(TAG, "pagePullServerData#onError: ", e);
                }

                @Override
                public void onNext(EmoticonNetBean emoticonNetBean) {
                    if (null == emoticonNetBean) {
                        return;
                    }

                    // Stops the chain silently when a page is not newer than the local version; on
                    // a later page this also means the listener is never called.
                    if (emoticonNetBean.getResourceVersion() <= localVersion) {
                        return;
                    }

                    List<TemplateResourceBean> oneResourceBeanList = emoticonNetBean.getResourceBeanList();

                    // Page one supplies the text list, version and the list that later pages
                    // append to; later pages contribute only resource beans. Example: local
                    // version 3, server version 5 over three pages gives one bean with all three
                    // pages' resources.
                    if (pageOne){
                        serverAllDataList.setTextList(emoticonNetBean.getTextList());
                        serverAllDataList.setResourceBeanList(oneResourceBeanList);
                        serverAllDataList.setResourceVersion(emoticonNetBean.getResourceVersion());
                    } else{
                        if(!CollectionUtil.isEmpty(oneResourceBeanList)) {
                            serverAllDataList.getResourceBeanList().addAll(oneResourceBeanList);
                        }
                    }
                    serverAllDataList.setLastPage(emoticonNetBean.isLastPage());

                    if (!emoticonNetBean.isLastPage()) {
                        pagePullServerData(localVersion, page + 1 , serverAllDataList, false);
                    } else {
                        if (mOnServerDataListener != null) {
                            mOnServerDataListener.onFinishPullData(serverAllDataList);
                        }
                    }
                }
            });
    }

    /**
     * 处理服务器返回的表情包数据，写入数据库
     */
    private boolean dealEmoticonPutOnAndUpdate(EmoticonNetBean serverData) {
        // Converts the merged server bean into database rows and a text list; the text list is
        // stored even when no templates follow.
        List<DbEmoticonTemplate> requestNetTemplateList = EmoticonTemplateUtil.emoticonNetBeanToEmoticonTemplate(serverData);
        List<String> stringList = EmoticonTemplateUtil.emoticonNetBeanToTextList(serverData);
        if (!CollectionUtil.isEmpty(stringList)) {
            String s = JSONUtil.toJSON(stringList);
            LogUtil.d(TAG,"dealEmoticonPutOnAndUpdate textList:" + s);
            // Stored as a JSON array under "random_text_library", the key getTextLibrary reads.
            SharedManager.getInstance(mContext).saveString("random_text_library", s);
        }
        if (CollectionUtil.isEmpty(requestNetTemplateList)) {
            return false;
        }

        synchronized (DbEmoticonTemplate.class) {
            // This list is consumed by containsInDbEmoticonTemplate: each matched local row is
            // removed, so afterwards it holds only rows absent from the server data.
            List<DbEmoticonTemplate> existingTemplate = EmoticonTemplateServiceImpl.getInstance(mContext).queryAllTemplate();
            // 判断本次查询查询到的表情包模板数据是否有更新
            boolean isUpdate = false;
            for (DbEmoticonTemplate netTemplate : requestNetTemplateList) {
                // Matching is by name. Example: local A, B, C and server A (remote version 2 vs
                // local 1) and D give D inserted, A updated, B and C set to status 0.
                DbEmoticonTemplate localTemplate = containsInDbEmoticonTemplate(netTemplate.getName(), existingTemplate);
                if (localTemplate == null) {
                    isUpdate = insertEmoticonTemplate(isUpdate, netTemplate);
                } else {
                    //数据库版本小于服务器版本,更新数据
                    if (localTemplate.getRemoteVersion() < netTemplate.getRemoteVersion()) {
                        // Local file paths and the id are carried over so the update targets the
                        // existing row and keeps downloaded files referenced.
                        netTemplate.setImgPath(localTemplate.getImgPath());
                        netTemplate.setZipPath(localTemplate.getZipPath());
                        netTemplate.setJsonPath(localTemplate.getJsonPath());
                        netTemplate.setEmoticonId(localTemplate.getEmoticonId());
                        isUpdate = updateEmoticonTemplate(isUpdate, netTemplate);
                    }
                }
            }
            // 服务器数据中已不存在的本地模板设为下架
            if (!CollectionUtil.isEmpty(existingTemplate)) {
                // Rows left here were not named by the server, so they are marked status 0, which
                // the download checks skip.
                for (DbEmoticonTemplate dbEmoticonTemplate : existingTemplate) {
                    dbEmoticonTemplate.setStatus(0);
                    isUpdate = updateEmoticonTemplate(isUpdate, dbEmoticonTemplate);
                }
            }
            // True if any insert or update reported success.
            return isUpdate;
        }
    }

    // 判断是否存在并移除返回登记对象
    private DbEmoticonTemplate containsInDbEmoticonTemplate(String name, List<DbEmoticonTemplate> dbTemplateList) {
        // Removes and returns the first row whose name equals the given one; TextUtils.equals
        // treats two nulls as equal. A second server entry with the same name finds nothing and is
        // inserted.
        for (int i = 0; i < dbTemplateList.size(); i++) {
            DbEmoticonTemplate dbEmoticonTemplate = dbTemplateList.get(i);
            if (TextUtils.equals(dbEmoticonTemplate.getName(), name)) {
                return dbTemplateList.remove(i);
            }
        }
        return null;
    }

    /**
     * 异步线程中进行任务处理 主要任务如下:
     * 1.将asset中的数据和表情包拷贝到目标文件
     * 2.解析asset中数据,写入数据库中
     *
     * @return 初始化是否成功
     */
    public Observable<Boolean> initEmoticonTemplateAsync() {
       // Returns whether the one-time seeding has succeeded, either now or on an earlier run.
       return RxUtils.runOnIoThreadWithCallable(() -> {
            SharedManager shared = SharedManager.getInstance(mContext);
            boolean isInit = shared.contains("emoticon_preset_template_preset_init");
            boolean isCopyZip = true;
            boolean isCopyPic = true;
            boolean isCopyData = true;
            // Seeding runs only while the init key is absent; each step runs even if an earlier
            // one failed.
            if (!isInit) {
                isCopyZip = copyDefaultEmoticonZip();
                isCopyPic = copyDefaultEmoticonPic();
                isCopyData = initEmoticonTemplateDefaultData();
                LogUtil.i(TAG, "initEmoticonTemplateAsync: isInit: " + isCopyData + ", isCopyZip:"  + isCopyZip
                    + ", isCopyPic:" + isCopyPic);
                isInit = isCopyData && isCopyZip && isCopyPic;
                if (isInit) {
                    // The key is written only when all three steps succeed, so a partial failure
                    // is retried on the next call; 0 becomes the baseline version for server
                    // requests.
                    shared.saveInt("emoticon_preset_template_preset_init", 0);
                }
            }

            EmoticonTemplateServiceImpl service = EmoticonTemplateServiceImpl.getInstance(mContext);
            List<DbEmoticonTemplate> templateList = service.queryAllTemplate();

            //数据库为空时重新写入预置数据
            if (CollectionUtil.isEmpty(templateList)) {
                // Covers a database emptied after seeding; this clears and rewrites preset rows,
                // and its result does not affect the returned flag.
                initEmoticonTemplateDefaultData();
            }
            return isInit;
        });
    }

    /**
     * Folds the insert result into the running flag, so once true it stays true.
     */
    private boolean insertEmoticonTemplate(boolean isUpdate, DbEmoticonTemplate template) {
        boolean baseResult;
        baseResult = EmoticonTemplateServiceImpl.getInstance(mContext).addEmoticonTemplate(template);
        LogUtil.i(TAG, "dealEmoticonPutOnAndUpdate: insertEmoticonTemplate: " + baseResult + ", " + baseResult);
        isUpdate |= baseResult;
        return isUpdate;
    }

    /**
     * Same accumulation as insertEmoticonTemplate, using an update by id.
     */
    private boolean updateEmoticonTemplate(boolean isUpdate, DbEmoticonTemplate template) {
        boolean baseResult;
        baseResult = EmoticonTemplateServiceImpl.getInstance(mContext).updateEmoticonTemplateById(template);
        LogUtil.i(TAG, "updateEmoticonTemplate: updateEmoticonTemplate: " + baseResult + ", " + baseResult);
        isUpdate |= baseResult;
        return isUpdate;
    }

    /**
     * @see #dealPutOnEmoticonZip()
     */
    private void dealPutOnEmoticonImg() {
        List<DbEmoticonTemplate> templateList = EmoticonTemplateServiceImpl.getInstance(mContext).queryAllTemplate();
        if (CollectionUtil.isEmpty(templateList)) {
            LogUtil.i(TAG, "dealPutOnEmoticonImg: don't have emoticon need download img.");
            return;
        }

        List<DbEmoticonTemplate> needDownloadList = new ArrayList<>();
        for (DbEmoticonTemplate template : templateList) {
            // 已下架的模板不需要下载
            if (template.getStatus() == 0) {
                continue;
            }

            // A type 102 template with no image URL has nothing to fetch.
            if (TextUtils.isEmpty(template.getImgUrl()) && template.getType() == 102) {
                continue;
            }

            //图像未下载
            if (TextUtils.isEmpty(template.getImgPath())) {
                needDownloadList.add(template);
                // 图像下载，但图片版本较低
            } else{
                // A stored image is refetched when the local version is below the server's remote
                // version.
                if (template.getVersion() < template.getRemoteVersion()) {
                    needDownloadList.add(template);
                }
            }
        }

        if (CollectionUtil.isEmpty(needDownloadList)) {
            return;
        }

        // The service receives only template ids; file type 1 selects image downloads.
        int[] emoticonId = new int[needDownloadList.size()];
        int i = 0;
        for (DbEmoticonTemplate template : needDownloadList) {
            emoticonId[i] = template.getEmoticonId();
            i++;
        }

        Intent intent = new Intent(mContext, EmoticonDownloadService.class);
        intent.putExtra("emoticonId", emoticonId);
        intent.putExtra("download_emoticon_file_type", 1);
        mContext.startService(intent);
    }

    /**
     * @see #dealPutOnEmoticonImg()
     */
    private void dealPutOnEmoticonZip() {
        // Works from queryNewTemplates rather than every template, and sends file type 2 for zip
        // downloads.
        List<DbEmoticonTemplate> templateList = EmoticonTemplateServiceImpl.getInstance(mContext).queryNewTemplates();
        if (CollectionUtil.isEmpty(templateList)) {
            LogUtil.i(TAG, "dealPutOnEmoticonZip: don't have emoticon need download zip.");
            return;
        }
        List<DbEmoticonTemplate> needDownloadList = new ArrayList<>();
        for (DbEmoticonTemplate template : templateList) {
            if (template.getStatus() == 0) {
                continue;
            }

            //zip文件未下载或文件版本较低
            if (TextUtils.isEmpty(template.getZipPath()) ||
                    (template.getVersion() < template.getRemoteVersion())) {
                needDownloadList.add(template);
            }
        }
        if (CollectionUtil.isEmpty(needDownloadList)) {
            return;
        }

        int[] emoticonId = new int[needDownloadList.size()];
        int i = 0;
        for (DbEmoticonTemplate template : needDownloadList) {
            emoticonId[i] = template.getEmoticonId();
            i++;
        }

        Intent intent = new Intent(mContext, EmoticonDownloadService.class);
        intent.putExtra("emoticonId", emoticonId);
        intent.putExtra("download_emoticon_file_type", 2);
        mContext.startService(intent);
    }

    private boolean initEmoticonTemplateDefaultData() {
        long start = System.currentTimeMillis();
        List<DbEmoticonTemplate> emoticonTemplateList = getEmoticonDefaultData();
        boolean result = false;
        // With no preset data the existing database is left untouched and false is returned.
        if (CollectionUtil.isEmpty(emoticonTemplateList)) {
            return result;
        }

        // 清空数据库后重新写入预置数据
        boolean clear = EmoticonTemplateServiceImpl.getInstance(mContext).clearResource();
        LogUtil.i(TAG, "initEmoticonTemplateDefaultData: clearResult: " + clear);
        result = EmoticonTemplateServiceImpl.getInstance(mContext).addEmoticonTemplateList(emoticonTemplateList);

        LogUtil.i(TAG, "初始化表情包预置数据数据库耗时：" + (System.currentTimeMillis() - start));
        return result;
    }

    private List<DbEmoticonTemplate> getEmoticonDefaultData() {
        List<DbEmoticonTemplate> templateArrayList = null;
        String s = getEmoticonDefaultDataFromAsset();
        // An empty asset string yields null, which callers treat as empty through
        // CollectionUtil.isEmpty.
        if (!TextUtils.isEmpty(s)) {
            templateArrayList = (List<DbEmoticonTemplate>) JSONUtil.toCollection(s, List.class, DbEmoticonTemplate.class);
        }
        return templateArrayList;
    }

    private String getEmoticonDefaultDataFromAsset() {
        // The preset template list is read as text from the "emoticonData.json" asset.
        String s = FileUtils.readStringFromAssets(mContext, "emoticonData.json");
        return s;
    }

    private boolean copyDefaultEmoticonZip() {
        // Copies the bundled "emoticonzip" asset folder into the download directory that zip paths
        // point to.
        return copyData("emoticonzip",
            EmoticonBaseConstant.emoticonDownloadPath);
    }

    private boolean copyDefaultEmoticonPic() {
        // Copies the bundled "emoticonres" asset folder into the resource directory used for
        // images.
        return copyData("emoticonres",
            EmoticonBaseConstant.emoticonResPath);
    }

    private boolean copyData(String sourcePath, String targetPath) {
        return EmoticonFileUtil.copyFileFromAssets(mContext, sourcePath, targetPath);
    }

    /**
     * True only when the version encoded for the template's zip name equals the remote version; a
     * missing template gives false.
     */
    public boolean checkEmoticonZipDownloadStatus(int emoticonId) {
        EmoticonTemplateServiceImpl service = EmoticonTemplateServiceImpl.getInstance(mContext);
        DbEmoticonTemplate template = service.queryEmoticonTemplateById(emoticonId);
        if (template == null) {
            return false;
        }

        // File type 2 matches the zip type used for download requests.
        int zipVersion = EmoticonTemplateUtil.getFileVersion(2, template.getZipName());
        return template.getRemoteVersion() == zipVersion;
    }

    /**
     * 更新本地表情包文件版本
     *
     * @param emoticonId 表情包id
     * @param version    版本号
     * @return 更新结果
     */
    public boolean updateEmoticonLocalVersion(int emoticonId, int version) {
        // Shares the lock with the server merge so a version written here is not overwritten by a
        // merge working from an older read.
        synchronized (DbEmoticonTemplate.class) {
            // 查询模板
            EmoticonTemplateServiceImpl emoticonService = EmoticonTemplateServiceImpl.getInstance(mContext);
            DbEmoticonTemplate template = emoticonService.queryEmoticonTemplateById(emoticonId);
            if (template == null) {
                return false;
            } else {
                // 更新版本
                template.setVersion(version);
                // Returns the update result; an unknown id gives false without writing.
                return emoticonService.updateEmoticonTemplateById(template);
            }
        }

    }

    /**
     * 获取现有表情库模板资源
     */
    public Observable<List<DbEmoticonTemplate>> queryExistingTemplateRes() {
        // Runs the downloaded-template query on an IO thread and emits the list.
        return RxUtils.runOnIoThreadWithCallable(
            () -> EmoticonTemplateServiceImpl.getInstance(mContext)
                .queryDownloadedTemplateList());
    }

    public List<String> getTextLibrary(){
        // An absent key reads as an empty string.
        String emotionList = SharedManager.getInstance(mContext).getString("random_text_library", "");
        List<String> list = (List<String>) JSONUtil.toCollection(emotionList, List.class, String.class);
        return list;
    }

    /**
     * 请求表情包数据
     */
    interface onServerDataListener {
        /**
         * 分页请求全部完成时回调
         * @param emoticonNetBean 汇总后的服务器数据
         */
        void onFinishPullData(EmoticonNetBean emoticonNetBean);
    }
}
