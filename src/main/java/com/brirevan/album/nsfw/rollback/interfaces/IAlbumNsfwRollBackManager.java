package com.brirevan.album.nsfw.rollback.interfaces;

import com.brirevan.album.nsfw.helper.interfaces.IAlbumNsfwDataHelper;
import com.brirevan.album.nsfw.rollback.bean.AlbumNsfwRollBackBean;
import com.brirevan.album.nsfw.rollback.manager.AlbumNsfwRollBackManager;

import java.util.List;

/**
 * Implemented by a process-wide singleton. The waiting queue is filled on a background handler
 * thread, and listener callbacks run under a class-level lock, so listeners should not block or
 * call back into register or unregister from another thread while waiting on it.
 */
public interface IAlbumNsfwRollBackManager {

    /**
     * 开始请求数据回退<br/>
     *
     * @param list 数据帮助类列表 {@link IAlbumNsfwDataHelper}
     *             <p>
     *             列表中的 IAlbumNsfwDataHelper 子类应该是不同种类的数据帮助类<br/>
     */
    void startRollBack(List<IAlbumNsfwDataHelper> list);

    /**
     * 增加数据回退回调监听器<br/>
     *
     * @param listener 添加的监听器
     */
    void registerListener(AlbumNsfwRollBackManager.IAlbumNsfwRollBackListener listener);

    /**
     * 移除数据回退回调监听器<br/>
     *
     * @param listener 移除的监听器
     */
    void unregisterListener(AlbumNsfwRollBackManager.IAlbumNsfwRollBackListener listener);

    /**
     * 请求回退是否正在运行 <br/>
     *
     * @return true 请求回退正在运行 <br/>
     * false 请求回退没有运行
     */
    boolean isRollBacking();

    /**
     * 检测识别中的队列是否已满
     *
     * @return true 识别中的队列已满，不能增加新的任务 <br/>
     * false 识别中的队列不满，可以增加新的任务
     */
    boolean isRollBackingQueueFull();

    /**
     * 检测等待中的队列是否有任务
     *
     * @return true 等待中的队列存在任务，尚未开始<br/>
     * false 等待中的队列不存在任务
     */
    boolean isExistWaitingTask();

    /**
     * 检测进行中的队列是否有任务
     *
     * @return true 进行中的队列有任务，正在进行<br/>
     * false 进行中的队列不存在任务
     */
    boolean isExistRollBackingTask();

    /**
     * 从等待队列中取出一个任务
     *
     * @return {@link AlbumNsfwRollBackBean} 如果等待队列不存有任务，返回 null
     */
    AlbumNsfwRollBackBean getNewRollBackDataFromWaitingQueue();

    /**
     * 添加一个任务到进行中队列
     *
     * @param albumNsfwRollBackBean 添加的任务
     */
    void addTaskToRollBackingQueue(AlbumNsfwRollBackBean albumNsfwRollBackBean);

    /**
     * 从进行中队列中移除一个任务
     *
     * @param albumNsfwRollBackBean 移除的任务
     */
    void removeTaskFromRollBackingQueue(AlbumNsfwRollBackBean albumNsfwRollBackBean);

    /**
     * 处理数据回退错误的情况
     *
     * @param albumNsfwRollBackBean 出错的数据
     */
    void dealDataRollBackError(AlbumNsfwRollBackBean albumNsfwRollBackBean);

    /**
     * 处理任务回退完成的情况<br/>
     * 将回退完成的任务回调给各个监听器<br/>
     *
     * @param albumNsfwRollBackBean 数据回退完成后任务的信息
     */
    void dealRollBackTaskComplete(AlbumNsfwRollBackBean albumNsfwRollBackBean);

    /**
     * 处理队列回退完成的情况<br/>
     * 对外发出回退完成信号<br/>
     * 请不要在此时继续添加等待序列，应当在结束之后重新去调 startRollBack 方法
     */
    void dealRollBackFinish();
}
