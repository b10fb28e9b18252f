/*
 * Static helpers that find, check, install and describe model files on disk. Each model has a
 * directory under either a package-named root or the shared "common" root, with one subdirectory
 * per version whose name starts with "v". A version directory counts as complete only when it
 * holds done.json. copyModelFiles therefore writes and verifies content first and calls
 * createDoneFlagFile last, and checkModelExist and the search methods skip versions without that
 * flag. Searches order complete versions with VersionCompareUtil and take the largest. Server
 * version records are saved as server_version.json by the update methods and read back by the init
 * methods.
 */
package com.brirevan.model.common.util;

import android.text.TextUtils;

import com.brirevan.model.common.bean.FileVerifyBean;
import com.brirevan.model.common.bean.ModelInfo;
import com.brirevan.model.common.bean.ModelVersionInfo;
import com.brirevan.model.common.filemanager.ModelFileManager;
import com.brirevan.model.common.net.bean.ModelVersionResponseBean;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.encode.ZipUtils;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelUtil {

    private static final String TAG = "ModelUtil";

    /**
     * 根据包名目录下的最大版本模型建立ModelInfo对象，并附带版本信息
     *
     * @param name        模型名
     * @param packageName 包名
     * @return ModelInfo
     */
    public static ModelInfo initModelInfoByPkgName(String name, String packageName) {
        // With no complete version the result carries only the name, with no path, version or
        // version info. Otherwise the server record from server_version.json is attached, and that
        // record is null when the file is absent.
        ModelInfo modelInfo = searchModelByPkgName(name, packageName);
        if (modelInfo == null) {
            modelInfo = new ModelInfo();
            modelInfo.setName(name);
        } else {
            modelInfo.setVersionInfo(getModelVersionInfoByPkgName(modelInfo.getName(),
                    packageName));
        }
        return modelInfo;
    }

    /**
     * 根据common目录下的最大版本模型建立ModelInfo对象，并附带版本信息
     *
     * @param name 模型名
     * @return ModelInfo
     */
    public static ModelInfo initModelByCommon(String name) {
        // Same flow as initModelInfoByPkgName, with "common" passed where a package name would go;
        // that is how the common variants here reach the shared root.
        ModelInfo modelInfo = searchModelByCommon(name);
        if (modelInfo == null) {
            modelInfo = new ModelInfo();
            modelInfo.setName(name);
        } else {
            modelInfo.setVersionInfo(getModelVersionInfoByCommon(modelInfo.getName()));
        }
        return modelInfo;
    }

    /**
     * 将json写到 common 目录下
     *
     * @param response  模型版本对应的json
     */
    public static boolean updateLocalModelVersionByCommon(ModelVersionResponseBean response) {
        // The current time is stamped as the last successful request before saving. The file
        // location comes from the response's own name, not from any name the caller holds.
        ModelVersionInfo modelVersionInfo = convertServerVersion2ModelVersion(response);
        modelVersionInfo.setLastRequestSuccessTime(System.currentTimeMillis());
        return updateModelVersionInfo(modelVersionInfo, "common");
    }

    /**
     * 将json写到包名对应目录下
     *
     * @param response  模型版本对应的json
     * @param pkgName   包名
     */
    public static boolean updateLocalModelVersionByPkgName(ModelVersionResponseBean response, String pkgName) {
        ModelVersionInfo modelVersionInfo = convertServerVersion2ModelVersion(response);
        modelVersionInfo.setLastRequestSuccessTime(System.currentTimeMillis());
        return updateModelVersionInfo(modelVersionInfo, pkgName);
    }

    /**
     * 通过name，packageName，version直接获取模型path，并且判断模型是否存在
     */
    public static boolean isExistModelByPkgName(String name, String packageName, String version) {
        // Checks one exact version directory, which must exist and contain done.json, so a
        // half-written install reports false.
        String modelPath = ModelFileManager.getModelPath(name, packageName, version);
        return checkModelExist(modelPath);
    }

    /**
     * 通过name，version直接获取common模型path，并且判断模型是否存在
     */
    public static boolean isExistModelByCommon(String name, String version) {
        String modelPath = ModelFileManager.getModelPath(name, "common", version);
        return checkModelExist(modelPath);
    }

    /**
     * 加载共享模型目录下所有模型的所有完整版本
     *
     * @return 加载失败或目录为空时返回null，否则返回List<ModelInfo>
     */
    public static List<ModelInfo> searchAllModelInCommonCatalogType() {
        // Returns null when the common root is missing, is not a directory or is empty. It returns
        // an empty list when model directories exist but none has a complete version.
        String commonModelPath = ModelFileManager.getModelRootPath("common");
        ModelLogUtil.i(TAG, "searchAllModelInCommonCatalogType: commonModelPath: " + commonModelPath);
        File commonModelDir = new File(commonModelPath);
        try {
            ModelUtil.assertResult(commonModelDir.exists(), "common model dir is not exist!");
            ModelUtil.assertResult(commonModelDir.isDirectory(), "common model path is not dir!");
        } catch (RuntimeException e) {
            ModelLogUtil.e(TAG, "searchAllModelInCommonCatalogType: " + e.getMessage());
            return null;
        }
        File[] modelRootPaths = commonModelDir.listFiles();
        try {
            ModelUtil.assertResult(modelRootPaths != null, "model root paths is null!");
            ModelUtil.assertResult(modelRootPaths.length > 0, "model root paths length is zero!");
        } catch (RuntimeException e) {
            ModelLogUtil.e(TAG, "searchAllModelInCommonCatalogType: " + e.getMessage());
            return null;
        }
        // Each child of the common root is taken as one model directory named after the model, and
        // children whose listing returns null are dropped. HashMap iteration gives no fixed order
        // of models in the result.
        Map<String, List<File>> moduleNameModelPathMap = new HashMap<>();
        for (File modelRoot : modelRootPaths) {
            String moduleName = modelRoot.getName();
            List<File> allModelPath = searchAllVersionPath(modelRoot.getAbsolutePath());
            if (allModelPath != null) {
                moduleNameModelPathMap.put(moduleName, allModelPath);
            }
        }
        List<ModelInfo> result = new ArrayList<>();
        for (Map.Entry<String, List<File>> entry : moduleNameModelPathMap.entrySet()) {
            String key = entry.getKey();
            List<File> values = entry.getValue();
            for (File value : values) {
                String path = value.getAbsolutePath();
                // Version directories without done.json are skipped, so only complete installs are
                // listed.
                if (!checkModelExist(path)) {
                    continue;
                }
                ModelInfo modelInfo = new ModelInfo();
                modelInfo.setName(key);
                modelInfo.setPath(path);
                // The version is the directory name without its leading v, so v1.2.0 gives 1.2.0.
                modelInfo.setVersion(getVersionByModelPath(path));
                result.add(modelInfo);
            }
        }
        return result;
    }

    /**
     * 根据模型的名字、版本，遍历包名目录，搜索包含该模型指定版本的数据返回
     */
    public static ModelInfo searchModelInPkgCatalogType(String name, String version) {
        // Returns the first package directory holding a complete copy of this exact version. The
        // search order follows listFiles and is not sorted.
        File[] commonModelDirs = ModelUtil.getAllPkgPath();
        if (commonModelDirs == null) {
            return null;
        }

        for (File commonModelDir : commonModelDirs) {
            String rootDirFileName = commonModelDir.getName();
            String prefix = "ai_model_";
            // getAllPkgPath only returns names starting with ai_model_, so this substring cannot
            // fail. A directory named exactly ai_model_ yields an empty package name and is
            // skipped.
            String pkgName = rootDirFileName.substring(prefix.length());
            if (!TextUtils.isEmpty(pkgName)) {
                String modelPath = ModelFileManager.getModelPath(name, pkgName, version);
                if (checkModelExist(modelPath)){
                    ModelInfo modelInfo = new ModelInfo();
                    modelInfo.setName(name);
                    modelInfo.setPath(modelPath);
                    modelInfo.setVersion(version);
                    return modelInfo;
                }
            }
        }
        return null;
    }

    /**
     * 在包名目录下查找该模型最大的完整版本
     *
     * @param pkgName   包名
     * @return {@link ModelInfo}，未找到时返回null
     */
    public static ModelInfo searchModelByPkgName(String name, String pkgName) {
        return searchModel(name, ModelFileManager.getModelPath(name, pkgName));
    }

    /**
     * 在common目录下查找该模型最大的完整版本
     *
     * @return {@link ModelInfo}，未找到时返回null
     */
    public static ModelInfo searchModelByCommon(String name) {
        return searchModel(name, ModelFileManager.getModelPath(name, "common"));
    }

    /**
     * 获取包名对应模型版本信息
     *
     * @param name      模型名
     * @param pkgName   包名
     */
    public static ModelVersionInfo getModelVersionInfoByPkgName(String name, String pkgName) {
        return getModelVersionInfo(name, pkgName);
    }

    /**
     * 获取Common对应模型版本信息
     *
     * @param name      模型名
     */
    public static ModelVersionInfo getModelVersionInfoByCommon(String name) {
        return getModelVersionInfo(name, "common");
    }

    /**
     * 检查模型状态，判断模型是否存在，再判断是否是最新版本
     *
     * @param modelData 要检查的模型Info
     * @return 1：模型不存在；2：模型是最新版本；3：模型存在但不是最新版本
     */
    public static int checkModelState(ModelInfo modelData) {
        // Codes: 1 means missing (null info or no done.json); 3 means present but older than the
        // server record; 2 means present and either current or with no server record to compare.
        if (modelData == null) {
            return 1;
        }

        // 模型文件缺失
        if (!checkModelExist(modelData)) {
            return 1;
        }

        // 模型存在但不是最新版本
        if (checkNewVersion(modelData)) {
            return 3;
        }

        return 2;
    }

    /**
     * 检验模型文件是否存在
     * 模型文件完整需要：模型文件夹存在且模型标志文件存在
     *
     * @param modelData modelData
     * @return 模型文件完整时，返回true
     */
    public static boolean checkModelExist(ModelInfo modelData) {
        return checkModelExist(modelData.getPath());
    }

    /**
     * 检验模型文件是否存在
     * 模型文件完整需要：模型文件夹存在且模型标志文件存在
     *
     * @param modelDirPath modelDirPath
     * @return 模型文件完整时，返回true
     */
    public static boolean checkModelExist(String modelDirPath) {
        // Both the directory and its done.json marker must exist. A null path reports false
        // instead of failing.
        boolean dirExist =  (modelDirPath != null) && FileUtils.isFileExists(modelDirPath);
        if (!dirExist){
            return false;
        }
        return FileUtils.isFileExists(getDoneFlagFilePath(modelDirPath));
    }


    /**
     * Copy, md5 verification and flag creation run in this order so that done.json marks only
     * verified content. Any failed step throws through assertResult and is caught here, and the
     * target directory is then deleted so no partial model remains.
     */
    public static boolean copyModelFiles(String sourceModelDir, String targetModelDir) {
        try {
            boolean copyResult = ModelFileUtil.copyModelFiles(sourceModelDir, targetModelDir);
            ModelUtil.assertResult(copyResult, "copy model files error!");
            boolean verifyResult = verifyTargetModelFile(targetModelDir);
            ModelUtil.assertResult(verifyResult, "verify unzip files error!");
            boolean createFlagResult = createDoneFlagFile(targetModelDir);
            ModelUtil.assertResult(createFlagResult, "create done flag file error!");
            return true;
        } catch (Exception e) {
            ModelLogUtil.e(TAG, "copyModelFiles: ", e);
            FileUtils.deleteDir(targetModelDir);
        }
        return false;
    }

    /**
     * 解压模型文件
     *
     * @param srcModelZipFilePath 源模型指定ZIP目录
     * @param targetFolderPath    目标路径
     * @return {@code true}:解压成功  {@code false}:解压失败
     */
    public static boolean unzipModelFiles(String srcModelZipFilePath, String targetFolderPath) {
        ModelLogUtil.d(TAG, "unzipModelFiles: srcModelZipFilePath = [" + srcModelZipFilePath + "], targetFolderPath = [" + targetFolderPath + "]");
        // The target is emptied first so stale files from an earlier version cannot mix with the
        // new archive. The delete result is only logged, and an IOException from unzipping is
        // logged and reported as false.
        boolean deleteFileResult = FileUtils.deleteFilesInDir(targetFolderPath);
        FileUtils.createOrExistsDir(targetFolderPath);
        boolean unZipResult = false;
        try {
            unZipResult = ZipUtils.unzipFile(srcModelZipFilePath, targetFolderPath);
        } catch (IOException e) {
            ModelLogUtil.e(TAG, "unZipDownloadFile: ", e);
        }
        ModelLogUtil.i(TAG, "unZipDownloadFile: delete target result: " + deleteFileResult + ", unZipResult: " + unZipResult);
        return unZipResult;
    }

    /**
     * Reads the expected file names and md5 values from md5.json in the target folder. It compares
     * each file's md5 case-insensitively and stops at the first mismatch. A null list from
     * getFileVerifyBeans gives false, while a list with no entries gives true.
     */
    public static boolean verifyTargetModelFile(String targetFolderPath) {
        String md5Json = File.separator + "md5.json";
        String md5Path = targetFolderPath + md5Json;
        List<FileVerifyBean> fileVerifyBeans = ModelFileUtil.getFileVerifyBeans(md5Path);
        if (fileVerifyBeans == null) {
            ModelLogUtil.w(TAG, "verifyTargetModelFile: verify beans error!");
            return false;
        }
        boolean verifyResult = true;
        for (FileVerifyBean fileVerifyBean : fileVerifyBeans) {
            String fileName = fileVerifyBean.getFileName();
            String filePath = targetFolderPath + File.separator + fileName;
            String md5 = ModelFileUtil.getMd5(filePath);
            verifyResult &= fileVerifyBean.getMd5().equalsIgnoreCase(md5);
            if (!verifyResult) {
                ModelLogUtil.e(TAG, "verifyTargetModelFile: File verify error! File name: " + filePath);
                break;
            }
        }
        ModelLogUtil.i(TAG, "verifyTargetModelFile: verifyResult: " + verifyResult + ", targetFolderPath: " + targetFolderPath);
        return verifyResult;
    }


    /**
     * 在模型根目录下，创建done.json用于标记模型文件完整
     *
     * @param folderPath 模型根目录
     */
    public static boolean createDoneFlagFile(String folderPath) {
        // checkModelExist tests only for the presence of this file; its content is never read
        // here.
        boolean createFileResult = FileUtils.createOrExistsFile(folderPath + File.separator + "done.json");
        ModelLogUtil.i(TAG, "createDoneFlagFile: create result: " + createFileResult);
        return createFileResult;
    }

    public static ModelVersionInfo convertServerVersion2ModelVersion(ModelVersionResponseBean modelVersionResponse) {
        // Copies id, name, url, version, extra and md5 field by field. lastRequestSuccessTime is
        // left for the callers to set.
        ModelVersionInfo modelVersionInfo = new ModelVersionInfo();
        modelVersionInfo.setId(modelVersionResponse.getId());
        modelVersionInfo.setName(modelVersionResponse.getName());
        modelVersionInfo.setUrl(modelVersionResponse.getUrl());
        modelVersionInfo.setVersion(modelVersionResponse.getVersion());
        modelVersionInfo.setExtra(modelVersionResponse.getExtra());
        modelVersionInfo.setMd5(modelVersionResponse.getMd5());
        return modelVersionInfo;
    }

    /**
     * 通过模型名和模型的RootPath判断模型是否属于公版模型
     *
     * @param name      模型名
     * @param modelPath 模型的RootPath
     */
    public static boolean isModelFromCommonPath(String name, String modelPath) {
        return ModelUtil.getModelPathType(name, modelPath) == 2;
    }

    /**
     * Lists the per-package roots beside the SDK root: entries whose names start with ai_model_,
     * excluding ai_model_common, which is the shared root. Returns null when the parent is
     * missing, is not a directory, or has no matching entries.
     */
    public static File[] getAllPkgPath() {
        String sdkDirParentPath = ModelFileManager.getAiModelRootDirParentPath();
        ModelLogUtil.i(TAG, "getAllPkgPath: sdkDirParentPath: " + sdkDirParentPath);
        File sdkDirParentFile = new File(sdkDirParentPath);
        try {
            assertResult(sdkDirParentFile.exists(), "sdk dir parent is not exist!");
            assertResult(sdkDirParentFile.isDirectory(), "sdk dir parent is not dir!");
        } catch (RuntimeException e) {
            ModelLogUtil.e(TAG, "getAllPkgPath: " + e.getMessage());
            return null;
        }
        File[] commonModelDirs = sdkDirParentFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("ai_model_") && !name.equals("ai_model_common");
            }
        });
        try {
            assertResult(commonModelDirs != null, "model pkg paths is null!");
            assertResult(commonModelDirs.length > 0, "model pkg paths length is zero!");
        } catch (RuntimeException e) {
            ModelLogUtil.e(TAG, "getAllPkgPath: " + e.getMessage());
            return null;
        }
        return commonModelDirs;
    }

    /**
     * 通过模型名和模型数据path得到模型数据属于哪种类型
     *
     * @param name      模型名
     * @param modelPath 模型数据path
     * @return 2:公版模型 1:私有模型
     */
    public static int getModelPathType(String name, String modelPath) {
        // A path under this model's common root gives 2 and any other path gives 1, so a private
        // path never has to be matched against a package name.
        return modelPath.startsWith(ModelFileManager.getModelPath(name, "common"))
                ? 2 : 1;
    }

    /**
     * 通过包名得到指定版本模型的目录
     *
     * @param name        模型名
     * @param packageName 包名
     * @param version     版本
     * @return 模型目录
     */
    public static String getModelPathByPkgName(String name, String packageName, String version) {
        return ModelFileManager.getModelPath(name, packageName, version);
    }

    /**
     * 获取公版模型指定版本的目录
     *
     * @param name    模型名
     * @param version 版本
     * @return 模型目录
     */
    public static String getModelPathByCommon(String name, String version) {
        return ModelFileManager.getModelPath(name, "common", version);
    }

    public static String getCachePathByPkgName(String name, String packageName, String version) {
        return ModelFileManager.getModelCachePath(name, packageName, version);
    }

    public static String getCachePathByCommon(String name, String version) {
        return ModelFileManager.getModelCachePath(name, "common", version);
    }

    /**
     * Serves as a compact guard. Callers catch RuntimeException around it and turn the message
     * into a log line and a null or false result.
     */
    public static void assertResult(boolean expression, String detailMessage) {
        if (!expression) {
            throw new RuntimeException(detailMessage);
        }
    }

    /**
     * 检查本地模型版本是否低于服务端版本信息中的版本
     *
     * @param model model信息
     * @return 存在更新版本时返回true
     */
    private static boolean checkNewVersion(ModelInfo model) {
        // Without a server record no update is reported. VersionCompareUtil.compare returns -1
        // when either version is empty, so an empty local or server version also counts as
        // outdated.
        ModelVersionInfo versionInfo = model.getVersionInfo();
        if (versionInfo == null) {
            return false;
        }
        String newVersion = model.getVersionInfo().getVersion();
        String currentModelVersion = model.getVersion();

        return VersionCompareUtil.compare(currentModelVersion, newVersion) < 0;
    }

    private static String getDoneFlagFilePath(String folderPath) {
        return folderPath + File.separator + "done.json";
    }

    private static List<File> searchAllVersionPath(String rootPath) {
        // Non-version entries are removed in place, iterating backward so that removals do not
        // shift indexes still to be visited. A null listing is passed through as null.
        List<File> modelPaths = FileUtils.listFilesInDir(rootPath, false);
        if (modelPaths == null) {
            return null;
        }
        for (int i = modelPaths.size() - 1; i >= 0; i--) {
            if (!isModelVersionPath(modelPaths.get(i))) {
                modelPaths.remove(i);
            }
        }
        return modelPaths;
    }

    private static boolean isModelVersionPath(File file) {
        // Only existing directories whose names start with v count as version directories, so
        // v1.0.0 counts but tmp does not.
        if (!file.exists()) {
            return false;
        }
        return file.exists() && file.isDirectory() && FileUtils.getFileName(file).startsWith("v");
    }

    /**
     * Returns the absolute path of the highest complete version. Returns null when there are no
     * version directories or when none of them carries done.json.
     */
    private static String searchMaxVersionModelPath(String rootModelDir) {
        List<File> sortModelVersionDirList = searchAllVersionPath(rootModelDir);
        if (sortModelVersionDirList == null || sortModelVersionDirList.size() == 0) {
            ModelLogUtil.w(TAG, "searchMaxVersionModelPath: has not version path!");
            return null;
        } else {
            for (int i = sortModelVersionDirList.size() - 1; i >= 0; i--) {
                if (!checkModelExist(sortModelVersionDirList.get(i).getAbsolutePath())) {
                    sortModelVersionDirList.remove(i);
                }
            }
            if (sortModelVersionDirList.size() == 0) {
                return null;
            }
            // After the descending sort, the first entry is the largest version.
            sortModelVersion(sortModelVersionDirList);
            return sortModelVersionDirList.get(0).getAbsolutePath();
        }
    }

    /**
     * 通过v开头的modelDirFile对象得到模型的版本（去除v）
     *
     * @param file 得到modelDirFile对象
     * @return 版本（去除v）
     */
    private static String getVersionByModelDirFile(File file) {
        return getVersionByModelPath(file.getAbsolutePath());
    }

    private static String getVersionByModelPath(String path) {
        // Only the first character is dropped, so v1.2.0 gives 1.2.0.
        String fileName = FileUtils.getFileName(path);
        return fileName.substring(1);
    }

    /**
     * Returns null when no complete version exists. Otherwise it fills in the name, the path and
     * the version taken from the directory name.
     */
    private static ModelInfo searchModel(String name, String rootModelDir) {
        String maxVersionModelPath = searchMaxVersionModelPath(rootModelDir);
        if (TextUtils.isEmpty(maxVersionModelPath)) {
            return null;
        }
        ModelInfo modelInfo = new ModelInfo();
        modelInfo.setName(name);
        modelInfo.setPath(maxVersionModelPath);
        modelInfo.setVersion(getVersionByModelPath(maxVersionModelPath));
        return modelInfo;
    }

    @SuppressWarnings("unused")
    private static ModelInfo searchModel(String name, String rootModelDir, String versionStart) {
        String maxVersionModelPath = searchMaxVersionModelPath(rootModelDir);
        ModelInfo modelInfo = new ModelInfo();
        modelInfo.setName(name);
        if (!TextUtils.isEmpty(maxVersionModelPath)) {
            modelInfo.setPath(maxVersionModelPath);
            modelInfo.setVersion(getVersionByModelPath(maxVersionModelPath));
        }
        return modelInfo;
    }

    // 按版本号从大到小排序
    private static void sortModelVersion(List<File> modelFiles) {
        // Bubble sort that swaps neighbours whenever the earlier version is smaller. For [v1.2.0,
        // v1.10.0] the second segments compare 2 with 10, the pair swaps, and v1.10.0 ends up
        // first.
        for (int i = 0; i < modelFiles.size() - 1; i++) {
            for (int j = 0; j < modelFiles.size() - i - 1; j++) {
                String preVersion = getVersionByModelDirFile(modelFiles.get(j));
                String nextVersion = getVersionByModelDirFile(modelFiles.get(j + 1));
                if (VersionCompareUtil.compare(preVersion, nextVersion) < 0) {
                    Collections.swap(modelFiles, j + 1, j);
                }
            }
        }
    }

    private static String getServerVersionFilePath(String modelName, String pkgName) {
        // The file name is appended directly to the model root path, with no separator added here.
        return ModelFileManager.getModelPath(modelName, pkgName) + "server_version.json";
    }

    /**
     * 获取模型版本信息
     *
     * @param name    模型名
     * @param pkgName 模型包名
     */
    private static ModelVersionInfo getModelVersionInfo(String name, String pkgName) {
        // Returns null when the file is absent. Otherwise the whole file content is parsed as JSON
        // into ModelVersionInfo.
        String filename = getServerVersionFilePath(name, pkgName);
        String fileContent;
        if (!TextUtils.isEmpty(filename) && FileUtils.isFileExists(filename)) {
            fileContent = FileUtils.readFile2String(filename, "");
            return JSONUtil.fromJSON(fileContent, ModelVersionInfo.class);
        }
        return null;
    }

    private static boolean updateModelVersionInfo(ModelVersionInfo modelVersionInfo, String pkgName) {
        // The target file is chosen by modelVersionInfo's own name, so the record lands under the
        // model that the server response named.
        return FileUtils.writeFileFromString(getServerVersionFilePath(modelVersionInfo.getName(), pkgName),
                JSONUtil.toJSON(modelVersionInfo), false);
    }

}
