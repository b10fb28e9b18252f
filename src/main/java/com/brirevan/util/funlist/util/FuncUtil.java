/*
 * Device feature switches, nearly all made by passing one fixed integer code to
 * XtcFunListUtils.has and returning whether the feature list holds it. The class keeps no state,
 * so the methods can be called in any order and each call repeats the lookup. Three methods
 * differ: supportSimcardNotSupportNotice asks WatchModelUtil for model "I12",
 * supportInsertSimCardTip also logs its answer, and supportVolumeAdjustNotification returns false
 * with no lookup. No two methods here check the same code.
 */
package com.brirevan.util.funlist.util;

import com.brirevan.log.LogUtil;
import com.brirevan.utils.system.WatchModelUtil;
import com.brirevan.utils.system.XtcFunListUtils;

public class FuncUtil {
	/**
	 * Used only by the log line in supportInsertSimCardTip.
	 */
	private static final String TAG = "FuncUtil";

	public static boolean supportCMCCDM() {
		return XtcFunListUtils.has(57);
	}

	/**
	 * 动态
	 * */
	public static boolean supportMoment() {
		return XtcFunListUtils.has(200);
	}

	/**
	 * 快捷入口
	 * */
	public static boolean supportQuickEntrance() {
		// Quick entrance (30) and its protocol-version switch (127) are separate codes, and
		// neither method calls the other. A caller that needs both conditions must test both.
		return XtcFunListUtils.has(30);
	}
	
	/**
	 * 快捷入口协议版本控制开关
	 * */
	public static boolean supportQuickEntranceDefOpen() {
		return XtcFunListUtils.has(127);
	}

	/**
	 * 节假日数据
	 * */
	public static boolean supportLegalHoliday() {
		return XtcFunListUtils.has(58);
	}
	public static boolean supportSimcardNotSupportNotice(){
		// This answers from the model name, not the feature list, so granting or removing a
		// feature code has no effect on it.
		return WatchModelUtil.isModel("I12");
	}
	
	
	/**
	 * 省电模式
	 * */
	public static boolean supportBatterySaveMode() {
		return XtcFunListUtils.has(8);
	}
	
	/**
	 * 使用流量开关
	 * */
	public static boolean supportTrafficControl() {
		return XtcFunListUtils.has(2);
	}

	/**
	 * 110服务
	 * */
	public static boolean supportMonitor110() {
		return XtcFunListUtils.has(49);
	}
	
	/**
	 * 入水提醒
	 * */
	public static boolean supportInWaterNotify() {
		return XtcFunListUtils.has(23);
	}
	
	/**
	 * 热线终端不支持防丢
	 * */
	public static boolean supportGuardThirdEdition() {
		return XtcFunListUtils.has(128);
	}
	
	public static boolean  supportVideoChatSwitchCamera(){
		// The video chat methods use codes 6001 to 6021, except 6004 and 6005. They are scattered
		// through the file, so search by number before choosing a new one.
		return XtcFunListUtils.has(6002);
	}

	public static boolean supportVideoChatScreenCapture() {
		return XtcFunListUtils.has(6003);
	}

	public static boolean supportVideoChatEffects() {
		return XtcFunListUtils.has(6001);
	}
	/**
	 * 视频聊天是否支持自动接听模式
	 * */
	public static boolean supportVideoChatAutoAnswer(){
	   return XtcFunListUtils.has(6018);
	}

	public static boolean supportVideoChatAnim() {
		return XtcFunListUtils.has(6007);
	}

	public static boolean supportPersonalityDress() {
		// This group uses 31000, 31003 to 31007, 31010 and 31020. DefaultPresentIconsUtil's
		// preset-icon checks use different numbers for similarly named features.
		return XtcFunListUtils.has(31000);
	}

	public static boolean supportWeather() {
		return XtcFunListUtils.has(31003);
	}
	public static boolean  supportMigration(){
	    return XtcFunListUtils.has(31020);
	}
	public static boolean supportAlipay() {
		// Code 31004, not the 30100 that
		// DefaultPresentIconsUtil.supportDefaultPresetIconsForAlipay checks, so the feature and
		// its preset icon are gated independently.
		return XtcFunListUtils.has(31004);
	}

	public static boolean supportCloudMusic() {
		return XtcFunListUtils.has(31010);
	}
	
	public static boolean supportVoiceSearch() {
		return XtcFunListUtils.has(31007);
	}
	
	public static boolean supportAppStore() {
		return XtcFunListUtils.has(31005);
	}
	
	public static boolean supportLiftUpLight() {
		// Code 12016 is the only one in the 12000s in this class.
		return XtcFunListUtils.has(12016);
	}
/**是否支持日照时长功能*/
	public static boolean supportSunDuartion(){
		// Code 31006; the preset sunshine-duration icon is gated by 30006 in
		// DefaultPresentIconsUtil instead.
		return XtcFunListUtils.has(31006);
	}
	/**是否中国电信定制机*/
	public static boolean supportChinaTelecom(){
		return XtcFunListUtils.has(67);
	}
	/**
	 * I18侧，视频聊天相关的参数
	 * */
	public static boolean supportVideoChatI18Param(){
		return XtcFunListUtils.has(6008);
	}
	
	/**
	 * C5手表中 判断是否支持power+短按功能
	 */
	public static boolean supportPowerkeyBrocast(){
		return XtcFunListUtils.has(69);
	}
	
	public static boolean supportIntelligentTranslate() {
		return XtcFunListUtils.has(73);
	}

	/**
	 * 视频聊天是否需要前后置摄像头交换，前置摄像头YUV数据反向处理
	 * @return
     */
	public static boolean isVideoChatCameraFacingReverse(){
		// Codes 6011, 6013 and 6012 are three independent flags. A device may hold any
		// combination, so callers handling the front camera have to combine them. No method here
		// merges them.
		return XtcFunListUtils.has(6011);
	}
	/**
	 * 视频聊天前置摄像头预览时是否需要镜像翻转
	 * @return
	 */
	public static boolean isVideoChatFrontPreviewFlip(){
		return XtcFunListUtils.has(6013);
	}
	/**
	 * 前置摄像头YUV进行处理时是否需要翻转
	 * @return
     */
	public static boolean isVideoChatFrontYUVFlip(){
		return XtcFunListUtils.has(6012);
	}

	/**
	 * 视频聊天I19相关参数
	 * */
	public static boolean supportVideoChatI19Param(){
		return XtcFunListUtils.has(6014);
	}

	/**
	 * 视频聊天I20相关参数
	 * */
	public static boolean supportVideoChatI20Param(){
		return XtcFunListUtils.has(6015);
	}
	/**
	 * 从屏即时对讲是否支持通过微聊获取手表状态
	 * @return
     */
	public static boolean supportVideoChatWithWatch(){
		return XtcFunListUtils.has(6006);
	}

	/**
	 * I25相关参数
	 * */
	public static boolean supportVideoChatI25Param(){
		return XtcFunListUtils.has(6020);
	}
	/**
	 * 是否支持双摄机型
	 * */
	public static boolean supportVideoChatDoubleCamera(){
		return XtcFunListUtils.has(6021);
	}

/**
 * 拍照，拍视频和私相册的功能是否开启
 * */
	public static boolean supportTakePhotoAndAlbum(){
		// The camera methods together take every code from 5000 to 5036. Many are declared out of
		// order: 5018 before 5017, 5030 before 5023, and 5024 to 5029 near the end.
		return XtcFunListUtils.has(5000);
	}
	/**
	 * 相机视频录像功能是否打开
	 * */
	public static boolean supportRecordVideo(){
		return XtcFunListUtils.has(5001);
	}
	/**
	 * 是否支持全屏全分辨率拍照功能
	 * */
	public static boolean supportTakeFullSizePicture(){
		return XtcFunListUtils.has(5002);
	}
	/**
	 * 是否支持直接合成贴纸照片功能
	 * */
	public static boolean supportTakeMaskPhoto(){
		return XtcFunListUtils.has(5003);
	}
	/**
	 * 是否支持前后置双摄切换功能
	 * */
	public static boolean supportSwitchCamera(){
		return XtcFunListUtils.has(5004);
	}
/**
 * 是否支持霍尔功能
 * */
	public static boolean supportHall(){
		return XtcFunListUtils.has(5005);
	}
	/**
	 * 是否支持根据相机预览端画面进行高级语音控制
	 *
	 * */
	public static boolean supportCameraSpeechControl(){
		return XtcFunListUtils.has(5006);
	}
	/**
	 * 是否支持相机的贴纸功能
	 * */
	public static boolean supportSticker(){
		return XtcFunListUtils.has(5007);
	}
	/**
	 * 相机拍照预览贴纸功能中，是否需要前置摄像头预览画面翻转
	 * */
	public static boolean supportFrontNormalPhotoFlip(){
		return XtcFunListUtils.has(5008);
	}
	/**
	 * 相机功能中，带有贴纸标记的照片，是否需要做前置摄像头翻转
	 * */
	public static boolean supportFrontStickerPhotoFlip(){
		return XtcFunListUtils.has(5009);
	}
	/**
	 * 相机摄像头方向是否做翻转处理
	 * */
	public static boolean supportCameraFacingFlip(){
		return XtcFunListUtils.has(5010);
	}

	public static boolean supportFrontTextureViewPreviewFlip(){
		return XtcFunListUtils.has(5011);
	}

	public static boolean supportFrontGLTextureViewPreviewFlip(){
		return XtcFunListUtils.has(5012);
	}

	public static boolean supportFaceDetection() {
		return XtcFunListUtils.has(5013);
	}

	public static boolean supportFrontVideoPreviewFlip() {
		return XtcFunListUtils.has(5014);
	}

	public static boolean supportFrontVideoFlip() {
		return XtcFunListUtils.has(5015);
	}

	public static boolean supportCameraUnderWater() {
		return XtcFunListUtils.has(5016);
	}

	/**
	 * 是否支持点击屏幕对焦拍照功能
	 *
	 * **/
    public static boolean supportTapFocusTakePhoto() {
        // Code 5018 is placed above 5017.
        return XtcFunListUtils.has(5018);
    }
	/**
	 * 是否支持美颜功能
	 *
	 * **/
	public static boolean supportBeauty() {
		return XtcFunListUtils.has(5017);
	}
	/**
	 * 是否支持双击对焦功能
	 *
	 * **/
	public static boolean supportVideoContinuousFocus() {
		return XtcFunListUtils.has(5019);
	}
	/**
	 * 是否支持相机综合能力输出
	 *
	 * **/
	public static boolean supportCameraIntegrate() {
		return XtcFunListUtils.has(5020);
	}

	/**
	 * 是否开启X02双屏快速文件传输功能
	 *
	 * **/
	public static boolean supportX02FileFastTransfer() {
		// Code 5030 sits among the 5020s. Codes 5031 and 5032 are declared far below, and 5033 and
		// 5034 come right after this.
		return XtcFunListUtils.has(5030);
	}
	/**
	 * 是否支持APK预置贴纸数据
	 *
	 * **/
	public static boolean supportApkPresetStickerData() {
		return XtcFunListUtils.has(5023);
	}
	/**
	 * 是否支持桌面水印
	 *
	 * **/
	public static boolean supportWatermark() {
		return XtcFunListUtils.has(5022);
	}
	/**
	 * 是否支持默认高分辨率
	 *
	 * **/
	public static boolean supportDefaultHighMode() {
		return XtcFunListUtils.has(5021);
	}
	/**
	 * 是否开启从屏OIS防抖拍照
	 *
	 * **/
	public static boolean supportTspOisTakePhoto() {
		return XtcFunListUtils.has(5033);
	}
	/**
	 * 是否开启从屏Eis防抖拍视频
	 *
	 * **/
	public static boolean supportTspEisVideo() {
		return XtcFunListUtils.has(5034);
	}
	/**
	 * 
	 * I17udp开关
	 * @return
	 */
	public static boolean supportVideoChatI17Param(){
		// Code 6009 belongs to the video chat range but is declared here, apart from the others.
		return XtcFunListUtils.has(6009);
	}
	/**
	 * 
	 * I26音视频开关 开关，true代表：使用音视频SDK的数据，false:保持与以前一样，就是微聊SDK。
	 * 
	 * 
	 * @return
	 */
	public static boolean supportViewChatI26Param(){
		// Codes 6017 and 6019 are separate. Nothing here gives I28 priority over I26, so a caller
		// must decide which one wins when both are true.
		return XtcFunListUtils.has(6017);
	}
	/**
	 * I28音视频开关 开关，true代表：使用音视频SDK的数据，false:保持与以前一样，就是微聊SDK。(p2p直连的最佳链路标准，需要继续讨论才继承注册，2是1的升级版)
	 * 
	 * 
	 * @return
	 */
	public static boolean supportViewChatI28Param(){
		return XtcFunListUtils.has(6019);
	}
	
	/**
	 * 是否支持高精度
	 *
	 * **/
	public static boolean supportHighPrecisionLocation() {
		// Codes 80 and 81 are independent location flags. Either may be present without the other.
		return XtcFunListUtils.has(80);
	}
	
	/**
	 * 是否支持时效性
	 *
	 * **/
	public static boolean supportTimeTrackingLocation() {
		return XtcFunListUtils.has(81);
	}
	
	/**
	 * 定位界面的快捷方式设置的标识
	 */
	public static boolean supportLocationQuickPathAlarm(){
		// Code 117, with 118 and 119 below, falls among the small feature codes and is separate
		// from the 117 that has no other use here.
		return XtcFunListUtils.has(117);
	}
	
	/**
	 * 视频聊天是否支持无画面
	 * **/
	public static boolean supportVideoChatVoIPAudio() {
		return XtcFunListUtils.has(6010);
	}
	/**
	 * apk是否支持插卡提示动画
	 * @return
	 */
	public static boolean supportInsertSimCardTip() {
		// The lookup is stored first so the same value is both logged and returned. Each call
		// writes one info line under TAG, so calling it often writes one log line each time.
		boolean support = XtcFunListUtils.has(118);
		LogUtil.i(TAG, "当前设备 支持 插卡提示动画 = " + support);
		return support;
	}

	/**
	 * 是否支持\"看ta在哪\"功能
	 *
	 * @return {@code  true}支持 {@code  false}不支持
	 */
	public static boolean supportWatchOnLocation() {
		return XtcFunListUtils.has(83);
	}
	/**
	 * 判断是否支持滑动播放相关界面
	 */
	public static boolean supportScrollMedia() {
		return XtcFunListUtils.has(77);
	}

	/**
	 * 手表端上报最新一次计步值
	 */
	public static boolean supportBspMotionUpdateLastStep() {
		// Code 300 is the only one in the 300s in this class.
		return XtcFunListUtils.has(300);
	}

	/**
	 * 支持电量预警功能
	 */
	public static boolean supportBatteryMonitor() {
		return XtcFunListUtils.has(90);
	}

	/**
	 * 国外  VoLTE android 接口  掉话录音功能
	 */
	public static boolean supportVolteForOverSea() {
		return XtcFunListUtils.has(92);
	}

//	高温只拨打一次，其他终端是2次，没有高温功能的终端是4次
	public static boolean supportHighTempeCallOnce() {
		// Code 119 sits between 92 and 91. Small codes are not sorted here either.
		return XtcFunListUtils.has(119);
	}
	
	/**
	 * 国外IOT卡/电信卡分离 功能适配
	 */
	public static boolean supportIOTCard() {
		return XtcFunListUtils.has(91);
	}

	/**
	 * 升级提示
	 */
	public static boolean supportCheckNewVersion() {
		return XtcFunListUtils.has(93);
	}
	
	/**
	 * I16 A侧校园通表盘功能
	 */
	public static boolean supportI16DefaultDial() {
		// The dial codes 1160, 1170, 1010 and 1020, plus 1000 for wallpaper, are separate flags.
		// Holding one says nothing about the others.
		return XtcFunListUtils.has(1160);
	}
	
	/**
	 * I17 A侧校园通表盘功能
	 */
	public static boolean supportI17DefaultDial() {
		return XtcFunListUtils.has(1170);
	}
	
	/**
	 * DI01 A侧含有多表盘的机型
	 */
	 
	public static boolean supportDI01DefaultDial() {
		return XtcFunListUtils.has(1010);
	}
	
	/**
	 * DI02 A侧含有多表盘的机型
	 */
	public static boolean supportDI02DefaultDial() {
		return XtcFunListUtils.has(1020);
	}
	/**
	 * 是否支持AI2.0 壁纸功能
	 * */
	public static boolean supportWallpaper() {
		return XtcFunListUtils.has(1000);
	}
	/*桌面排列文件夹图标合并*/
	public static boolean supportIconMerge() {
		// Code 121 for icon merge and 123 for the default folder icon are separate from 122, which
		// gates screen rotation below.
		return XtcFunListUtils.has(121);
	}
	
	/*文件夹使用默认图标*/
	public static boolean folderDefaultModuleSwitch() {
        return XtcFunListUtils.has(123);
    }

	/**手表屏幕旋转功能*/
	public static boolean supportRotateDevice() {
		return XtcFunListUtils.has(122);
	}
	
	/**
	 * I36是否支持IM功能的备用ip登录
	 */
	public static boolean supportIMBackupUrl() {
		// Code 66003 is the only one in the 66000s here.
		return XtcFunListUtils.has(66003);
	}
	
	public static boolean supportPowerFunc() {
		// The parentheses around the call leave the result unchanged. Codes 33100, 33003 and 33005
		// are read independently by these three power-key methods.
		return(XtcFunListUtils.has(33100));
	}
	
	
	public static boolean supportPowerVoiceFunc(){
		return(XtcFunListUtils.has(33003));
	}
	
	public static boolean PowerKeyInRIGHT_UP(){
		return (XtcFunListUtils.has(33005));
	}

	/**
	 * I13相机参数
	 * @return
     */
	public static boolean supportVideoChatI13Param() {
		// Code 6016, another video chat code declared outside its group.
		return XtcFunListUtils.has(6016);
	}

	public static boolean supportLongBatteryLife() {
		return XtcFunListUtils.has(124);
	}

	/**
	 * 是否支持人脸解锁
	 * @return
     */
	public static boolean supportFaceUnlock() {
		return XtcFunListUtils.has(125);
	}

	/**
	 * 是否开启多线程任务执行框架，避免死锁
	 * @return
     */
	public static boolean supportMultiThreadTaskExecutor() {
		// Code 126 follows 124 and 125 in sequence. Code 127 is checked near the top by
		// supportQuickEntranceDefOpen.
		return XtcFunListUtils.has(126);
	}

	public static boolean supportSportHealthFunction() {
		// Code 70000 is the only one in the 70000s here.
		return XtcFunListUtils.has(70000);
	}


    /**
     * 是否支持安卓侧显示卡片小红点
     */
    public static boolean supportShowCardTip() {
       // Code 130 is the only one in the 130s besides 134 and 135 further down.
       return XtcFunListUtils.has(130);
    }

	/**
	 * 是否海外第三方的日志不可用
	 *
	 * **/
	public static boolean supportOverseasThirdShareImport() {
		// Codes 5029 down to 5024 are declared in descending order from here.
		return XtcFunListUtils.has(5029);
	}
	/**
	 * 是否支持海外视频日志提交
	 *
	 * **/
	public static boolean supportOverseasVlogShareImport() {
		return XtcFunListUtils.has(5028);
	}
	public static boolean existEsdProblem() {
		// The naming differs but this is the same lookup: true exactly when code 5027 is in the
		// feature list.
		return XtcFunListUtils.has(5027);
	}
	/**
	 * 是否支持相机变焦预览框自适应
	 *
	 * **/
	public static boolean supportCameraChangePreviewSize() {
		return XtcFunListUtils.has(5026);
	}
	/**
	 * 是否支持使用贴纸时，前置摄像头预览镜像
	 *
	 * **/
	public static boolean supportStickerPreviewFrontMirror() {
		return XtcFunListUtils.has(5025);
	}
	public static boolean supportStickerPreviewResetOrientation() {
		return XtcFunListUtils.has(5024);
	}

	/**
	 * 是否支持低质量（最低清晰度）拍照
	 *
	 * **/
	public static boolean supportEnableZslPhotoMode() {
		// Codes 5031 and 5032 fill the gap left between 5030 and 5033 above.
		return XtcFunListUtils.has(5031);
	}
	/**
	 * 是否支持广角拍照
	 *
	 * **/
	public static boolean supportFovCamera() {
		return XtcFunListUtils.has(5032);
	}
	/**
	 * 是否翻转前摄画面
	 *
	 * **/
	public static boolean supportCameraRotation() {
		// Code 5035, with 5036 at the end, completes the 5000 to 5036 run.
		return XtcFunListUtils.has(5035);
	}
	
	/**
	 * 是否支持学前模式
	 */
	public static boolean supportPreschool(){
		// Codes 134 and 135 are independent, so either mode may be present alone.
		return XtcFunListUtils.has(134);
	}
	
	/**
	 * 是否开启看护（锁定拨照）模式
	 */
	public static boolean supportWatchLockedPhoto(){
		return XtcFunListUtils.has(135);
	}
	
	/**是否开启插件安装升级功能
	 * */
	public static boolean supportPlugin(){
		// Code 72000 is the only one in the 72000s here.
		return XtcFunListUtils.has(72000);
	}

	/**是否开启截屏管理功能
	 * */
	public static boolean supportScreenshot(){
		// Code 2000 is the only one in the 2000s here. It is separate from code 2, which
		// supportTrafficControl checks.
		return XtcFunListUtils.has(2000);
	}

	/**
	 * 表情
	 */
	public static boolean supportEmoticon() {
		// Code 5036 is the highest camera-range code used in this class.
		return XtcFunListUtils.has(5036);
	}

	public static boolean supportVolumeAdjustNotification() {
		return false;
	}
}
