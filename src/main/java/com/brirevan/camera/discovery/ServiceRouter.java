/*
 * Holds services in two forms: a map keyed by class simple name for getService, and parallel lists
 * of instances and their runtime classes used to order lifecycle calls. executeServiceCreate sorts
 * the instances through DependSortUtil and calls onCreate in that order, and executeServiceDeatory
 * calls onDestroy in the same order. Every added service must also implement IServiceLifeCycle, or
 * the cast in those loops fails.
 */
package com.brirevan.camera.discovery;

import com.brirevan.camera.discovery.service.IServiceLifeCycle;
import com.brirevan.dispatch.sort.DependSortUtil;
import com.brirevan.dispatch.sort.IDepend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServiceRouter {

    private static HashMap<String, Object> services = new HashMap<>();

    private static List<IDepend> allServices = new ArrayList<>();
    //存储类，调用时使用
    private static List<Class<? extends IDepend>> clsAllServices = new ArrayList<>();

    /**
     * save service
     * @param service
     * @param <T>
     */
    public synchronized static <T extends IDepend> void addService(Class<T> clazz, T service) {
        if (clazz == null || service == null) {
            return;
        }

        // Keys are simple names, so two classes with the same simple name share one map slot. The
        // later one wins there, while both stay in the lists.
        services.put(clazz.getSimpleName(), service);

        allServices.add(service);
        clsAllServices.add(service.getClass());
    }

    /**
     * get service
     * @param clazz
     * @param <T>
     * @return
     */
    public synchronized static <T extends IDepend> T getService(Class<T> clazz) {
        if (clazz == null || !services.containsKey(clazz.getSimpleName())) {
            return null;
        }

        return (T) services.get(clazz.getSimpleName());
    }


    /**
     * remove service
     * @param clazz
     * @param service
     * @param <T>
     */
    public synchronized static <T extends IDepend> void removeService(Class<T> clazz, T service) {
        if (clazz == null || !services.containsKey(clazz.getSimpleName())) {
            return;
        }

        services.remove(clazz.getSimpleName());

        allServices.remove(service);
        clsAllServices.remove(service.getClass());
    }

    /**
     * create service
     */
    public synchronized static void executeServiceCreate(){

        // The sorted list replaces allServices, so destroy reuses the creation order.
        allServices = DependSortUtil.getSortTasks(allServices, clsAllServices);

        for (IServiceLifeCycle service: (List<IServiceLifeCycle>) (List) allServices) {
            service.onCreate();
        }
    }

    /**
     * destory service
     */
    public synchronized static void executeServiceDeatory(){
        for (IServiceLifeCycle service: (List<IServiceLifeCycle>) (List) allServices) {
            service.onDestroy();
        }
    }
}
