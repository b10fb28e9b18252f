/*
 * Holds a fixed list of integer feature IDs, passed to FunList.newInstance when each instance is
 * created and kept in a private final field.
 */
package com.brirevan.funlist;

import com.brirevan.utils.system.FunList;

/**
 * Final and package-private, so only code in com.brirevan.funlist can create it and no class can
 * extend it.
 */
final class XtcFunList_g_mI32_r {


    // 支持的功能ID列表
    private final FunList funs = FunList.newInstance(2, 18, 30, 127, 6001, 6002, 6018, 6003, 6004, 6005, 6006, 6007, 6010, 6012, 6020, 6021, 49, 128, 58, 31000, 57, 200, 31002, 31003, 31004, 31005, 12016, 67, 69, 74, 26000, 124, 135, 5000, 5001, 5002, 5003, 5004, 5005, 5006, 5007, 5012, 5013, 5017, 5018, 5016, 5019, 5020, 5021, 5022, 5023, 5030, 5031, 5035, 5008, 5015, 26001, 73, 77, 90, 91, 30001, 30002, 30003, 31010, 31019, 30005, 31007, 30100, 31020, 119, 121, 123, 33003, 33004, 33000, 33002, 33100, 33005, 33006, 122, 1000, 66003, 39, 40, 125, 1200, 129, 70000, 137, 72000, 2000);
}
