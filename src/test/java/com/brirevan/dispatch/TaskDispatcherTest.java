package com.brirevan.dispatch;

import static org.junit.Assert.assertEquals;

import com.brirevan.dispatch.sort.DependSortUtil;
import com.brirevan.dispatch.sort.IDepend;
import com.brirevan.dispatch.task.AbsTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Start-up tasks run after the tasks they depend on, whatever order they were added in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskDispatcherTest {

    /**
     * Static so the nested task classes can reach it, and synchronized because a task may append
     * from a thread other than the test's.
     */
    private static final List<String> sRun = Collections.synchronizedList(new ArrayList<String>());

    static class A extends AbsTask {
        A() {
            setThreadType(2);
        }

        @Override
        protected void executeTask(RequestValues requestValues) {
            try {
                // The delay means A would finish last if start() did not wait for it, so the
                // assertion below requires start() to return only after A, B and C have all run.
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
            sRun.add("A");
        }
    }

    static class B extends AbsTask {
        @Override
        protected void executeTask(RequestValues requestValues) {
            sRun.add("B");
        }

        @Override
        public List<Class<? extends IDepend>> dependsOn() {
            return Collections.<Class<? extends IDepend>>singletonList(A.class);
        }
    }

    static class C extends AbsTask {
        @Override
        protected void executeTask(RequestValues requestValues) {
            sRun.add("C");
        }

        @Override
        public List<Class<? extends IDepend>> dependsOn() {
            return Collections.<Class<? extends IDepend>>singletonList(B.class);
        }
    }

    @Test
    public void runsDependenciesFirstAndWaitsForBackgroundOnes() {
        sRun.clear();
        TaskDispatcher.createInstance(RuntimeEnvironment.getApplication())
                .addTask(new C()).addTask(new B()).addTask(new A()).start();
        assertEquals(Arrays.asList("A", "B", "C"), sRun);
    }

    @Test(expected = IllegalStateException.class)
    public void circularDependencyFails() {
        // A B that depends on C while C depends on B: a two-task cycle, which the sort must
        // reject.
        AbsTask x = new B() {
            @Override
            public List<Class<? extends IDepend>> dependsOn() {
                return Collections.<Class<? extends IDepend>>singletonList(C.class);
            }
        };
        List<AbsTask> tasks = Arrays.<AbsTask>asList(x, new C());
        List<Class<? extends AbsTask>> cls = Arrays.<Class<? extends AbsTask>>asList(B.class, C.class);
        DependSortUtil.getSortTasks(tasks, cls);
    }
}
