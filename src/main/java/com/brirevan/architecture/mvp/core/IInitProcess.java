package com.brirevan.architecture.mvp.core;

/**
 * @description：   初始化流程接口,各层之间流程类似,通用
 */
public interface IInitProcess {

    /**
     * 初始化数据
     */
    void initData();

    /**
     * 初始化控件
     */
    void initView();

}
