/*
 * Builds the list of selfie masks offered by the camera, choosing one of two fixed catalogues
 * according to the watch's region. getMaskDatas is the only public entry point and delegates to
 * one of two private builders. Each PhotoMask is built from three drawable resource IDs. The
 * builders keep no state, so every call constructs new objects.
 */
package com.brirevan.camera.app.util;

import com.brirevan.camera.app.R;
import com.brirevan.camera.app.module.takephoto.bean.PhotoMask;
import com.brirevan.utils.system.WatchModelUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @description 分别获取国内、国际手表的表情包
 * <ul>
 *     <li>区域为 ID、TH、MY 时，国际化表情包</li>
 *     <li>其余为中国表情包</li>
 * </ul>
 */
public class MaskManager {

    /**
     * Each call returns a new list, so callers may reorder or remove entries without affecting
     * later calls.
     */
    public static List<PhotoMask> getMaskDatas() {
        // The checks short-circuit, so a match on the first region code skips the remaining
        // isRegion calls.
        if (WatchModelUtil.isRegion("ID") ||
                WatchModelUtil.isRegion("TH") ||
                WatchModelUtil.isRegion("MY")) {
            return getInternationalMaskDatas();
        } else {
            // Any region other than the three tested, including one matching none of them, falls
            // through to this catalogue.
            return getChinaMaskDatas();
        }
    }

    /**
     * Returns ten masks: the new-year entries come last, at indices 7 to 9.
     */
    private static List<PhotoMask> getChinaMaskDatas() {
        // Wrapping Arrays.asList in an ArrayList makes the result resizable; the bare
        // Arrays.asList view would throw on add or remove.
        return new ArrayList<>(Arrays.asList(
                new PhotoMask(R.drawable.selfie_mofa_rabbit, R.drawable.selfie_mofa_rabbit_guide, R.drawable.selfie_mofa_rabbit_small),
                new PhotoMask(R.drawable.selfie_mofa_tycoon, R.drawable.selfie_mofa_tycoon_guide, R.drawable.selfie_mofa_tycoon_small),
                new PhotoMask(R.drawable.selfie_mofa_clown, R.drawable.selfie_mofa_clown_guide, R.drawable.selfie_mofa_clown_small),
                new PhotoMask(R.drawable.selfie_mofa_table, R.drawable.selfie_mofa_table_guide, R.drawable.selfie_mofa_table_guide_small),
                new PhotoMask(R.drawable.selfie_mofa_emperor, R.drawable.selfie_mofa_emperor_guide, R.drawable.selfie_mofa_emperor_small),
                new PhotoMask(R.drawable.selfie_mofa_kur, R.drawable.selfie_mofa_kur_guide, R.drawable.selfie_mofa_kur_small),
                new PhotoMask(R.drawable.selfie_mofa_blue, R.drawable.selfie_mofa_blue_guide, R.drawable.selfie_mofa_bluer_small),
                new PhotoMask(R.drawable.selfie_mofa_new_year_1, R.drawable.selfie_mofa_new_year_1_guide, R.drawable.selfie_mofa_new_year_1_small),
                new PhotoMask(R.drawable.selfie_mofa_new_year_2, R.drawable.selfie_mofa_new_year_2_guide, R.drawable.selfie_mofa_new_year_2_small),
                new PhotoMask(R.drawable.selfie_mofa_new_year_3, R.drawable.selfie_mofa_new_year_3_guide, R.drawable.selfie_mofa_new_year_3_small)
        ));
    }

    /**
     * Returns twelve masks, which share indices 0–3, 5 and 6 with the China list, so a
     * position-based selection maps to the same mask in both lists only at those indices.
     */
    private static List<PhotoMask> getInternationalMaskDatas() {
        // Index 4 holds technology here where the China list has emperor, and the new-year masks
        // are replaced by five others.
        return new ArrayList<>(Arrays.asList(
                new PhotoMask(R.drawable.selfie_mofa_rabbit, R.drawable.selfie_mofa_rabbit_guide, R.drawable.selfie_mofa_rabbit_small),
                new PhotoMask(R.drawable.selfie_mofa_tycoon, R.drawable.selfie_mofa_tycoon_guide, R.drawable.selfie_mofa_tycoon_small),
                new PhotoMask(R.drawable.selfie_mofa_clown, R.drawable.selfie_mofa_clown_guide, R.drawable.selfie_mofa_clown_small),
                new PhotoMask(R.drawable.selfie_mofa_table, R.drawable.selfie_mofa_table_guide, R.drawable.selfie_mofa_table_guide_small),
                new PhotoMask(R.drawable.selfie_mofa_technology, R.drawable.selfie_mofa_technology_guide, R.drawable.selfie_mofa_technology_small),
                new PhotoMask(R.drawable.selfie_mofa_kur, R.drawable.selfie_mofa_kur_guide, R.drawable.selfie_mofa_kur_small),
                new PhotoMask(R.drawable.selfie_mofa_blue, R.drawable.selfie_mofa_blue_guide, R.drawable.selfie_mofa_bluer_small),
                new PhotoMask(R.drawable.selfie_mofa_shy, R.drawable.selfie_mofa_shy_guide, R.drawable.selfie_mofa_shy_small),
                new PhotoMask(R.drawable.selfie_mofa_panda, R.drawable.selfie_mofa_panda_guide, R.drawable.selfie_mofa_panda_small),
                new PhotoMask(R.drawable.selfie_mofa_devil, R.drawable.selfie_mofa_devil_guide, R.drawable.selfie_mofa_devil_small),
                new PhotoMask(R.drawable.selfie_mofa_elf, R.drawable.selfie_mofa_elf_guide, R.drawable.selfie_mofa_elf_small),
                new PhotoMask(R.drawable.selfie_mofa_mouth, R.drawable.selfie_mofa_mouth, R.drawable.selfie_mofa_mouth_small)
        ));
    }
}
