package com.brirevan.utils.system;

import java.util.HashSet;
import java.util.Set;

/**
 * 机型支持的功能 ID 集合
 */
public class FunList {

    private final Set<Integer> mFuns = new HashSet<>();

    private FunList(int... funs) {
        // Duplicate IDs collapse into one entry. With no arguments, has is always false.
        for (int fun : funs) {
            mFuns.add(fun);
        }
    }

    public static FunList newInstance(int... funs) {
        return new FunList(funs);
    }

    public boolean has(int fun) {
        return mFuns.contains(fun);
    }
}
