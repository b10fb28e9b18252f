package com.brirevan.bridge.video.effect.function;

import com.brirevan.common.effect.data.bean.effect.BaseMaterialBean;
import com.brirevan.common.effect.data.bean.effect.ExpandEventBean;
import com.brirevan.common.effect.data.interfaces.EffectResourceModelUpdateListener;
import com.brirevan.common.effect.data.interfaces.ISurfaceVideoController;
import com.brirevan.common.effect.data.interfaces.IVirtualVideoEffectRender;
import com.brirevan.common.effect.data.interfaces.LoadEffectHasPromptListener;

import java.util.List;

/**
 * <p>特效基础render的组件接口</p>
 */
public interface IEffectRenderProvider {

    /**
     * <p>使用主特效<p/>
     * <p>一个视频内可设置多个主特效，根据不同的主特效的type，如果传入一个type已存在的主特效，<p/>
     * <p>会自动将之前的主特效进行释放并添加最新的主特效<p/>
     * <p>该方法强制调用，即同步执行从io获取根据assetPath/assetlicPath初始化特效脚本内容，centerX和centerY<p/>
     * <p>如果传入错误的path，则最终的center由centerX和centerY赋值来控制的，
     * 开启子线程去加载之前需要调用valid去判断path是否存在，保持和Android兼容<p/>
     * @param baseMaterialBean 特效服具体素材属性
     * @return false-invalid params true-take effect
     */
    boolean loadEffect(BaseMaterialBean baseMaterialBean);

    /**
     * <p>使用主特效<p/>
     * <p>与loadEffect(BaseMaterialBean)用法相同，但静待同步特效过渡效果，此时逻辑<p/>
     * <p>设计应用在异步获取特效指定的参数中，无法静待zip的状态后在应用该特效，只能应用response<p/>
     * <p>当下最佳实践为 请求特效的参数 -> 非正常显示+模糊显示 -> 应用完0-4-3(SDK允许的前提下)调用该方法<p/>
     * @param baseMaterialBean 特效服具体素材属性
     * @return false-invalid params true-take effect
     */
    boolean loadEffectSync(BaseMaterialBean baseMaterialBean);

    /**
     * <p>使用主特效<p/>
     * <p>该方法强制调用，即同步执行从io获取根据assetPath/assetlicPath初始化特效脚本内容，centerX和centerY<p/>
     * <p>如果传入错误的path，则最终的center由centerX和centerY赋值来控制的，
     * 开启子线程去加载之前需要调用valid去判断path是否存在，保持和Android兼容<p/>
     * @param loadEffectHasPromptListener 对应想加载的也许产生错误参数的方法
     */
    boolean loadEffect(BaseMaterialBean baseMaterialBean, LoadEffectHasPromptListener loadEffectHasPromptListener);

    /**
     * <p>使用主特效<p/>
     * <p>与loadEffect(BaseMaterialBean, LoadEffectHasPromptListener)用法相同，但静待同步特效过渡效果，<p/>
     * <p>设计应用在异步获取特效指定的参数中，无法静待zip的状态后在应用该特效，只能应用response<p/>
     * <p>当下最佳实践为 请求特效的参数 -> 非正常显示+模糊显示 -> 应用完0-4-3(SDK允许的前提下)调用该方法<p/>
     * @param loadEffectHasPromptListener 对应想加载的也许产生错误参数的方法
     */
    boolean loadEffectSync(BaseMaterialBean baseMaterialBean, LoadEffectHasPromptListener loadEffectHasPromptListener);

    /**
     * <p>应用所有特效</p>
     * <p>保留特效配置最后的状态在render阶段进行渲染</p>
     * <p>该方法强制调用，即同步执行从io获取根据assetPath/assetlicPath初始化特效脚本内容，centerX和centerY<p/>
     * @param loadEffectHasPromptListener hasPromptListener
     */
    void loadAllEffect(LoadEffectHasPromptListener loadEffectHasPromptListener);

    /**
     * <p>重置相应类型的特效<p/>
     * <p>将当前type的特效参数重置为初始状态，不进行render的debug绘制<p/>
     * <p>例如 当下使用了开屏特效，拉取了倒计时参数，应用了倒计时数据参数，
     * startName为Start Count Down，需要根据type将参数恢复到进入录像页面的初始态，
     * 相同Name的特效参数进行递归修改，不同Name的不修改<p/>
     * @param type 重置的type
     */
    void resetEffectByType(int type);

    /**
     * <p>重置为Filter为对应Filter<p/>
     * <p>将当前所应用的类型参数重置为初始状态</p>
     */
    void resetAllEffect();

    /**
     * <p>释放当前type的特效<p/>
     * <p>当下使用了静态Logo(start -title)，根据type释放当前render中使用Logo的特效，
     * 但根据操作要求，filter 0不能释放，当下就会返回false<p/>
     * @param type 重置的type
     * @return 是否释放成功
     */
    boolean releaseEffectByType(int type);

    /**
     * <p>释放当前type的特效<p/>
     * <p>当下使用了静态Logo(start -title)，根据type释放当前render中使用Logo的特效，
     * 但根据操作要求，filter 0不能释放，当下就会返回false<p/>
     * @param types MainEffect type
     * @return 是否释放成功
     */
    boolean releaseEffectByType(List<Integer> types);

    /**
     * <p>根据标识释放当前id的Effect</P>
     * <p>释放首先效当前选中的，filter 0不能释放，当下就会返回false<p/>
     * @param effectId 重置的effectId
     * @param type 重置的type
     * @return 是否释放成功
     */
    boolean releaseEffectById(String effectId, int type);

    /**
     * <p>根据标识释放当前id的ChildEffect</P>
     * <p>根据type释放表情包下的指定BodyName的特效，filter 0不能释放，当下就会返回false<p/>
     * @param effectId 重置的effectId
     * @param type 重置的type
     * @return 是否释放成功
     */
    boolean releaseChildEffectById(String effectId, int type);

    /**
     * <p>释放所有特效</p>
     * @return false-释放失败 true-释放成功
     */
    boolean releaseAllEffect();

    /**
     * <p>瞬时释放所有特效<p/>
     * <p>用于关闭特效时的释放需求<p/>
     * @return 是否释放成功
     */
    boolean momentReleaseAllEffect();

    /**
     * <p>开启录制视频模块的特效<p/>
     * @param videoData 基础视频数据
     * @return false-非法 true-开启render
     */
    boolean enableEditVideoEffect(Object videoData);

    /**
     * <p>开启录制倒放视频模块的特效<p/>
     * @param videoData 基础视频数据
     * @return false-非法 true-开启render
     */
    boolean enableEditBackRunVideoEffect(Object videoData);

    /**
     * <p>关闭录制视频模块的特效<p/>
     * @return false-非法 true-关闭render
     */
    boolean disableEditVideoEffect();

    /**
     * <p>获取当前有效的特效所对应的Bean内容<p/>
     * @return 不同的type也许存在多个值，需要判断类型来进行数据操作
     */
    BaseMaterialBean getCurrentBaseMaterialBean();

    /**
     * <p>获取使用扩展子事件元素的内容</p>
     * @return 扩展子事件内容
     */
    ExpandEventBean getCurrentExpandEventData();

    /**
     * <p>获取使用的MaterialBean的type</p>
     * @return type
     */
    int getCurrentBaseMaterialType();

    /**
     * 根据标识获取当前使用的效果数据
     * @param type 根据type查询指定类型的效果资源
     * @return 获取当前使用的效果数据
     */
    BaseMaterialBean queryCurrentUseEffect(int type);

    /**
     * <p>触发当前特效通过录制事件</p>
     */
    void triggerEffectWithRecordEvent();

    /**
     * <p>触发当前特效通过点击事件</p>
     */
    void triggerEffectWithClickEvent();

    /**
     * <p>设置数据更新监听，设计一个存储地址的密钥和一个数据存放地址<p/>
     * <p>如果key为动态数据，value存储绝对路径<p/>
     * <p>如果key为静态数据，value存储assetPath<p/>
     * @param effectResourceModelUpdateListener 监听里面的动态数据内容信息
     */
    void setEffectResourceModelUpdateListener(EffectResourceModelUpdateListener effectResourceModelUpdateListener);

    /**
     * <p>拷贝Asset资源到app路径中<p/>
     *  @param baseMaterialBean 资源的assetPath,保证资源有效存放进assets包
     */
    void installAssetPackage(BaseMaterialBean baseMaterialBean, boolean override);

    /**
     * <p>输出尺寸设置</p>
     * @param wh 0设置宽度，1设置高度
     */
    void setOutputVideoSize(int[] wh);

    /**
     * <p>保存当前页面的删除属性</p>
     * @param pageFlag 当前页面标网同TAG
     */
    void linkPageUseSdkCount(String pageFlag);

    /**
     * <p>解绑当前页面的删除属性</p>
     * @param pageFlag 当前页面标网同TAG
     */
    void unLinkPageUseSdkCount(String pageFlag);

    /**
     * <p>设置render状态的环境</p>
     * @param levelKey 具体config返回
     */
    void setRenderEnv(String levelKey);

    /**
     * <p>获取render的Surface<p/>
     * @return render surface
     */
    ISurfaceVideoController getVirtualRenderSurface();

    /**
     * <p>获取虚拟render<p/>
     * @return virtual render
     */
    IVirtualVideoEffectRender getVirtualVideoEffectRender();
}
