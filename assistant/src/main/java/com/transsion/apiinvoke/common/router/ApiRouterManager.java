package com.transsion.apiinvoke.common.router;

import com.transsion.apiinvoke.common.ApiInvokeLog;
import com.transsion.apiinvoke.common.annotation.RouterApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * registry of api routers and channels
 * loaded from register classes or added directly
 */
public final class ApiRouterManager {
    // register APIRouter loadApiRouters method name, register api saved map
    private static final String REGISTER_MANAGER_METHOD = "loadApiRouters";
    // register ChannelRouter method name, register channel saved map
    private static final String REGISTER_CHANNEL_METHOD = "loadApiChannels";
    // saved registered class name; list saved just only to drop duplicates save.
    private static List<String> registerList = new ArrayList<>();
    // loaded channels map, init when class load
    private static Map<String, ChannelEntity> channelMap = new HashMap<>();
    // loaded routers map, init when class load
    private static Map<String, APIClassEntity> routerMap = new HashMap<>();
    // singleton instance
    private static volatile ApiRouterManager instance;

    /**
     * Returns the live map, not a copy; code iterating it should hold the map's own lock, as the
     * methods here do.
     */
    public static Map<String, ChannelEntity> getChannelMap() {
        return channelMap;
    }

    public static Map<String, APIClassEntity> getRouterMap() {
        return routerMap;
    }

    /**
     * register by class name
     * load register class config to service map
     *
     * @param className register class name
     * @return is success load class and method
     */
    public static boolean register(String className) {
        try {
            // False only when the class cannot be found; a missing or failing loadApiRouters still
            // returns true.
            Class<?> clazz = Class.forName(className);
            register(clazz);
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * register by class name with another classLoader
     * load register class config to service map
     *
     * @param className register class name
     * @param loader    classLoader(api or channel registrant)
     */
    public static void register(String className, ClassLoader loader) {
        try {
            // Unlike the one-argument form, a missing class is only logged and nothing is
            // returned.
            Class<?> clazz = Class.forName(className, true, loader);
            register(clazz);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * register by class
     * load register class config to service map
     *
     * @param clz register class  (child class)
     */
    public static void register(Class clz) {
        // Routers are registered before channels. Each step takes only its own map's lock, so the
        // two maps are not updated together atomically.
        registerApiRouter(clz);
        registerChannel(clz);
    }

    /**
     * init apiRouter Map
     *
     * @param clz register class  (child class)
     */
    private static void registerApiRouter(Class clz) {
        // registerList is guarded by routerMap's lock and is only touched here.
        synchronized (routerMap) {
            if (clz != null) {
                try {
                    if (registerList.contains(clz.getName())) {
                        return;
                    }
                    // The name is recorded before the reflective call, so a class whose
                    // loadApiRouters is missing or throws is not retried by a later register.
                    registerList.add(clz.getName());
                    // loadApiRouters must be a public static method taking a Map; invoke passes
                    // null as the receiver and the class fills routerMap directly.
                    Method method = clz.getMethod(REGISTER_MANAGER_METHOD, Map.class);
                    method.invoke(null, routerMap);
                } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                    e.printStackTrace();
                }
                ApiInvokeLog.logInfo("ApiRouterManager", "init success ");
            }
        }
    }

    /**
     * init channelRouter Map
     *
     * @param clz register class  (child class)
     */
    private static void registerChannel(Class clz) {
        synchronized (channelMap) {
            if (clz != null) {
                try {
                    // There is no registerList check here, so registering the same class again
                    // calls loadApiChannels again and re-puts its entries.
                    Method method = clz.getMethod(REGISTER_CHANNEL_METHOD, Map.class);
                    method.invoke(null, channelMap);
                } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                    e.printStackTrace();
                }
                ApiInvokeLog.logInfo("ApiRouterManager", "init success ");
            }
        }
    }

    /**
     * register an api class by its RouterApi annotation
     */
    public static void registerApi(Class clz) {
        // Only the first RouterApi annotation is used; a class without one is ignored.
        RouterApi[] apiRouters = (RouterApi[]) clz.getAnnotationsByType(RouterApi.class);
        if (apiRouters == null || apiRouters.length == 0) {
            return;
        }
        RouterApi routerApi = apiRouters[0];
        APIClassEntity apiEntity = APIClassEntity.createLocalServer(routerApi.packageName(), routerApi.apiName(), clz, routerApi.constructorType(), routerApi.livingTime());
        synchronized (routerMap) {
            // Keyed by apiName; this replaces any entry with the same name, including one loaded
            // from a register class.
            routerMap.put(apiEntity.apiName, apiEntity);
        }
    }

    public static ApiRouterManager getInstance() {
        // Double-checked locking; volatile on instance ensures other threads see a fully built
        // object.
        if (instance == null) {
            synchronized (ApiRouterManager.class) {
                if (instance == null) {
                    instance = new ApiRouterManager();
                }
            }
        }
        return instance;
    }

    /**
     * log all registered api channel
     */
    public static void listRegisterChannel() {
        synchronized (channelMap) {
            for (Map.Entry<String, ChannelEntity> entityEntry : channelMap.entrySet()) {
                ApiInvokeLog.logInfo("ApiRouterManager", "channel  ==>>  channel " + entityEntry.getKey() + " entity : " + entityEntry);
            }
        }
    }

    /**
     * log all registered api server
     */
    public static void listRegisterServer() {
        synchronized (routerMap) {
            for (Map.Entry<String, APIClassEntity> entityEntry : routerMap.entrySet()) {
                ApiInvokeLog.logInfo("ApiRouterManager", "api ==>>  key " + entityEntry.getKey() + " entity : " + entityEntry);
            }
        }
    }

    private ApiRouterManager() {
        //do nothing
    }

    public static APIClassEntity getApiEntity(String name) {
        // Reads under the map lock.
        synchronized (routerMap) {
            return routerMap.get(name);
        }
    }

    public static boolean isInService(String service) {
        synchronized (routerMap) {
            return routerMap.containsKey(service);
        }
    }

    public static ChannelEntity getChannel(String channel) {
        synchronized (channelMap) {
            return channelMap.get(channel);
        }
    }

    /**
     * find channel by service name
     */
    public static ChannelEntity findChannel(String service) {
        // Linear scan that returns the first channel whose channelService lists the service.
        // HashMap iteration order decides which one wins when several match.
        synchronized (channelMap) {
            Set<Map.Entry<String, ChannelEntity>> entries = channelMap.entrySet();
            for (Map.Entry<String, ChannelEntity> channelMapEntry : entries) {
                ChannelEntity channelValue = channelMapEntry.getValue();
                if (channelValue != null) {
                    String[] channelServices = channelValue.channelService;
                    if (channelServices != null && channelServices.length != 0) {
                        for (String channelService : channelServices) {
                            if (channelService.equals(service)) {
                                return channelValue;
                            }
                        }
                    }
                }
            }

            return null;
        }
    }

    /**
     * add local channel to channelMaps
     */
    public static void addLocalChannel(String service, String[] channels) {
        synchronized (channelMap) {
            // Keyed by service name, and replaces any channel already stored under that key.
            channelMap.put(service, ChannelEntity.createLocalChannel(service, channels));
        }
    }

    /**
     * add channel entity to channelMaps
     */
    public static void addNewChannel(ChannelEntity channelEntity) {
        synchronized (channelMap) {
            channelMap.put(channelEntity.channelName, channelEntity);
        }
    }
}
