/*
 * Holds eight feature IDs in a private FunList.
 */
package com.brirevan.funlist;

import com.brirevan.utils.system.FunList;

/**
 * Package-private and final.
 */
final class XtcFunList_g_mTHI17_r {


    // 支持的功能ID列表
    private final FunList funs = FunList.newInstance(16, 23, 6009, 5000, 69, 92, 77, 1170);
}
