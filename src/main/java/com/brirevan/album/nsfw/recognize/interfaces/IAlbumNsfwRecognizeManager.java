package com.brirevan.album.nsfw.recognize.interfaces;

import com.brirevan.album.nsfw.helper.interfaces.IAlbumNsfwDataHelper;
import com.brirevan.album.nsfw.recognize.bean.AlbumNsfwRecognizeBean;
import com.brirevan.album.nsfw.recognize.manager.AlbumNsfwRecognizeManager;
import com.brirevan.album.nsfw.recognize.net.NsfwResult;

import java.util.List;

/**
 * Description : 相册识别
 *
 */
public interface IAlbumNsfwRecognizeManager {
    /**
     * 启动识别
     *
     * @param nsfwPolicy
     * @param mAlbumNsfwDataHelpers
     */
    void startRecognize(int nsfwPolicy, List<IAlbumNsfwDataHelper> mAlbumNsfwDataHelpers);

    /**
     * 停止识别
     */
    void stopRecognize();

    /**
     * 是否正在识别
     */
    boolean isRecognizing();

    /**
     * 是否存在待识别任务
     */
    boolean isExistWaitingTask();


    /**
     * 是否存在待识别&识别中任务
     */
    boolean isExistRecognizingTask();

    /**
     * 获取一条识别任务
     */
    AlbumNsfwRecognizeBean getNewRecognizeTask();


    /**
     * 根据识别结果，批量处理识别结果后的中性/禁图的图
     */
    void dealServerRecognize(NsfwResult nsfwResult);

    /**
     * 识别任务完成后处理
     * 从识别队列移除任务，继续取任务识别
     *
     * @param dataName       数据名称
     * @param dataType       数据类型
     * @param taskTimeStamp  任务启动时间戳
     * @param isRecognizeNsfw 任务是否识别成功
     */
    void recognizeTaskComplete(String dataName, int dataType, long taskTimeStamp, boolean isRecognizeNsfw);

    /**
     * 根据名称从识别中任务中移除任务
     *
     * @param dataName
     * @param dataType
     * @param taskTimeStamp
     */
    void removeTaskFromRecognizingQueue(String dataName, int dataType, long taskTimeStamp);

    /**
     * 任务加入识别队列
     *
     * @param recognizeBean
     */
    void addTaskToRecognizingQueue(AlbumNsfwRecognizeBean recognizeBean);

    /**
     * 当前识别队列满了吗？
     *
     * @param maxSize
     */
    boolean isRecognizeQueueFull(int maxSize);


    /**
     * 注册识别结果监听器 监听识别结果
     *
     * @param listener
     */
    void registerListener(AlbumNsfwRecognizeManager.IAlbumNsfwRecognizeListener listener);

    /**
     * 注销识别结果监听器
     *
     * @param listener
     */
    void unregisterListener(AlbumNsfwRecognizeManager.IAlbumNsfwRecognizeListener listener);

    /**
     * 处理重复识别
     *
     * @param recognizeBean
     */
    void dealDataRepeatRecognize(AlbumNsfwRecognizeBean recognizeBean);

    /**
     * 处理不识别的数据
     *
     * @param recognizeBean
     */
    void dealDataCannotRecognize(AlbumNsfwRecognizeBean recognizeBean);
}
