package com.brirevan.fersdk.async;

/**
 * 为了让 {@link FerAsyncSDK} 能使用不同的输入数据参数，定义此接口用于将原始数据转换为
 * {@link com.brirevan.fersdk.basic.sdk.FerSDK#recognize} 方法可用的参数
 *
 * @param <T> 原始的数据类型
 */
public interface IDataConverter<T> {

    /**
     * 将原始数据转换为可识别的参数
     *
     * @param origin 原始数据
     * @return 可用于 {@link com.brirevan.fersdk.basic.sdk.FerSDK#recognize} 方法的数据类型
     */
    ConverterData convertData(T origin);

}
