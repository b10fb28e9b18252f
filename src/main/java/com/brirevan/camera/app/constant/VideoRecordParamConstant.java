/*
 * Key names under which a caller supplies recording options: duration, resolution, video bit rate
 * and frame rate, audio bit rate and sampling rate; no types or units are fixed here.
 */
package com.brirevan.camera.app.constant;

/**
 * description ：传入到录像界面的参数常量
 */

public interface VideoRecordParamConstant {
    String DURATION = "duration";   //录像时长
    String RECORD_WIDTH_FROM_OTHER = "recordWidth";   //外界传入的录像的横向分辨率
    String RECORD_HEIGHT_FROM_OTHER = "recordHeight";   //外界传入的录像的纵向分辨率
    String BIT_RATE = "bitRate";    //比特率(编码质量)
    String FRAM_RATE = "frameRate"; //帧率
    String AUDIO_BIT_RATE = "audioBitRate"; //音频比特率
    String AUDIO_SAMPLING_RATE = "audioSamplingRate"; //音频采样率
}
