package com.brirevan.video.effect.sdk.intfaces

import android.content.Context
import com.brirevan.bridge.video.effect.function.IVideoSmartProvider
import com.brirevan.common.effect.data.bean.edit.BackRunBean
import com.brirevan.common.effect.data.bean.edit.BaseVideoData
import com.brirevan.common.effect.data.bean.edit.ChangeSpeedBean
import com.brirevan.common.effect.data.bean.edit.CompoundCaptionTextBean
import com.brirevan.common.effect.data.bean.edit.EditTextBean
import com.brirevan.common.effect.data.bean.edit.MusicInfoBean
import com.brirevan.common.effect.data.bean.edit.TimeLineDataBean
import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean
import com.brirevan.common.effect.data.bean.effect.ExpandEventBean
import com.brirevan.common.effect.data.interfaces.EffectResourceModelUpdateListener
import com.brirevan.common.effect.data.interfaces.GenerateVideoCallback
import com.brirevan.common.effect.data.interfaces.LoadEffectHasPromptListener

/**
 *   视频特效渲染，所有能力的入口
 *
 *   注：
 *   1. 当基础相关的能力没有执行成功的情况下，不再继续往下执行，怎么成功？答：实现[IXtcEffectRenderContextLoaderListener]这个接口
 *      1.1 [initSdk]
 *      1.2 [setVideoData]
 *      1.3 [loadEffectSync]
 *      1.4 [linkPageUseSdkCount]
 *   2. [linkPageUseSdkCount]必须在开始调用时执行，否则接口内部初始化的任务会不彻底且出现异常
 *   3. [unLinkPageUseSdkCount]必须在结束调用时执行，否则接口内部会出现内存一直得不到释放的问题，包括各种线程
 *
 */
interface IXtcEffectRenderContext {

    /**
     * 初始化sdk
     *
     * @param context 上下文
     * @return true为成功
     */
    fun initSdk(context: Context?, isSyncUpdate: Boolean = false, renderEnv: String = "xtc"): Boolean

    /**
     * 记录使用到特效sdk的页面进入，防止sdk使用计数异常的问题
     *
     * @param pageName 页面的名称
     * @MainThread 注：需求在主线程中调用
     */
    fun linkPageUseSdkCount(pageName: String?)

    /**
     * 记录使用到特效sdk的页面退出，防止sdk使用计数异常的问题
     *
     * @param pageName 页面的名称
     * @MainThread 注：需求在主线程中调用
     */
    fun unLinkPageUseSdkCount(pageName: String?)

    /**
     * 初始化人脸检测引擎，[startFaceRecognition]依赖于它
     *
     * 注意：本创建将在定制的页面线程中使用，若出现卡顿请注意
     *
     * @param context 上下文
     * @param humanDetectionListener 人脸识别回调接口
     */
    fun initHumanDetection(context: Context?, humanDetectionListener: IVideoSmartProvider.IHumanDetectionListener?)

    /**
     * 加载所有的特效素材，如果已经加载可以调用该方法，接口内部会进行判断的
     *
     * @param loadEffectHasPromptListener 加载特效的监听
     */
    fun loadAllEffect(loadEffectHasPromptListener: LoadEffectHasPromptListener?)

    /**
     * 加载效果
     *
     * @param materialBean 效果对象
     * @param loadEffectHasPromptListener 非空说明显示等待，无则使用系统默认的弹框
     *
     * @MainThread 注：需求在主线程中调用
     *
     * @return true为成功
     *
     * 注：由于加载组件的时候，需要登陆才能使用，所以该接口内部已包含首先需要登陆的操作，所以请先引入egs组件进行登陆
     */
    fun loadEffect(materialBean: BaseMaterialBean, loadEffectHasPromptListener: LoadEffectHasPromptListener? = null): Boolean

    /**
     * 加载效果(同步方法，使用前必须要先调用[loadEffect]方法)
     *
     * @param materialBean 效果对象
     * @param loadEffectHasPromptListener 非空说明显示等待，无则使用系统默认的弹框
     *
     * @MainThread 注：需求在主线程中调用
     *
     * @return true为成功
     *
     * 注：由于加载组件的时候，需要登陆才能使用，所以该接口内部已包含首先需要登陆的操作，所以请先引入egs组件进行登陆
     */
    fun loadEffectSync(materialBean: BaseMaterialBean, loadEffectHasPromptListener: LoadEffectHasPromptListener? = null): Boolean

    /**
     * 安装组件，请不要在主线程执行，方法会阻塞
     *
     * 注：请在明确需要使用特效素材的时候，执行该方法，如果想进行错峰的话，可以先执行同步安装
     *
     * @param materialBean 效果对象
     * @param isSyncUpdate 是否同步更新素材
     */
    fun installAssetPackage(materialBean: BaseMaterialBean, isSyncUpdate: Boolean)


    /**
     * 设置生成视频的大小
     */
    fun setOutputVideoSize(outputSize: IntArray)

    /**
     * 设置视频数据
     *
     * @param sourceVideoData 视频对象
     *
     * @return true为成功
     *
     * 注：避免多线程的调用
     */
    fun <T> setVideoData(sourceVideoData: BaseVideoData<T>?): Boolean

    /**
     * 设置渲染的环境数据
     *
     * 注：该接口获取目的是给render的模块，其在执行渲染的时候，处理对应的逻辑
     *
     * 此接口主要目的，是给presenter的调用，防止task出现问题后的补偿机制
     *
     * @param renderEnv 渲染环境，可取值于： [AppConstants.EffectRenderEnv]，具体影子请看注释
     */
    fun setRenderEnv(renderEnv: String)

    /**
     * 触发前置的录制事件
     */
    fun triggerEffectWithRecordEvent()

    /**
     * 触发前置的点击事件
     */
    fun triggerEffectWithClickEvent()

    /**
     * 获取当前的基础素材类型
     *
     * 注：
     * 1. 不是只获取正在使用的素材的类型，主要目的是当正在使用的素材对象被异常释放的情况下，也能返回该值
     * 2. 如果此时的视频是使用组件中的素材生成的，那么返回其对应的类型，如果是使用直接输入文件路径的方式，这返回的是视频本身
     *
     * @return 可取值于 [AppConstants.Video2VideoType] 中
     */
    fun getCurrentBaseMaterialType(): Int

    /**
     * 查询当前正在使用的编辑资源对象
     *
     * @param materialType 素材类型
     *
     * @return 返回当前对应类型的素材对象
     *
     * 注：
     * 1. 入参中的类型必须是视频框架中的类型，可参考：[AppConstants.BaseMaterialType]
     * 2. 返回的对象为正在使用的特效对象，如果该类型上没有使用特效，返回的会是一个全空的[BaseMaterialBean]对象
     */
    fun queryCurrentUseEffect(materialType: Int): BaseMaterialBean?

    /**
     * 查询当前素材导致视频发生的编辑事件
     *
     * 注：如果没有命中的类型则返回全空的[BaseMaterialBean]
     */
    fun queryCurrentUseEditData(materialType: Int): BaseMaterialBean {
        // Default body so implementers need not override it; it always hands back a fresh empty
        // BaseMaterialBean, which callers must read as "no edit data for this type", never as a
        // failure.
        return BaseMaterialBean()
    }

    /**
     * 释放所有特效资源
     *
     * @return 是否成功 true:成功
     */
    fun releaseAllEffect(): Boolean

    /**
     * 即时释放所有特效资源，会导致界面卡顿，注意
     */
    fun momentReleaseAllEffect(): Boolean

    /**
     * 重置所有的特效资源，为了视频不出现卡顿现象重置，可以采用异步方式实现
     */
    fun resetAllEffect()

    /**
     * 释放指定类型的特效资源
     *
     * @param materialType 释放的类型[AppConstants.BaseMaterialType]
     *
     * @return true:成功
     */
    fun releaseEffectByType(materialType: Int): Boolean

    /**
     * 释放指定类型集合的特效资源
     *
     * @param materialType 指定类型集合
     *
     * @return true:成功
     */
    fun releaseEffectByType(materialType: List<Int>): Boolean

    /**
     * 重置指定类型的特效资源
     *
     * @param materialType 重置的类型[AppConstants.BaseMaterialType]
     */
    fun resetEffectByType(materialType: Int)

    /**
     * 对编辑中的视频开启特效渲染（倒放数据用[enableEditBackRunVideoEffect]）
     */
    fun <T> enableEditVideoEffect(videoData: BaseVideoData<T>?): Boolean

    fun <T> enableEditBackRunVideoEffect(videoData: BaseVideoData<T>?): Boolean

    fun disableEditVideoEffect(): Boolean

    /**
     * 开始生成视频，同一时间只能有一个生成任务
     *
     * @param outputFilePath 生成的视频文件路径,可以放在 [FilePathConstants.getXtcEffectCacheVideoPath] 目录下
     *
     * @return true:成功
     */
    fun generateVideo(outputFilePath: String?): Boolean

    /**
     * 开始生成无声视频，同一时间只能有一个生成任务（该接口用户可选）
     *
     * @param outputFilePath 生成的视频文件路径,可以放在 [FilePathConstants.getXtcEffectCacheVideoPath] 目录下
     *
     * @return true:成功
     */
    fun generateVideoWithNoVoice(outputFilePath: String?): Boolean

    /**
     * 停止生成视频
     *
     * @return 是否成功(由于并不是同步的方式，所以当成功时不表示就真的停止了，请等待结果)
     */
    fun stopGenerateVideo(): Boolean

    /**
     * 查询当前是否在生成视频
     *
     * @return 是否在生成视频 true:在生成视频
     */
    fun isGeneratingVideo(): Boolean

    /**
     * 开始人脸识别
     * 注意：本方法将在 调用initHumanDetection 初始化的线程中完成，并不需要主动切线程
     * @return true:成功
     */
    fun startFaceRecognition(): Boolean

    /**
     * 停止人脸识别
     *
     * @return true:成功
     */
    fun stopFaceRecognition(): Boolean

    /**
     * 开始表情识别
     * 注意：本方法将在 调用initHumanDetection 初始化的线程中完成，并不需要主动切线程
     * @param allExpressionType 当前正在使用的素材的脸部标签
     * @return true:成功
     */
    fun startExpressionRecognition(allExpressionType: Set<Int>): Boolean

    /**
     * 停止表情识别
     * @return true:成功
     */
    fun stopExpressionRecognition(): Boolean

    /**
     * 设置视频变速编辑参数
     * 注：
     * 1，ChangeSpeedBean中的变量仅为和生成视频相关功能的入参声明，不会被视频编辑组件使用到，因此，没有必要进行对象的拷贝
     * 2，视频为了处理音乐的速度，实际上非常耗时，因此在完成渲染的状况下，非必要不要进行修改该参数设置，会出现鬼畜相关的问题
     * 3，执行的前提为SDK初始化，否则失败
     *
     * @param changeSpeedBean 变速参数
     *
     * @return 是否成功
     * */
    fun setVideoChangeSpeed(changeSpeedBean: ChangeSpeedBean?): Boolean

    /**
     * 获取变速编辑数据
     *
     * 注：
     * 1、多次执行返回的不一定是同一个对象，但内容是相同的，修改对象内容干预sdk的功能，一定不要保留对象的索引！！！
     * 2、获取的对象是复制的，获取后更新变量也不会影响到sdk效果变化，所以非必要更新数据，请不要去调用
     * 3、当前执行成功前提：变速功能被启用过；否则失败
     *
     * @return 变速数据
     */
    fun getSupportChangeSpeedData(): MutableList<BaseMaterialBean?>?

    /**
     * 设置视频字幕编辑参数
     * 注：
     * 1，EditTextBean中的变量仅为和生成视频相关功能的入参声明，不会被视频编辑组件使用到，因此，没有必要进行对象的拷贝
     * 2，执行的前提为SDK初始化，否则失败
     *
     * @param editTextBean 字幕参数
     *
     * @return 是否成功
     * */
    fun setVideoTextContent(editTextBean: EditTextBean?): Boolean

    /**
     * 移除现有的所有字幕编辑参数
     *
     * @return 是否成功
     * */
    fun removeVideoTextContent(): Boolean
    /**
     * 获取字幕编辑数据
     *
     * 注：
     * 1、多次执行返回的不一定是同一个对象，但内容是相同的，修改对象内容干预sdk的功能，一定不要保留对象的索引！！！
     * 2、获取的对象是复制的，获取后更新变量也不会影响到sdk效果变化，所以非必要更新数据，请不要去调用
     * 3、当前执行成功前提：字幕功能被启用过；否则失败
     *
     * @return 字幕数据
     */
    fun getSupportEditTextData(): MutableList<BaseMaterialBean?>?

    /**
     * 设置倒放编辑参数
     * 注：
     * 1，BackRunBean中的变量仅为和生成视频相关功能的入参声明，不会被视频编辑组件使用到，因此，没有必要进行对象的拷贝
     * 2，debug模式下，对于命中的锁定模式，SDK将主动校验编辑参数，并会有相关的提醒
     * 3，执行的前提为SDK初始化，否则失败
     *
     * @param backRunBean 倒放参数
     *
     * @return 是否成功
     * */
    fun setVideoBackRun(backRunBean: BackRunBean?): Boolean

    /**
     * 获取倒放编辑数据
     *
     * 注：
     * 1、多次执行返回的不一定是同一个对象，但内容是相同的，修改对象内容干预sdk的功能，一定不要保留对象的索引！！！
     * 2、获取的对象是复制的，获取后更新变量也不会影响到sdk效果变化，所以非必要更新数据，请不要去调用
     * 3、当前执行成功前提：倒放功能被启用过；否则失败
     *
     * @return 倒放数据
     */
    fun getSupportBackRunData(): MutableList<BaseMaterialBean?>?

    /**
     * 追加Music编辑配置
     * @param musicInfo 音乐信息
     * @return 是否成功
     */
    fun appendMusic(musicInfo: MusicInfoBean?):Boolean

    /**
     * 移除Music编辑配置
     * @return 是否成功
     */
    fun removeMusic():Boolean

    /**
     * 为视频设置压字幕参数
     * 1、 每种压字幕组件均为单例形式，同一时间支持配置一个素材参与编辑
     * 2、 业务侧应该保证参数中至少有一个组件的素材参与编辑，或者音频参与编辑，否则将导致执行异常
     *
     * @param captionTextBean 压字幕参数对象，具体支持的组件，请参考 [CompoundCaptionTextBean] 对象的注释
     *
     * @return 配置是否成功
     */
    fun setCompoundCaption(captionTextBean: CompoundCaptionTextBean?):Boolean

    /** 备份时间轴数据
     * */
    fun backUpEditData()

    /** 恢复备份的时间轴数据
     *
     * */
    fun restoreBackUpEditData()

    /** 清除时间轴数据
     *
     * */
    fun clearTimeLineData()

    /** 获取时间轴数据
     * */
    fun getEditData():TimeLineDataBean {
        // Default body returns a new empty TimeLineDataBean on every call, so an implementation
        // that keeps no timeline still satisfies callers that expect a non-null object.
        return TimeLineDataBean()
    }

    /**
     * 获取当前视频的扩展事件数据，主要用于调用方获取当前使用的特效对象情况
     *
     * 注：暂时开放对所有基础素材的类型的获取，如果组件做了相关的调整，请细读注释，理解返回的内容
     *
     * @return 返回基础的素材对象，但其类型和参数值可能和扩展事件类型有关，请理解注释
     *
     * Note: 获取到的扩展事件参数非空，但其内部属性为空的情况下，说明当前类型没有任何的素材在使用
     */
    fun getCurrentExpandEventData(): ExpandEventBean {
        // The default always returns a non-null ExpandEventBean with empty properties, which by
        // the contract above means no material of any type is in use.
        return ExpandEventBean()
    }

    /**
     * 获取当前视频的基础特效数据，主要用于调用方获取当前使用的特效对象情况
     *
     * 注：暂时开放对所有基础素材的类型的获取，如果组件做了相关的调整，请细读注释，理解返回的内容
     *
     * @return 返回基础的素材对象，可获得当前正在使用的所有基础特效的类型，不参与修改基础特效
     */
    fun getCurrentBaseMaterialBean(): BaseMaterialBean {
        // Default returns an empty BaseMaterialBean, so callers can always read the type list
        // without a null check; an empty bean means no base effect is active.
        return BaseMaterialBean()
    }

    /**
     * 释放controller内单例对象
     */
    fun releaseController()

    /**
     * 设置素材更新回调
     *
     * @param resourceModelUpdateListener 回调对象
     *
     * 注：该回调为单例模式并且当设置后，本地的素材列表也会被重置，如果需要反注册，请主动设置listener为null，
     * 如果知道什么时候会用到该接口，请尽量早注册！！！
     */
    fun setEffectResourceModelUpdateListener(resourceModelUpdateListener: EffectResourceModelUpdateListener)

    /**
     * 注册视频生成回调
     *
     * @param generateVideoCallback 回调对象
     */
    fun setGenerateVideoCallback(generateVideoCallback: GenerateVideoCallback?)
}
