/*
 * Holds names that the ORMLite beans and queries share: the database file, the two table names
 * used by the beans' @DatabaseTable annotations, and column names equal to the bean field names,
 * which ORMLite uses as default column names.
 */
package com.brirevan.framework.video.render.dao.constant;

/**
 * 数据库表结构常量
 */
public interface TableConstant {
    String DATABASE_NAME = "db_xtc_render_effect.db";

    /**
     * 数据库表名
     */
    interface DbName {
        String TB_SEQUENCE_EFFECT = "tb_xtc_effect";
        String TB_RENDER_PACKAGE = "tb_xtc_render_package";
    }


    interface ColumnName {
        /**
         * 素材ID
         */
        String MATERIAL_ID = "materialId";
        /**
         * 名称
         */
        String NAME = "name";

        /**
         * 所属合成特效的素材id
         */
        String BELONG_EFFECT_ID = "belongSequenceEffectId";

    }
}
