package com.brirevan.dispatch.sort;

import java.util.ArrayList;
import java.util.List;

/**
 * 按依赖关系排序（拓扑排序）：被依赖者在前，没有先后关系的保持原顺序
 */
public class DependSortUtil {

    /**
     * @param tasks    待排序对象
     * @param clsTasks 与 tasks 一一对应的类型
     * @return 新的有序列表；依赖了列表中没有的类型时忽略该依赖
     * @throws IllegalStateException 存在循环依赖
     */
    public static <T extends IDepend> List<T> getSortTasks(List<T> tasks, List<Class<? extends T>> clsTasks) {
        int size = tasks.size();
        int[] inDegree = new int[size];
        List<List<Integer>> dependents = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            dependents.add(new ArrayList<Integer>());
        }
        for (int i = 0; i < size; i++) {
            List<Class<? extends IDepend>> depends = tasks.get(i).dependsOn();
            if (depends == null) {
                continue;
            }
            for (Class<? extends IDepend> depend : depends) {
                // indexOf finds the first task of that class, so with duplicates only that one
                // orders the dependent.
                int index = clsTasks.indexOf(depend);
                // Unknown and self dependencies are skipped so they cannot block the sort.
                if (index < 0 || index == i) {
                    continue;
                }
                dependents.get(index).add(i);
                // A class listed twice counts twice and is also released twice through dependents.
                inDegree[i]++;
            }
        }
        List<T> result = new ArrayList<>(size);
        boolean[] done = new boolean[size];
        while (result.size() < size) {
            int next = -1;
            for (int i = 0; i < size; i++) {
                // The lowest ready index is taken, which keeps unrelated items in input order.
                if (!done[i] && inDegree[i] == 0) {
                    next = i;
                    break;
                }
            }
            // Items remain but none is ready: a cycle, e.g. A needs B and B needs A.
            if (next < 0) {
                throw new IllegalStateException("circular dependency among " + clsTasks);
            }
            done[next] = true;
            result.add(tasks.get(next));
            for (int dependent : dependents.get(next)) {
                inDegree[dependent]--;
            }
        }
        return result;
    }
}
