/*
 * Maps one row of the effect template table through ORMLite, keyed by its material id, and also
 * carries two in-memory parts that are not columns: the expression detection config bean and the
 * list of render packages belonging to the effect. The expression accessors read through to the
 * config bean and fall back to false or null when it is absent, or to a default model name when
 * detection is on but no model is named. The assemble handler reads the package list and the
 * effect's material id and type to build one material per package.
 */
package com.brirevan.framework.video.render.dao.bean;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

import static com.brirevan.framework.video.render.dao.constant.TableConstant.DbName.TB_SEQUENCE_EFFECT;

/**
 *  特效模板信息
 */
@DatabaseTable(tableName = TB_SEQUENCE_EFFECT)
public class DbXtcEffectInfo {
    /**
     * 当前特效的素材id
     */
    @DatabaseField(id = true, unique = true)
    private String materialId;

    /**
     * 当前特效的素材类型
     */
    @DatabaseField
    private int materialType;

    /**
     * 当前特效的名称
     */
    @DatabaseField
    private String name;

    /**
     * 当前合成特效的版本号
     */
    @DatabaseField
    private int version;

    /**
     * 当前合成特效是否进行重置
     */
    @DatabaseField
    private boolean isResetEffect;

    /**
     * 当前合成特效是否特效生效后进行锁住屏幕
     */
    @DatabaseField
    private boolean isLockCamera;

    /**
     * 合成特效是否开启倒计时
     */
    @DatabaseField
    private boolean isEnableCountDown;

    /**
     * 合成特效开启倒计时时摄像头转向的位置
     */
    @DatabaseField
    private int cameraIndex;

    /**
     * 合成特效使用的自定义引导文案提示
     */
    @DatabaseField
    private String customPrompt;

    /**
     * 合成特效使自定义文案提示显示的时间
     */
    @DatabaseField
    private int promptShowTime;

    /**
     * 合成特效约定的特效渲染类型
     */
    @DatabaseField
    private int renderType;

    /**
     * 合成特效是否使用人脸检测
     */
    @DatabaseField
    private boolean isFaceDetection;

    /**
     * 合成特效使用到的表情监测组
     */
    @DatabaseField
    private String expressionDetectionInfo;

    /**
     * 合成特效使用到的表情检测配置
     */
    private ExpressionDetectionBean expressionDetectionBean;

    /**
     * 当前特效的渲染素材包
     */
    private List<DbRenderPackageInfo> renderPackageList;


    /**
     * Primary key of the table (id = true), so ORMLite lookups, updates and deletes by id use this
     * string, and two rows cannot share it.
     */
    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    /**
     * A value of 0 is treated as unset by the assemble handler, which then gives each built
     * material the parent type 2.
     */
    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isResetEffect() {
        return isResetEffect;
    }

    public void setResetEffect(boolean resetEffect) {
        isResetEffect = resetEffect;
    }

    public boolean isLockCamera() {
        return isLockCamera;
    }

    public void setLockCamera(boolean lockCamera) {
        isLockCamera = lockCamera;
    }

    public boolean isEnableCountDown() {
        return isEnableCountDown;
    }

    public void setEnableCountDown(boolean enableCountDown) {
        isEnableCountDown = enableCountDown;
    }

    public int getCameraIndex() {
        return cameraIndex;
    }

    public void setCameraIndex(int cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    public String getCustomPrompt() {
        return customPrompt;
    }

    public void setCustomPrompt(String customPrompt) {
        this.customPrompt = customPrompt;
    }

    public int getPromptShowTime() {
        return promptShowTime;
    }

    public void setPromptShowTime(int promptShowTime) {
        this.promptShowTime = promptShowTime;
    }

    public int getRenderType() {
        return renderType;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    /**
     * Not a column, so it is null after a plain query until set. The assemble handler returns
     * without rendering when this list is null or empty.
     */
    public List<DbRenderPackageInfo> getRenderPackageList() {
        return renderPackageList;
    }

    public void setRenderPackageList(List<DbRenderPackageInfo> renderPackageList) {
        this.renderPackageList = renderPackageList;
    }

    public boolean isFaceDetection() {
        return isFaceDetection;
    }

    public void setFaceDetection(boolean faceDetection) {
        isFaceDetection = faceDetection;
    }

    /**
     * Returns false when no config bean is set, otherwise the bean's own switch.
     */
    public boolean isExpressionDetection() {
        if (expressionDetectionBean == null) {
            return false;
        }
        return expressionDetectionBean.isExpressionDetection();
    }

    /**
     * Returns null when no config bean is set; otherwise returns the bean's value, which may
     * itself be null.
     */
    public String getAllExpressionType() {
        if (expressionDetectionBean == null) {
            return null;
        }

        return expressionDetectionBean.getAllExpressionType();
    }

    /**
     * Returns null unless a config bean is set and its detection switch is on. For example, a bean
     * with detection on and model name "" yields the default name below, while a bean with
     * detection off yields null whatever name it holds.
     */
    public String getExpressionModelName() {
        if (expressionDetectionBean == null) {
            return null;
        }

        if (!expressionDetectionBean.isExpressionDetection()) {
            return null;
        }

        if (TextUtils.isEmpty(expressionDetectionBean.getExpressionModelName())) {
            // 未配置模型时使用默认表情模型
            return "Fer_Model_7type";
        } else {
            return expressionDetectionBean.getExpressionModelName();
        }
    }

    /**
     * The stored string and the in-memory bean are set independently here; setting one does not
     * update the other.
     */
    public String getExpressionDetectionInfo() {
        return expressionDetectionInfo;
    }

    public void setExpressionDetectionInfo(String expressionDetectionInfo) {
        this.expressionDetectionInfo = expressionDetectionInfo;
    }

    public void setExpressionDetectionBean(ExpressionDetectionBean expressionDetectionBean) {
        this.expressionDetectionBean = expressionDetectionBean;
    }

    @Override
    public String toString() {
        // Includes the config bean and each package's own toString, but leaves out materialType
        // and expressionDetectionInfo.
        return "DbSequenceEffect{" +
                "materialId='" + materialId + '\'' +
                ", name='" + name + '\'' +
                ", version=" + version +
                ", isResetEffect=" + isResetEffect +
                ", isLockCamera=" + isLockCamera +
                ", isEnableCountDown=" + isEnableCountDown +
                ", cameraIndex=" + cameraIndex +
                ", customPrompt='" + customPrompt + '\'' +
                ", promptShowTime=" + promptShowTime +
                ", renderType=" + renderType +
                ", isFaceDetection=" + isFaceDetection +
                ", expressionDetectionBean=" + expressionDetectionBean +
                ", renderPackageList=" + renderPackageList +
                '}';
    }
}
