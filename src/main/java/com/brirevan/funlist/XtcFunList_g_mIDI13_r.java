/*
 * Stores a fixed list of feature IDs built through FunList.newInstance.
 */
package com.brirevan.funlist;

import com.brirevan.utils.system.FunList;

/**
 * Unlike its siblings, public and extendable.
 */
public class XtcFunList_g_mIDI13_r {

    // 支持的功能ID列表
    private final FunList funs = FunList.newInstance(6, 18, 30, 67, 5000, 5001, 5002, 5003, 31005, 26000, 6011, 77, 74, 30003, 30008, 30001, 6016);
}
