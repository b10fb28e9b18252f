/*
 * Mutable record of a built-in effect's id, kind code and render sample type.
 */
package com.brirevan.framework.video.render.built.factory

data class GenerateInfo(var id: String? = null,var type: Int = 0,var renderSampleType: Int = 0)
