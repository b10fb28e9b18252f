/*
 * Process-wide singleton that tracks the effect materials in use, grouped by material type, and
 * the child effects indexed under each main effect id. startLoadEffect decides what a new bean
 * replaces and reports those beans to the release callback. A new main effect replaces the current
 * main of its type together with that main's children. A new child replaces earlier children of
 * the same main. The release methods remove beans from both the per-type lists and the child
 * index. Type 9 is always stored under type 2, and beans loaded while edit-video state is on are
 * recorded so they can be released together.
 */
package com.brirevan.common.effect.data.bus;

import android.text.TextUtils;

import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.log.LogUtil;
import com.brirevan.utils.common.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * 特效渲染处理类
 *
 * 逻辑规则说明：
 * 1、子特效按主特效ID关联到特效组索引
 * 2、同一个特效类型，只能使用一个主特效
 */
public class XtcEffectRenderBus {

    private static final String TAG = "XTC_EFFECT_COMMON_XtcEffectRenderBus";

    /**
     * Declared volatile so the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile XtcEffectRenderBus mInstance;

    /**
     * key : 主特效ID
     * value : 关联的子特效列表
     */
    private final HashMap<String, List<BaseMaterialBean>> layerEffectIndexMap = new HashMap<>();

    /**
     * Key is the material type; the value holds the beans of that type in load order. Only types
     * 1, 2, 3 and 10 get a list, all created by loadEffectContainer, and type 9 is mapped to 2
     * before any lookup.
     */
    private final HashMap<Integer, List<BaseMaterialBean>> useEffectContainer = new HashMap<>();

    /**
     * 特效释放回调
     */
    private IReleaseEffectRenderCallBack releaseEffectRenderCallBack;

    /**
     * 保存当前的编辑视频的状态
     */
    private boolean isEditVideoState;
    /**
     * Filled by startLoadEffect only while isEditVideoState is true, and emptied by
     * releaseAllEditVideoEffect. releaseAllLoadEffect leaves this list untouched.
     */
    private final List<BaseMaterialBean> editEffectList = new ArrayList<>();

    private XtcEffectRenderBus() {
        // The lists must exist before the first load, because startLoadEffect and
        // handleLoadedEffect call add on the result of get without a null check.
        loadEffectContainer();
    }

    public static XtcEffectRenderBus getInstance() {
        // The first check runs without the lock so later calls skip synchronization. The second
        // check inside the lock stops two threads that both saw null from each creating an
        // instance.
        if (mInstance == null) {
            synchronized (XtcEffectRenderBus.class) {
                if (mInstance == null) {
                    mInstance = new XtcEffectRenderBus();
                }
            }
        }
        return mInstance;
    }

    /**
     * releaseAllLoadEffect calls this again after clearing the map, to restore the four empty
     * lists.
     */
    private void loadEffectContainer() {
        useEffectContainer.put(2, new ArrayList<>());
        useEffectContainer.put(3, new ArrayList<>());
        useEffectContainer.put(1, new ArrayList<>());
        useEffectContainer.put(10, new ArrayList<>());
    }

    /**
     * 开始加载特效
     *
     * @param materialBean 当前特效资源
     */
    public void startLoadEffect(BaseMaterialBean materialBean) {
        startLoadEffect(materialBean, false);
    }

    /**
     * 开始加载特效
     *
     * @param materialBean 当前特效资源
     * @param isReleaseAll 为 true 时不替换同一主特效下已加载的子特效
     */
    public void startLoadEffect(BaseMaterialBean materialBean, boolean isReleaseAll) {
        // materialBean must be non-null, because it is used for logging before any check.
        LogUtil.i(TAG, "开始加载特效 特效名 [" + materialBean.getAssetTitle() + "]  特效层级 [" + materialBean.getLayerType() + "]");
        /*类型 9 按类型 2 存储，处理结束后还原*/
        boolean isReleaseFilter = false;
        // A type 9 bean is filed as type 2, so it shares the type-2 list and its one-main rule.
        // Both return paths set the type back to 9, so the caller's bean keeps type 9 afterwards.
        if (materialBean.getMaterialType() == 9) {
            materialBean.setMaterialType(2);
            isReleaseFilter = true;
        }

        // The bean is recorded before the replacement check, so it is remembered even when
        // handleLoadedEffect stores it and returns early.
        if (isEditVideoState) {
            /*保存视频编辑时使用的特效信息*/
            editEffectList.add(materialBean);
        }

        // true means handleLoadedEffect has already stored the bean. That happens for a main
        // effect whose type has no main yet, or whose current main has no indexed children.
        // Storing it again below would add a duplicate.
        if (handleLoadedEffect(materialBean, isReleaseAll)) {
            if (isReleaseFilter) {
                materialBean.setMaterialType(9);
            }
            return;
        }

        /*处理关联特效*/
        handleLoadedChildEffect(materialBean);

        /*保存当前使用的特效*/
        useEffectContainer.get(materialBean.getMaterialType()).add(materialBean);
        LogUtil.i(TAG, "完成特效加载前置执行逻辑");
        if (isReleaseFilter) {
            materialBean.setMaterialType(9);
        }

    }

    /**
     * 处理子特效,主要将子特效添加到layerEffectIndexMap容器中
     *
     * @param materialBean 当前特效资源
     */
    private void handleLoadedChildEffect(BaseMaterialBean materialBean) {
        // 层级 1：子特效
        if (materialBean.getLayerType() == 1) {
            String parentMaterialId = materialBean.getParentMaterialId();
            // A child with an empty parent id is not indexed. Otherwise its group is created and
            // put into the map on first use, and the child is appended to it.
            if (!TextUtils.isEmpty(parentMaterialId)) {
                List<BaseMaterialBean> tempList = layerEffectIndexMap.get(parentMaterialId);
                if (CollectionUtil.isEmpty(tempList)) {
                    tempList = new ArrayList<>();
                    layerEffectIndexMap.put(parentMaterialId, tempList);
                }
                tempList.add(materialBean);
                LogUtil.d(TAG, "处理子特效 " + " 父特效ID[" + parentMaterialId + "] 关联到特效组索引 子特效名 [" + materialBean.getAssetTitle() + "]");

            }
        }

    }

    /**
     * 处理已经加载的特效
     *
     * @param materialBean 当前的特效
     * @param isReleaseAll 为 true 时不替换同一主特效下已加载的子特效
     * @return true 终止入栈, false 不能终止入栈
     */
    private boolean handleLoadedEffect(BaseMaterialBean materialBean, boolean isReleaseAll) {
        // Collects the beans the new one replaces and passes them to the release callback. This
        // method itself never removes those beans from useEffectContainer or layerEffectIndexMap.
        int layerType = materialBean.getLayerType();
        int materialType = materialBean.getMaterialType();
        String parentMaterialId = materialBean.getParentMaterialId();
        int parentMaterialType = materialBean.getParentMaterialType();
        /*同一类型特效仅支持一个主特效和多个子特效，替换流程：释放该类型的旧主特效和关联的子特效，加载新的主特效和关联的子特效*/
        List<BaseMaterialBean> replaceEffectList = new ArrayList<>();
        // 层级 0：主特效
        if (layerType == 0) {
            // The main that gets replaced is the most recently stored one, because
            // getCurrentUseMainEffect scans the list from the end.
            BaseMaterialBean currentUseEffect = getCurrentUseMainEffect(materialType);
            if (currentUseEffect == null) {
                /*没有可释放的主特效，直接执行加载*/
                useEffectContainer.get(materialBean.getMaterialType()).add(materialBean);
                // With no main to replace, the bean is stored right away and the callback is not
                // invoked.
                return true;
            }

            /*主特效释放集合中添加当前主特效*/
            replaceEffectList.add(currentUseEffect);
            String parentEffectId = currentUseEffect.getMaterialId();

            /*获取当前主特效的子特效集合，进行释放*/
            List<BaseMaterialBean> childEffects = layerEffectIndexMap.get(parentEffectId);
            // When the old main has no indexed children, only the old main is reported and the new
            // bean is stored here. When it has children, the code falls through, reports the old
            // main together with its children, and returns false so that startLoadEffect stores
            // the new main.
            if (CollectionUtil.isEmpty(childEffects)) {
                /*没有级联释放的子特效，直接执行*/
                useEffectContainer.get(materialBean.getMaterialType()).add(materialBean);
                if (releaseEffectRenderCallBack != null) {
                    releaseEffectRenderCallBack.onReleaseEffectRender(replaceEffectList);
                }
                return true;
            } else {
                /*主特效释放集合中添加当前主特效关联的子特效*/
                replaceEffectList.addAll(childEffects);
            }

        }

        // 层级 1：子特效
        if (layerType == 1) {
            // Siblings are found by scanning this type's in-use list for the same parent id, not
            // by reading layerEffectIndexMap. Objects.equals treats two null parent ids as equal.
            List<BaseMaterialBean> useEffect = useEffectContainer.get(materialBean.getMaterialType());

            // When isReleaseAll is true nothing is collected here, so the callback below receives
            // an empty list.
            if (!isReleaseAll) {
                /*同一个主特效下已加载的子特效执行释放操作*/
                for (BaseMaterialBean child : useEffect) {
                    if (Objects.equals(child.getParentMaterialId(), parentMaterialId)) {
                        replaceEffectList.add(child);
                        LogUtil.i(TAG, "替换主特效资源 [" + child.getAssetTitle() + "]");
                    }
                }
            }

        }

        /*释放子特效或主特效*/
        for (BaseMaterialBean effect : replaceEffectList) {
            LogUtil.i(TAG, "释放特效 [" + effect.getAssetTitle() + "] " + "特效类型 [" + effect.getMaterialType() + "] 主特效ID [" + effect.getParentMaterialId() + "]");
        }

        // Reached for a child, for a main whose old main has children, and for any layer other
        // than 0 or 1, in which case the list is empty. Returning false makes startLoadEffect
        // index and store the bean.
        if (releaseEffectRenderCallBack != null) {
            releaseEffectRenderCallBack.onReleaseEffectRender(replaceEffectList);
        }
        return false;
    }

    /**
     * 完成加载特效
     *
     * @param materialBean 当前特效资源
     */
    public void finishLoadEffect(BaseMaterialBean materialBean) {
        // Only logs; no container changes here.
        LogUtil.d(TAG, "特效加载完成 " + "特效名 [" + materialBean.getAssetTitle() + "]  特效层级 [" + materialBean.getLayerType() + "]");
    }


    /**
     * 重置特效加载，仅记录日志
     *
     * @param renderType 特效渲染类型
     */
    public void resetLoadEffect(int renderType) {
        LogUtil.d(TAG, "重置特效加载完成 " + "特效渲染类型 [" + renderType + "]");

    }

    /**
     * 释放指定特效
     *
     * @param materialId   当前特效ID
     * @param materialType 当前特效类型
     */
    public void releaseLoadEffect(String materialId, int materialType) {
        // Uses the same 9-to-2 mapping as startLoadEffect, so a filter is looked up in the list it
        // was stored in.
        if (materialType == 9) {
            /* 类型 9 按类型 2 存储 */
            materialType = 2;
        }

        List<BaseMaterialBean> materialList = useEffectContainer.get(materialType);
        if (CollectionUtil.isEmpty(materialList)) {
            return;
        }
        /*获取当前要删除的特效*/
        BaseMaterialBean deleteMaterial = null;
        // The first bean with this id becomes the one to delete, and its index entry is cleaned up
        // below. The sweep that follows removes any further copies. For example, releasing A from
        // [A, B, A] removes index 0 here, the sweep then removes the other A, and [B] remains.
        for (int i = 0; i < materialList.size(); i++) {
            BaseMaterialBean material = materialList.get(i);
            if (Objects.equals(materialId, material.getMaterialId())) {
                deleteMaterial = material;
                materialList.remove(i);
                break;
            }
        }

        if (deleteMaterial == null) {
            LogUtil.w(TAG, "未找到需要释放的特效资源 " + " materialId：" + materialId + " materialType:" + materialType);
            return;
        }

        /*移除子特效对索引对象的存储*/
        if (!TextUtils.isEmpty(deleteMaterial.getParentMaterialId())) {
            List<BaseMaterialBean> childEffect = layerEffectIndexMap.get(deleteMaterial.getParentMaterialId());

            if (!CollectionUtil.isEmpty(childEffect)) {
                childEffect.remove(deleteMaterial);
            }

            if (CollectionUtil.isEmpty(childEffect)) {
                layerEffectIndexMap.remove(deleteMaterial.getParentMaterialId());
                LogUtil.d(TAG, "当前特效为子特效，需释放其特效组 主特效ID [" + deleteMaterial.getParentMaterialId() + "]");
            }

        }


        /*移除同ID的剩余特效*/
        if (!CollectionUtil.isEmpty(materialList)) {
            // Walks backwards so that removing index j does not shift entries that are still to be
            // visited.
            for (int j = materialList.size() - 1; j >= 0; j--) {
                BaseMaterialBean baseMaterialBean = materialList.get(j);
                if (Objects.equals(baseMaterialBean.getMaterialId(), materialId)) {
                    materialList.remove(j);
                }
            }
        }


        LogUtil.d(TAG, "释放特效完成 " + "特效名 [" + deleteMaterial.getAssetTitle() + "]  特效层级 [" + deleteMaterial.getLayerType() + "]");

    }

    /**
     * 按照类型释放渲染的特效资源
     *
     * @param materialType 特效资源类型
     * @param isReleaseAll 是否要释放所有相同类型的特效
     */
    public void releaseLoadEffectByType(int materialType, boolean isReleaseAll) {
        if (materialType == 9) {
            /* 类型 9 按类型 2 存储 */
            materialType = 2;
        }

        // Walks the type's list from the end. A bean with a non-empty parent id is either
        // reserved, keeping its index entry, or removed from its group. Main effects skip that
        // step. After that, every unreserved copy of the bean's id is removed from the list.
        List<BaseMaterialBean> materialList = useEffectContainer.get(materialType);
        if (CollectionUtil.isEmpty(materialList)) {
            return;
        }
        List<BaseMaterialBean> reservedEffect = new ArrayList<>();
        for (int i = materialList.size() - 1; i >= 0; i--) {
            /*获取当前要删除的特效*/
            BaseMaterialBean deleteMaterial = materialList.get(i);

            /*移除子特效对索引对象的存储*/
            if (!TextUtils.isEmpty(deleteMaterial.getParentMaterialId())) {
                List<BaseMaterialBean> childEffect = layerEffectIndexMap.get(deleteMaterial.getParentMaterialId());

                // A child whose group is already gone is skipped without touching the list; the
                // clear at the end still removes it.
                if (CollectionUtil.isEmpty(childEffect)) {
                    continue;
                }

                // A child leaves its group only when isReleaseAll is true and its main type equals
                // the mapped type being released.
                if (deleteMaterial.getParentMaterialType() != materialType || !isReleaseAll) {
                    /*父特效类型不匹配或者不需要释放所有特效资源，当前特效不做释放*/
                    reservedEffect.add(deleteMaterial);
                    LogUtil.d(TAG, "当前特效为子特效,主特效类型不匹配，不做释放");
                    continue;
                }

                childEffect.remove(deleteMaterial);

                if (CollectionUtil.isEmpty(childEffect)) {
                    layerEffectIndexMap.remove(deleteMaterial.getParentMaterialId());
                    LogUtil.d(TAG, "当前特效为子特效，需释放其特效组 主特效ID [" + deleteMaterial.getParentMaterialId() + "]");
                }
            }

            /*移除同一个特效的重复数据*/
            if (!CollectionUtil.isEmpty(materialList)) {
                for (int j = materialList.size() - 1; j >= 0; j--) {
                    BaseMaterialBean baseMaterialBean = materialList.get(j);
                    if (Objects.equals(baseMaterialBean.getMaterialId(), deleteMaterial.getMaterialId())
                        && !reservedEffect.contains(baseMaterialBean)) {
                        materialList.remove(j);
                        // Keeps i pointing at the next unvisited bean. Example: with [X, Y, X] and
                        // i = 2, both X entries are removed. The one at index 0 lies before i, so
                        // i drops to 1, and the loop's i-- then visits Y at index 0.
                        if (j < i) {
                            i--;
                        }
                    }
                }
            }

        }
        // The list is emptied no matter what was reserved, so reserving a bean only decides
        // whether it keeps its entry in layerEffectIndexMap.
        materialList.clear();

        LogUtil.d(TAG, "释放[" + materialType + "] 类型特效完成");

    }

    /**
     * 释放二次编辑视频时特效
     */
    public void releaseAllEditVideoEffect() {
        LogUtil.i(TAG, "释放所有二次编辑时特效");
        // Passes each bean's current type. For filters, startLoadEffect set that type back to 9,
        // and releaseLoadEffect maps 9 to 2 again.
        for (int i = editEffectList.size() - 1; i >= 0; i--) {
            BaseMaterialBean materialBean = editEffectList.get(i);
            releaseLoadEffect(materialBean.getMaterialId(), materialBean.getMaterialType());
        }
        // The list is cleared even for beans that releaseLoadEffect could not find.
        editEffectList.clear();

    }

    /**
     * 释放所有特效
     */
    public void releaseAllLoadEffect() {
        // Clearing drops the per-type lists themselves, so loadEffectContainer must run again
        // before the next startLoadEffect adds to them.
        useEffectContainer.clear();
        layerEffectIndexMap.clear();
        loadEffectContainer();
        LogUtil.d(TAG, "释放所有特效数据");

    }

    /**
     * 获取当前正在使用的主特效资源
     *
     * @param materialType 当前需要获取的特效类型
     * @return 当前正在使用的主特效资源
     */
    public BaseMaterialBean getCurrentUseMainEffect(int materialType) {
        // Returns the most recently stored main (layer 0) bean of the type. It returns null when
        // the type has no beans or only children. Type 9 is not mapped here, so filters are found
        // only by asking for type 2.
        List<BaseMaterialBean> materialBeans = useEffectContainer.get(materialType);
        if (CollectionUtil.isEmpty(materialBeans)) {
            return null;
        }
        for (int i = materialBeans.size() - 1; i >= 0; i--) {
            BaseMaterialBean materialBean = materialBeans.get(i);
            if (materialBean.getLayerType() == 0) {
                return materialBean;
            }
        }

        return null;
    }

    /**
     * Holds a single listener; a later call replaces the earlier one, and passing null stops
     * reporting.
     */
    public void setReleaseEffectRenderCallBack(IReleaseEffectRenderCallBack callBack) {
        this.releaseEffectRenderCallBack = callBack;
    }

    public boolean isEditVideoState() {
        return isEditVideoState;
    }

    /**
     * Affects only beans loaded after the change; beans loaded earlier are not added to
     * editEffectList.
     */
    public void setEditVideoState(boolean isEditVideo) {
        this.isEditVideoState = isEditVideo;
    }

}
