/*
 * Keeps a fixed set of integer feature IDs in a private FunList built at construction.
 */
package com.brirevan.funlist;

import com.brirevan.utils.system.FunList;

/**
 * Package-private and final, like the other lists here.
 */
final class XtcFunList_g_mIB_r {


    // 支持的功能ID列表
    private final FunList funs = FunList.newInstance(2, 8, 18, 30, 58, 31000, 200, 31003, 31004, 31005, 67, 26000, 77, 26001, 31020, 90, 93, 30001, 30002, 30003, 31007, 31010, 121, 66003, 49, 124);
}
