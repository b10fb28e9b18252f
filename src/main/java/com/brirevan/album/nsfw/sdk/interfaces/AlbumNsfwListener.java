/*
 * Callback contract for recognition results (classification plus authorization flag) and unlock
 * results, each tied to a data key.
 */
package com.brirevan.album.nsfw.sdk.interfaces;

public interface AlbumNsfwListener {

    void recognizeResultCallback(String nsfwDataUniqueKey, int nsfwClassify, boolean isAuthorized);

    void unlockResultCallback(String nsfwDataUniqueKey, int originalAuthorized);
}
