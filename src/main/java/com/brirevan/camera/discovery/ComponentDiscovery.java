/*
 * Creates components by class name through reflection and keeps one instance per name. Each class
 * needs a public no-argument constructor and must implement IComponent. A component is stored only
 * after registerService returns, so a failing constructor, cast or registration prints a trace and
 * leaves nothing stored. discoveryComponent then hands off to ServiceRouter to create the services
 * added so far.
 */
package com.brirevan.camera.discovery;

import android.text.TextUtils;

import com.brirevan.camera.discovery.component.IComponent;

import java.util.HashMap;

public class ComponentDiscovery {

    private static HashMap<String, IComponent> components = new HashMap<>();

    /**
     * 创建component的service
     */
    public static void discoveryComponent(){
        ServiceRouter.executeServiceCreate();
    }

    /**
     * register component
     * @param componentName
     */
    public static void registerComponent(String componentName){
        if (TextUtils.isEmpty(componentName)) {
            return;
        }

        if (components.keySet().contains(componentName)) {
            return;
        }

        try {
            Class cls = Class.forName(componentName);
            IComponent component = (IComponent) cls.newInstance();
            component.registerService();
            components.put(componentName, component);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unregister component
     * @param componentName
     */
    public static void unregisterComponent(String componentName) {
        if (TextUtils.isEmpty(componentName)) {
            return;
        }

        // Unknown names are ignored, so a repeated unregister does nothing.
        if (components.keySet().contains(componentName)) {
            IComponent component = components.get(componentName);
            component.unregisterService();

            components.remove(componentName);
        }
    }
}
