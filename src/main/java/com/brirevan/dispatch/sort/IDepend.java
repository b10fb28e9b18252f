package com.brirevan.dispatch.sort;

import java.util.List;

/**
 * 有依赖关系的对象：dependsOn 中的类型排在它前面
 */
public interface IDepend {

    /**
     * May return null; the sorter then treats the object as having no dependencies.
     */
    List<Class<? extends IDepend>> dependsOn();
}
