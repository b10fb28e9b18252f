/*
 * Contract for rendering timeline material effects through a surface controller supplied
 * beforehand, and for releasing that rendering afterwards.
 */
package com.brirevan.common.effect.data.interfaces

import com.brirevan.common.effect.data.bean.edit.TimeLineMaterialBean

interface IVirtualVideoEffectRender {
    fun setVirtualSurfaceController(surfaceVideoController: ISurfaceVideoController)
    fun renderEditVideoEffect(timeLineMaterialBean: TimeLineMaterialBean)
    fun releaseRender()
}
