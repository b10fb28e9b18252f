/*
 * Maps numeric expression types to short Chinese labels, and turns a smile confidence into a level
 * from 0 to 10 using fixed score bands.
 */
package com.brirevan.framework.video.render.built.effect

object EmojiUtils {

    /**
     * 根据表情类型获取表情描述
     */
    fun getFaceTypeTips(perType: Int): String {
        // Any value other than 1 through 6, including 0 or a negative number, falls to the neutral
        // label.
        return when (perType) {
            1 -> "咧嘴笑"
            2 -> "微笑"
            3 -> "嘟嘴"
            4 -> "惊讶"
            5 -> "生气"
            6 -> "伤心"
            else -> "中性"
        }
    }


    /**
     *  获取笑脸值等级
     *  type为1时返回10，为2时按分数区分等级，其余类型返回0
     */
    fun getSmileScoreLevel(type:Int, confidence:Float):Int{
        if (1 == type) {
            return 10
        } else if (2 == type) { // 对比分数，得出笑脸等级
            // The bands are 5 points wide from 45 upward. For example, 62.3 gives 5, 79.9 gives 8,
            // and anything at or above 80 gives 9.
            if (confidence < 45) {
                return 1
            } else if (confidence >= 45 && confidence < 50) {
                return 2
            } else if (confidence >= 50 && confidence < 55) {
                return 3
            } else if (confidence >= 55 && confidence < 60) {
                return 4
            } else if (confidence >= 60 && confidence < 65) {
                return 5
            } else if (confidence >= 65 && confidence < 70) {
                return 6
            } else if (confidence >= 70 && confidence < 75) {
                return 7
            } else if (confidence >= 75 && confidence < 80) {
                return 8
            } else if (confidence >= 80) {
                return 9
            }
        }
        // This also covers a NaN confidence with type 2, because every comparison above is false
        // and none of the branches returns.
        return 0;
    }

}
