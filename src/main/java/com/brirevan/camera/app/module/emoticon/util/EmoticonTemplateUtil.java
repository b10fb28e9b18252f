/*
 * Helpers for emoticon templates. One group gates server requests on the time since the last
 * success, saved in SharedManager: saveLastRequestSuccessTime writes the key that
 * getLastRequestSuccessTime and canRequestEmoticonTemplate read. Another converts network beans
 * into database records, and database records into the bean used for processing. The last parses a
 * version number from a template file name.
 */
package com.brirevan.camera.app.module.emoticon.util;

import android.content.Context;

import com.brirevan.camera.app.module.emoticon.data.TemplateResourceBean;
import com.brirevan.camera.app.module.emoticon.db.DbEmoticonTemplate;
import com.brirevan.camera.app.net.bean.EmoticonNetBean;
import com.brirevan.emoticon.produce.sdk.bean.pipe.EmoticonTemplateBean;
import com.brirevan.emoticon.produce.util.UnzipUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.log.util.TextUtils;
import com.brirevan.utils.storage.SharedManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 表情模板相关的工具类
 */
public class EmoticonTemplateUtil {

    private static final String TAG = "EmoticonTemplateUtil";

    /**
     * 判断是否可以请求服务器
     * @param context   上下文
     * @return  true为可以请求
     */
    public static boolean canRequestEmoticonTemplate(Context context) {
        // With no saved time, the default 0 makes interval the current epoch time, so the first
        // request passes.
        long interval = System.currentTimeMillis() - getLastRequestSuccessTime(context);
        // 距上次请求成功超过48小时才可再次请求
        return interval > 172800000L;
    }

    /**
     * 获取最后一次请求成功的时间
     * @param context   上下文
     * @return  返回请求的时间戳
     */
    public static long getLastRequestSuccessTime(Context context) {
        // saveLastRequestSuccessTime writes this same key, so both must change together.
        return SharedManager.getInstance(context).getLong("last_request_emoticon_success_time", 0L);
    }

    /**
     * 保存最后一次请求成功的时间
     * @param context   上下文
     * @param time   请求的时间戳
     */
    public static void saveLastRequestSuccessTime(Context context, long time) {
        SharedManager.getInstance(context).saveLong("last_request_emoticon_success_time", time);
    }
    /**
     * Builds one DbEmoticonTemplate per resource entry, in list order, copying the fields straight
     * across; an empty resource list gives an empty result.
     */
    public static List<DbEmoticonTemplate> emoticonNetBeanToEmoticonTemplate(EmoticonNetBean bean) {
        List<TemplateResourceBean> beanList = bean.getResourceBeanList();
        List<DbEmoticonTemplate> emoticonTemplates = new ArrayList<>();
        for (TemplateResourceBean templateResourceBean : beanList) {
            DbEmoticonTemplate emoticonTemplate = new DbEmoticonTemplate(
                    templateResourceBean.getEmoticonId(), templateResourceBean.getName(),
                    templateResourceBean.getType(), templateResourceBean.getZipName(),
                    templateResourceBean.getImgUrl(), templateResourceBean.getVersion(),
                    templateResourceBean.getZipUrl(), templateResourceBean.getRatio(),
                    templateResourceBean.getStatus(), templateResourceBean.getTopLeft(),
                    templateResourceBean.getBottomRight(), templateResourceBean.getTextStyle());
            emoticonTemplates.add(emoticonTemplate);
        }
        return emoticonTemplates;
    }

    /**
     * 将json转为textlist
     * @param bean   json串实体对象
     * @return  返回textList
     */
    public static List<String> emoticonNetBeanToTextList(EmoticonNetBean bean) {
        return bean.getTextList() == null ? new ArrayList<>() : bean.getTextList();
    }

    /**
     * DbEmoticonTemplate 转换為 EmoticonTemplateBean
     * @param template   数据库的实体对象
     * @return  内部处理的实体对象
     */
    public static EmoticonTemplateBean dbEmoticonTemplateToEmoticonTemplateBean(
            DbEmoticonTemplate template) {
        // The JSON file at the template's json path is read as text and passed as the text list.
        // The zip path is passed as the text style, or an empty string when that path is null or
        // empty.
        String textList = getPointInformation(template.getJsonPath());
        String textsStyle = "";
        if (!TextUtils.isEmpty(template.getZipPath())) {
            textsStyle = template.getZipPath();
        }
        return new EmoticonTemplateBean(template.getName(), template.getType()
        , textList, template.getZipName(), template.getImgPath()
        , textsStyle, template.getTopLeft(), template.getBottomRight());
    }

    /**
     * 获取模板的点文件
     * @param path   相关文件名字：zip路径 或者 json文件的路径
     * @return  对应的文件返回
     */
    public static String getPointInformation(String path) {
        // An empty string comes back both for an empty path and when reading fails, so callers
        // cannot tell the two apart.
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        try {
            return UnzipUtils.readJsonFileContent(path);
        } catch (IOException e) {
            LogUtil.e(TAG, e);
        }
        return "";
    }

    /**
     * 根据file名字获取模板的文件名
     * @param type
     * @param fileName
     * @return
     */
    public static int getFileVersion(int type, String fileName) {
        // Only types 1 and 2 are handled; type 1 splits on .png and type 2 on .zip. Example: type
        // 1 with heart_v3.png splits on _v into heart and 3.png, the segment with .png splits into
        // 3, and 3 is returned; type 2 with a_v12.zip gives 12.
        if (fileName == null) {
            return -1;
        }
        if (type != 1 && type != 2) {
            return -1;
        }
        // A name without _v gives a single segment and -1.
        String[] split = fileName.split("_v");
        if (split.length <= 1) {
            return -1;
        }
        for (int i = 0; i < split.length; i++) {
            if (split[i].contains(".png")
                    || split[i].contains(".zip")) {
                split = split[i].split(type == 1 ? ".png" : ".zip");
            }
        }
        if (split.length <= 0) {
            return -1;
        }
        // If no segment held the extension, split[0] is the text before "_v"; any segment that is
        // not a number gives -1.
        try {
            return Integer.parseInt(split[0]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

}
