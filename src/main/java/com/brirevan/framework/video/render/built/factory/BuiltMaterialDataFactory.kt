/*
 * Builds BaseMaterialBean records for bundled xtc assets. The three methods differ only in
 * materialType: 2 for face, 1 for video and 3 for filter, the same codes that
 * BuiltEffectFactory.generate switches on. Path, id, title, preview URL, asset type and sdk name
 * are set identically, and each call returns a new bean.
 */
package com.brirevan.framework.video.render.built.factory

import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean
import com.brirevan.framework.video.render.constant.ProductionConstant

object BuiltMaterialDataFactory {

    fun createFaceEffectData(materialId: String,assetPath: String,title: String,previewUrl: String): BaseMaterialBean{
        val materialBean = BaseMaterialBean()
        materialBean.assetPath = assetPath
        materialBean.materialId = materialId
        materialBean.assetType = ProductionConstant.assetType.TYPE_XTC_ASSET
        // Code 2 matches the face branch in BuiltEffectFactory.generate.
        materialBean.materialType = 2
        materialBean.sdkName = "xtc"
        materialBean.assetTitle = title
        materialBean.previewUrl = previewUrl
        return materialBean
    }

    fun createVideoEffectData(materialId: String,assetPath: String,title: String,previewUrl: String): BaseMaterialBean{
        val materialBean = BaseMaterialBean()
        materialBean.assetPath = assetPath
        materialBean.materialId = materialId
        materialBean.assetType = ProductionConstant.assetType.TYPE_XTC_ASSET
        // Code 1 matches the sticker branch of the factory.
        materialBean.materialType = 1
        materialBean.sdkName = "xtc"
        materialBean.assetTitle = title
        materialBean.previewUrl = previewUrl
        return materialBean
    }

    fun createFilterEffectData(materialId: String,assetPath: String,title: String,previewUrl: String): BaseMaterialBean{
        val materialBean = BaseMaterialBean()
        materialBean.assetPath = assetPath
        materialBean.materialId = materialId
        materialBean.assetType = ProductionConstant.assetType.TYPE_XTC_ASSET
        // Code 3 leads the factory to build a filter effect.
        materialBean.materialType = 3
        materialBean.sdkName = "xtc"
        materialBean.assetTitle = title
        materialBean.previewUrl = previewUrl
        return materialBean
    }
}
