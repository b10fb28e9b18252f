package com.brirevan.ultraframework.health.protocol;

/**
 * @Description:  数据类型
 */
public @interface ProtocolDataType {
    int TYPE_MODULE_GPS = 0; //GPS Div协议
    int TYPE_MODULE_SPORT_HEALTH = 1; //运动健康 Div协议 固件版
    int TYPE_MODULE_SMART_TRACK = 2; //智能轨迹 Div协议
    int TYPE_MODULE_UTILS = 3; //公共部分,比如校时,HB发现等通用命令
    int TYPE_MODULE_CRASH_NOTIFY = 4; //碰撞通知
    int TYPE_MODULE_FPD = 5; //其他MCU上报的消息,需要直接发送给Div
    /**
     * Returned by intTypeToProtocolDataType for any code outside 0 to 5.
     */
    int TYPE_NONE = 99; //无类型
}
