package com.brirevan.framwork.video.basis.window.surface

/**
 * 无上屏View的渲染控制器：渲染链由视频编辑侧通过textureRenderDelegate离屏驱动
 */
class VirtualRenderController : TextureVideoViewController(null)
