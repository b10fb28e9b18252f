/*
 * Holds one process-wide list of data helpers and looks up a helper by data type.
 */
package com.brirevan.album.nsfw.sdk;

import com.brirevan.album.nsfw.helper.interfaces.IAlbumNsfwDataHelper;

import java.util.ArrayList;
import java.util.List;

public class AlbumNsfwDataHelperSet {

    private static List<IAlbumNsfwDataHelper> sDataHelpers = new ArrayList<>();

    public static void registerHelpers(List<IAlbumNsfwDataHelper> dataHelpers) {
        // The list reference is kept as passed, not copied.
        sDataHelpers = dataHelpers;
    }

    public static List<IAlbumNsfwDataHelper> getDataHelpers() {
        return sDataHelpers;
    }

    public static IAlbumNsfwDataHelper getDataHelperByType(int dataType) {
        for (IAlbumNsfwDataHelper dataHelper : sDataHelpers) {
            // With duplicate types, the first match in list order wins; if nothing matches, null
            // is returned.
            if (dataHelper.getDataType() == dataType) {
                return dataHelper;
            }
        }
        return null;
    }

}
