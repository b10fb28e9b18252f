package com.brirevan.face.recognize.async;

/**
 * The worker recycles the returned ConverterData after recognition. colorType 3 means img is a
 * Bitmap; any other value means img is int[] pixels.
 */
public interface IDataConverter<T> {
    /**
     * 对待识别的对象类型进行转换
     * @param obj 需要转换的对象
     * @return {@link ConverterData}
     */
    ConverterData convertData(T obj);
}
