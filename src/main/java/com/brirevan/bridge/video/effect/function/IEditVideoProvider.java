package com.brirevan.bridge.video.effect.function;

import com.brirevan.common.effect.data.bean.edit.BackRunBean;
import com.brirevan.common.effect.data.bean.edit.BaseVideoData;
import com.brirevan.common.effect.data.bean.edit.ChangeSpeedBean;
import com.brirevan.common.effect.data.bean.edit.CompoundCaptionTextBean;
import com.brirevan.common.effect.data.bean.edit.EditTextBean;
import com.brirevan.common.effect.data.bean.edit.MusicInfoBean;
import com.brirevan.common.effect.data.bean.edit.TimeLineDataBean;
import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.common.effect.data.interfaces.GenerateVideoCallback;
import com.brirevan.common.effect.data.interfaces.ISurfaceVideoController;
import com.brirevan.common.effect.data.interfaces.IVirtualVideoEffectRender;

import java.util.List;

/**
 * <p>视频编辑的组件接口</p>
 */
public interface IEditVideoProvider {

    /**
     * <p>设置视频编辑状态数据<p/>
     * <p>必须传入，否则会崩溃<p/>
     * @param videoData 相应视频数据
     * @return false-参数错误 true-参数正常
     */
    boolean setVideoData(BaseVideoData videoData);

    /**
     *<p>同步生成视频文件（带声音）</p>
     * @param videoPath 视频生成路径
     * @return false-参数有误 true-任务开启，最终回调需要看回调方法
     */
    boolean generateVideo(String videoPath);

    /**
     *<p>同步生成视频文件（不带声音）</p>
     * @param videoPath 视频生成路径
     * @return false-参数有误 true-任务开启，最终回调需要看回调方法
     */
    boolean generateVideoWithNoVoice(String videoPath);

    /**
     * <p>备份相应时间线数据</p>
     * <p>Q:有什么用？</p>
     * <p>A:获取多视频合并数据，阻塞编辑，等待并合成完毕后，
     * 由于进入相应视频后需要根据view初始化时间线，因此需要保存</p>
     */
    void backUpEditData();

    /**
     * <p>还原备份的时间线数据</p>
     * <p>A:获取多视频合并数据，阻塞编辑，等待并合成完毕后，
     * 由于进入相应视频后需要根据view初始化时间线，因此需要保存。退出阻塞条件的话重新赋值</p>
     */
    void restoreBackUpEditData();

    /**
     * <p>停止生成视频</p>
     * <p>一般用在多视频合成中</p>
     * @return 停止是否有效
     */
    boolean stopGenerateVideo();

    /**
     * <p>获取所支持的变速数据内容</p>
     * @return base视频变速的编辑内容
     */
    List<BaseMaterialBean> getSupportChangeSpeedData();

    /**
     * <p>获取所支持的编辑文本数据内容</p>
     * @return base视频编辑的文本内容
     */
    List<BaseMaterialBean> getSupportEditTextData();

    /**
     * <p>获取所支持的倒放数据内容</p>
     * @return base视频倒放的编辑内容
     */
    List<BaseMaterialBean> getSupportBackRunData();

    /**
     * <p>添加或替换音乐<p/>
     * <p>分为video内部加入，分离或多片段需要外部加入<p/>
     * @param musicData 音乐信息内容
     * @return false-无效数据 true-成功
     */
    boolean appendMusic(MusicInfoBean musicData);

    /**
     * <p>设置视频变速</p>
     * @param changeSpeedData 视频变速数据
     * @return false-无效数据 true-成功
     */
    boolean setVideoChangeSpeed(ChangeSpeedBean changeSpeedData);

    /**
     * <p>设置文本内容</p>
     * @param editTextData 编辑文本的数据
     * @return false-无效数据 true-成功
     */
    boolean setVideoTextContent(EditTextBean editTextData);

    /**
     * <p>设置视频放倒数据内容</p>
     * @param backRunData 视频倒放
     * @return false-无效数据 true-成功
     */
    boolean setVideoBackRun(BackRunBean backRunData);

    /***
     * <p>设置复合字幕内容</p>
     * @return false-无效数据 true-成功
     */
    boolean setCompoundCaption(CompoundCaptionTextBean compoundCaptionData);

    /**
     * <p>删除已添加的编辑文本内容</p>
     * <p>以流的形式添加文本</p>
     * @return false-非法操作 true-成功
     */
    boolean removeVideoTextContent();

    /**
     * <p>删除添加的音频<p/>
     * <p>以存在添加音乐</p>
     * @return false-非法 true-删除成功
     */
    boolean removeMusic();

    /**
     * <p>获取曾经设定过的编辑数据</p>
     * <p>当时基础视频的数据时才可以被获取 eg. setVideoData</p>
     * @return 编辑视频的数据
     */
    TimeLineDataBean getEditData();

    /**
     * <p>设置视频生成监听</p>
     * @param generateVideoCallback 生成视频回调
     */
    void setGenerateVideoCallback(GenerateVideoCallback generateVideoCallback);

    /**
     * <p>获取是否正在生成视频？</p>
     * @return false-否 true-是
     */
    boolean isGeneratingVideo();

    /**
     * <p>根据标识获取编辑的数据</p>
     * <p>加入1个就不用break了</p>
     * @param type 1-倒放的数据 2-变速的数据 3-视频编辑文本的数据
     * @return res，一般状态下只存在1个
     */
    BaseMaterialBean queryCurrentUseEditData(int type);

    /**
     * <p>释放相应的编辑视频控制器</p>
     * <p>不同的组件在关闭对应视频数据/切换新的视频文件 类似基础视频数据被停止的时机调用</p>
     */
    void releaseController();

    /**
     * <p>清空时间线数据</p>
     * <p>一般是多视频合成的需求，每次生成都要建立在之前修改timeline的基础上，如果突然修改timeline
     * 的分辨率，则很可能带来合成失败的问题</p>
     */
    void clearTimeLineData();

    /**
     * <p>设置render的Surface<p/>
     * <p>兼容其他SDK</p>
     * @param virtualRenderSurface render surface
     */
    void setVirtualRenderSurface(ISurfaceVideoController virtualRenderSurface);

    /**
     * <p>设置虚拟render<p/>
     * <p>兼容其他SDK</p>
     * @param virtualVideoEffectRender virtual render
     */
    void setVirtualVideoEffectRender(IVirtualVideoEffectRender virtualVideoEffectRender);

    /**
     * <p>设置render环境</p>
     * @param levelKey 具体config返回
     */
    void setRenderEnv(String levelKey);
}
