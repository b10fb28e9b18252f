/*
 * Startup task that turns on ModuleSwitchUtil's cache and then queries each module switch by
 * numeric id and each function switch by its dotted name. Every query passes a default value along
 * with its key. The cache flag is set first, so every query that follows runs with caching
 * enabled.
 */
package com.brirevan.camera.app.task;

import android.app.Application;
import android.util.Pair;

import com.brirevan.camera.app.util.ModuleSwitchUtil;
import com.brirevan.dispatch.task.AbsTask;
import com.brirevan.system.wearswitch.function.FunSwitchUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 异步初始化开关工具类
 *
 */
public class InitSwitchTask extends AbsTask {

    private Application mContext;

    public InitSwitchTask(Application applicationContext) {
        this.mContext = applicationContext;
        setThreadType(2);
    }

    @Override
    protected void executeTask(RequestValues requestValues) {
        ModuleSwitchUtil.setIsOpenCache(true);
        loadModuleSwitch();
        loadFunSwitch();
    }

    private void loadModuleSwitch() {
        // 模块开关id及其默认值
        List<Pair<Integer, Boolean>> switches = Arrays.asList(
                new Pair<>(2459, false),
                new Pair<>(2594, true),
                new Pair<>(2527, false),
                new Pair<>(47, false),
                new Pair<>(2617, false),
                new Pair<>(2503, true),
                new Pair<>(2637, false),
                new Pair<>(2245, true),
                new Pair<>(2242, false),
                new Pair<>(101, false),
                new Pair<>(2269, true),
                new Pair<>(2427, true),
                new Pair<>(2437, true),
                new Pair<>(2188, true),
                new Pair<>(2833, false),
                new Pair<>(2834, false),
                new Pair<>(2883, true),
                new Pair<>(2873, true)
        );
        // Each pair is (switch id, default value), queried in list order; for example, the first
        // call passes id 2459 with default false.
        for (Pair<Integer, Boolean> switchItem : switches) {
            ModuleSwitchUtil.queryModuleSwitchByInt(mContext, switchItem.first, switchItem.second);
        }
    }

    private void loadFunSwitch() {
        List<String> switches = Arrays.asList(
                "com.brirevan.moment",
                "com.brirevan.timememory"
        );
        // Both function switches are queried with a default of true.
        for (String switchItem : switches) {
            FunSwitchUtil.queryFunSwitchByInt(mContext, switchItem, true);
        }
    }

}
