/*
 * Installs effect asset packages, which are zip files, and keeps their descriptions in a database,
 * all through a process-wide singleton. installXtcEffectAssetPackage unpacks the zip into an
 * "executableFile" folder beside it. It skips that step when the database already holds the
 * material id at the version read from the zip comment. It then parses packet.data into a
 * DbXtcEffectInfo and stores it together with its render packages. queryEffectInfo installs on a
 * lookup miss; installEffectAssetPackage also hands the unpacked "meishe" render packages to the
 * MeiShe effect service and reports changes to the expression model name.
 */
package com.brirevan.framework.video.render;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.common.effect.data.component.ComponentServices;
import com.brirevan.common.effect.data.interfaces.EffectResourceModelUpdateListener;
import com.brirevan.common.effect.data.util.XtcEffectCommonUtil;
import com.brirevan.database.ormlite.CollectionUtil;
import com.brirevan.framework.video.render.bean.BaseAssertDataBean;
import com.brirevan.framework.video.render.bean.RenderPackageInstallBean;
import com.brirevan.framework.video.render.dao.CustomEffectDbManager;
import com.brirevan.framework.video.render.dao.SequenceEffectDBServer;
import com.brirevan.framework.video.render.dao.bean.DbRenderPackageInfo;
import com.brirevan.framework.video.render.dao.bean.DbXtcEffectInfo;
import com.brirevan.framework.video.render.util.SequenceReplenishUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.ZipUtils;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import rx.Observable;
import rx.schedulers.Schedulers;

public class XtcEffectAssertManager {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile XtcEffectAssertManager mInstance;
    /**
     * Holds the application context, so the singleton does not keep a shorter-lived context alive.
     */
    private Context mContext;
    private static final String TAG = "SequenceEffectAssertManager";
    private static final String ASSERT_DATA_FILE = "packet.data";
    private static final String SUFFIX_LIC = ".lic";
    private static final String UN_ZIP_TARGET_FILE_NAME = "executableFile";
    private SequenceEffectDBServer sequenceEffectDBServer;
    private EffectResourceModelUpdateListener effectResourceModelUpdateListener;

    private XtcEffectAssertManager(Context context) {
        mContext = context.getApplicationContext();
        CustomEffectDbManager.getInstance(mContext.getApplicationContext());
        sequenceEffectDBServer = SequenceEffectDBServer.getInstance(mContext);
    }

    /**
     * 单例引用
     */
    public static XtcEffectAssertManager getInstance(Context context) {

        // The unlocked check avoids locking once the instance exists, and the locked check stops
        // two racing threads from each creating one; only the first caller's context is ever used.
        if (mInstance == null) {
            synchronized (XtcEffectAssertManager.class) {
                if (mInstance == null) {
                    mInstance = new XtcEffectAssertManager(context);
                }
            }
        }
        return mInstance;
    }

    public void preLoadInstallAssetData() {
        // Returns at once once the server reports its cache finished, so repeated calls do no
        // work.
        if (sequenceEffectDBServer.isFinishCache()) {
            return;
        }
        sequenceEffectDBServer.setOpenCache(true);
        // Captured before scheduling, so the logged cost includes any wait for an IO thread.
        long startTime = System.currentTimeMillis();
        // The full query runs on an IO thread and the caller returns immediately.
        Observable.fromCallable(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        sequenceEffectDBServer.querySequenceEffectAll();
                        LogUtil.i(TAG, "finish preLoadInstallAssetData cost:" + (System.currentTimeMillis() - startTime) + "ms");
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public void setEffectResourceModelUpdateListener(EffectResourceModelUpdateListener effectResourceModelUpdateListener) {
        this.effectResourceModelUpdateListener = effectResourceModelUpdateListener;
    }

    public void triggerEffectResourceModelUpdate(String title, String modelName) {
        if (effectResourceModelUpdateListener == null) {
            return;
        }
        effectResourceModelUpdateListener.onEffectResourceUpdate(title, modelName);
    }

    public DbXtcEffectInfo queryEffectInfo(BaseMaterialBean baseMaterialBean) {
        // An asset path is required because a lookup miss installs from that path.
        if (baseMaterialBean == null || TextUtils.isEmpty(baseMaterialBean.getAssetPath())) {
            return null;
        }
        DbXtcEffectInfo dbXtcEffectInfo = sequenceEffectDBServer.querySequenceEffect(baseMaterialBean
                .getMaterialId());
        // On a miss the package is installed and the database is queried again. The result can
        // still be null if the install failed or the package stores a different material id.
        if (dbXtcEffectInfo == null) {
            installXtcEffectAssetPackage(baseMaterialBean.getAssetPath());
            dbXtcEffectInfo = sequenceEffectDBServer.querySequenceEffect(baseMaterialBean
                    .getMaterialId());
        }
        LogUtil.i(TAG, "queryEffectInfo dbXtcEffectInfo title:"
                + (dbXtcEffectInfo != null ? dbXtcEffectInfo.getName() : null));
        return dbXtcEffectInfo;
    }

    public boolean installEffectAssetPackage(BaseMaterialBean segmentMaterialBean) {
        // Read before installing can replace the record, so the old expression model name can be
        // compared with the new one.
        DbXtcEffectInfo oldDbXtcEffectInfo = sequenceEffectDBServer.querySequenceEffect(segmentMaterialBean
                .getMaterialId());
        // 检测安装特效包
        DbXtcEffectInfo dbXtcEffectInfo = installXtcEffectAssetPackage(segmentMaterialBean.getAssetPath());
        // 特效资源包安装异常 直接返回
        if (dbXtcEffectInfo == null) {
            return false;
        }
        if (oldDbXtcEffectInfo != null) {
            String oldParams = oldDbXtcEffectInfo.getExpressionModelName();
            LogUtil.d(TAG, "installAssetPackageWithSequence: " + oldParams);
            // Fires only when an old name existed and differs from the new one, and it reports the
            // old name. For example, old "a" and new "b" report "a"; an old null never fires.
            if (oldParams != null
                    && !Objects.equals(oldParams, dbXtcEffectInfo.getExpressionModelName())) {
                triggerEffectResourceModelUpdate(segmentMaterialBean.getAssetTitle(), oldParams);
            }
        }
        List<DbRenderPackageInfo> renderPackageInfoList = dbXtcEffectInfo.getRenderPackageList();
        List<DbRenderPackageInfo> meiSheRenderPackageInfoList = new ArrayList<>();
        // 检测渲染包是否为空
        if (CollectionUtil.isEmpty(renderPackageInfoList)) {
            return false;
        }
        // 过滤其他渲染包
        for (DbRenderPackageInfo item : renderPackageInfoList) {
            // Only packages whose SDK name is exactly "meishe" are kept.
            if (Objects.equals(item.getSdkName(), "meishe")) {
                meiSheRenderPackageInfoList.add(item);
            }
        }
        // 获取需要安装的渲染包列表
        List<RenderPackageInstallBean> renderPackageInstallBeans = getRenderPackageFilePathById(getAssertInstallFilePath(segmentMaterialBean.getAssetPath()),
                meiSheRenderPackageInfoList);
        // false when none of the kept packages has a matching file.
        if (CollectionUtil.isEmpty(renderPackageInstallBeans)) {
            return false;
        }
        // 可能存在多个渲染包需要分别安装
        for (RenderPackageInstallBean renderPackageInstallBean : renderPackageInstallBeans) {
            // Each matching file goes to the MeiShe service with its material type; true is
            // returned once all have been passed on.
            ComponentServices.getInstance()
                    .getMeiSheEffectService()
                    .installAssetPackage(renderPackageInstallBean.getAssertPath(),
                            renderPackageInstallBean.getMaterialType());
            LogUtil.i(TAG, "final parse render package assert installBean = [" + renderPackageInstallBean + "]");
        }
        return true;
    }

    /**
     * 安装出片资源
     *
     * @param assertPath 出片资源路径
     */
    public DbXtcEffectInfo installXtcEffectAssetPackage(String assertPath) {
        // Null when the zip is missing; the install then fails and null is returned.
        String installFilePath = getAssertInstallFilePath(assertPath);
        if (installFilePath == null) {
            return null;
        }
        File file = new File(installFilePath);

        // An existing install is reused only when the zip comment's material id is in the database
        // at the same version; otherwise the package is unpacked again.
        if (file.exists()) {
            BaseAssertDataBean assertBaseData = loadAssertBaseData(assertPath);
            DbXtcEffectInfo dbSequenceEffect = checkIsAssertInstall(assertBaseData);
            if (dbSequenceEffect != null) {
                // assertBaseData is non-null here, because checkIsAssertInstall returns a record
                // only for non-null input.
                LogUtil.i(TAG, "assert was install id = [" + assertBaseData.getMaterialId() + "]");
                return dbSequenceEffect;
            }
            LogUtil.i(TAG, "installAssetPackage need update new effect asset path: " + assertPath);
        }

        // Clears the previous unpacked contents so that files from an older version do not remain
        // beside the new ones.
        FileUtils.deleteFilesInDir(file);

        try {
            // Decoding, when needed, runs before the unzip because both use the same path.
            if (!XtcEffectCommonUtil.checkNeedDecode(assertPath)) {
                LogUtil.i(TAG, "current package is decoded");
            } else {
                XtcEffectCommonUtil.decodeFile(assertPath);
            }
            ZipUtils.unzipFile(assertPath, installFilePath);
        } catch (IOException e) {
            // An unzip failure is only logged; startInitAssetPackage then returns null if
            // packet.data is absent.
            LogUtil.e(TAG, "installAssetPackage filePath unZip fail", e);
        }

        return startInitAssetPackage(installFilePath);
    }

    /**
     * Example: "/data/x/effect.zip" gives "/data/x/executableFile". Returns null for an empty path
     * or a file that does not exist.
     */
    public String getAssertInstallFilePath(String assertPath) {
        if (TextUtils.isEmpty(assertPath)) {
            return null;
        }

        File file = new File(assertPath);
        if (!file.exists()) {
            return null;
        }

        File parentFile = file.getParentFile();

        return parentFile.getAbsolutePath() + File.separator + UN_ZIP_TARGET_FILE_NAME;
    }

    /**
     * 获取渲染包对应的安装路径
     *
     * @param assertPath 渲染包资源路径
     * @param packageInfoList 渲染包列表
     */
    public List<RenderPackageInstallBean> getRenderPackageFilePathById(
            String assertPath,
            List<DbRenderPackageInfo> packageInfoList) {
        // Always returns a list, which is empty when the folder has no files or nothing matches.
        List<RenderPackageInstallBean> installBeans = new ArrayList<>();
        // 加载渲染包资源目录列表
        List<File> files = FileUtils.listFilesInDir(assertPath);
        if (CollectionUtil.isEmpty(files)) {
            return installBeans;
        }
        // 匹配渲染包ID
        for (File file : files) {
            // Matching uses only the file name. For example, "ABC123.pkg" matches material id
            // "ABC123", while "ABC123.lic" is skipped.
            String renderPackageAbsolutePath = file.getName();
            for (DbRenderPackageInfo info : packageInfoList) {
                if (renderPackageAbsolutePath.contains(info.getMaterialId()) &&
                        !renderPackageAbsolutePath.contains(SUFFIX_LIC)) {
                    // 获取安装路径及渲染包类型
                    RenderPackageInstallBean installBean = new RenderPackageInstallBean();
                    installBean.setAssertPath(file.getAbsolutePath());
                    installBean.setMaterialType(info.getMaterialType());
                    installBeans.add(installBean);
                    // Stops at the first match, so each file yields at most one bean and takes
                    // that package's material type.
                    break;
                }
            }
        }
        return installBeans;
    }

    private DbXtcEffectInfo checkIsAssertInstall(BaseAssertDataBean baseAssertData) {
        if (baseAssertData == null) {
            return null;
        }

        String materialId = baseAssertData.getMaterialId();
        DbXtcEffectInfo dbSequenceEffect = sequenceEffectDBServer.querySequenceEffect(materialId);

        if (dbSequenceEffect != null) {
            int version = dbSequenceEffect.getVersion();
            int newVersion = baseAssertData.getVersion();
            LogUtil.i(TAG, "checkIsAssertInstall localVersion:" + version + " newVersion:" + newVersion);
            // Only an equal version counts as installed, so both older and newer package versions
            // cause a reinstall.
            if (newVersion == version) {
                return dbSequenceEffect;
            }
        }
        return null;
    }

    private BaseAssertDataBean loadAssertBaseData(String assertPath) {
        // The metadata is read from the zip archive comment, and try-with-resources closes the
        // archive.
        try (ZipFile zipFile = new ZipFile(assertPath)) {
            String comment = zipFile.getComment();
            if (TextUtils.isEmpty(comment)) {
                LogUtil.e(TAG, "assertBaseData is null");
                return null;
            }

            // Text after the first closing brace is dropped, so extra trailing text in the comment
            // is tolerated.
            int i = comment.indexOf("}");
            if (i == -1) {
                return null;
            }
            String assertBaseData = comment.substring(0, i + 1);
            LogUtil.i(TAG, "assertBaseData = [" + assertBaseData + "]");
            if (TextUtils.isEmpty(assertBaseData)) {
                LogUtil.e(TAG, "assert is not comment");
                return null;
            }
            return JSONUtil.fromJSON(assertBaseData, BaseAssertDataBean.class);
        } catch (IOException e) {
            // A read failure yields null, the same as missing metadata, which makes the caller
            // reinstall.
            e.printStackTrace();
        }

        return null;
    }

    private DbXtcEffectInfo startInitAssetPackage(String filePath) {
        File dataFile = findAssertDataFile(filePath);
        if (dataFile == null) {
            return null;
        }

        String assertData = FileUtils.readFile2String(dataFile, "UTF-8");
        if (TextUtils.isEmpty(assertData)) {
            LogUtil.i(TAG, "assetData isEmpty");
            return null;
        }

        DbXtcEffectInfo dbXtcEffectInfo = JSONUtil.fromJSON(assertData,
                DbXtcEffectInfo.class);

        // 对象中添加了belongSequenceEffectId 属性，将属性补全
        // 如果对象中添加新的属性，可直接在 SequenceReplenishUtil 中添加数据补全逻辑
        SequenceReplenishUtil.addBelongSequenceEffectId(dbXtcEffectInfo);

        SequenceReplenishUtil.addExpressionDetectionBean(dbXtcEffectInfo);

        boolean insertOrUpdateEffect = sequenceEffectDBServer.insertOrUpdateSequenceEffect(
                dbXtcEffectInfo);
        List<DbRenderPackageInfo> dbRenderPackageInfoList = dbXtcEffectInfo.getRenderPackageList();
        // Old render packages for this material are deleted first, so packages dropped in the new
        // version do not linger.
        sequenceEffectDBServer.deleteRenderPackage(dbXtcEffectInfo.getMaterialId());
        boolean renderPackageResult = true;
        for (DbRenderPackageInfo item : dbRenderPackageInfoList) {
            // Any single failed insert makes the combined result false.
            renderPackageResult &= sequenceEffectDBServer.insertOrUpdateRenderPackage(item);
            LogUtil.i(TAG, "renderPackageResult temp:" + renderPackageResult);
        }
        LogUtil.i(TAG, "insertOrUpdateEffect = [" + insertOrUpdateEffect + "]  renderPackageResult =["
                + renderPackageResult + "]");
        LogUtil.i(TAG, "install effect result = [" + (insertOrUpdateEffect && renderPackageResult)
                + "] dbSequenceEffect = [" + dbXtcEffectInfo + "]");
        // The parsed info is returned even when the database writes failed; those results are only
        // logged.
        return dbXtcEffectInfo;
    }

    private File findAssertDataFile(String filePath) {
        // packet.data is expected at the top level of the unpacked folder.
        File file = new File(filePath + File.separator + ASSERT_DATA_FILE);
        if (!file.exists()) {
            return null;
        }
        return file;
    }
}
