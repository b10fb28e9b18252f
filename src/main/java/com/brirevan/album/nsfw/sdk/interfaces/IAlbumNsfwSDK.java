/*
 * Control contract for adult-content recognition: start and stop recognition, unlock data, report
 * per-key results, create data keys, roll data back, and register listeners that receive
 * AlbumNsfwListener callbacks.
 */
package com.brirevan.album.nsfw.sdk.interfaces;

public interface IAlbumNsfwSDK {

    void startRecognize(int priority);

    void unlockData(String log);

    void updateNsfwResult(String nsfwUniqueDataKey, boolean isFailed);

    /**
     * 注册成人识别结果事件监听器
     */
    void registerListener(AlbumNsfwListener albumNsfwListener);

    /**
     * 反注册成人识别结果事件监听器
     */
    void unregisterListener(AlbumNsfwListener albumNsfwListener);

    void stopRecognize();

    String createNsfwDataUniqueKey(String data);

    void rollBackNsfwData();
}
