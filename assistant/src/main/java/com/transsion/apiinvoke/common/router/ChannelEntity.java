package com.transsion.apiinvoke.common.router;

import android.app.ActivityThread;
import android.content.Intent;

import com.transsion.apiinvoke.common.annotation.RouterChannel;
import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.apiinvoke.invoke.api.ApiCallback;
import com.transsion.apiinvoke.ipc.connect.CommonRouterApiService;

import java.util.Arrays;

/**
 * a channel and the apis it serves. A channel of this process is a CommonRouterApiService,
 * started when a request comes while it is not running.
 */
public class ChannelEntity {
    public final String channelName;
    public final String[] channelService;
    public final Class<? extends CommonRouterApiService> serviceClass;

    private ChannelEntity(String channelName, String[] channelService, Class<? extends CommonRouterApiService> serviceClass) {
        this.channelName = channelName;
        this.channelService = channelService;
        this.serviceClass = serviceClass;
    }

    public static ChannelEntity createLocalChannel(String channelName, String[] channelService) {
        return new ChannelEntity(channelName, channelService, null);
    }

    /**
     * the channel a service class declares with {@link RouterChannel}
     */
    public static ChannelEntity createServiceChannel(Class<? extends CommonRouterApiService> serviceClass) {
        RouterChannel routerChannel = serviceClass.getAnnotation(RouterChannel.class);
        return new ChannelEntity(routerChannel.channelName(), routerChannel.service(), serviceClass);
    }

    public boolean isLocalService() {
        return serviceClass != null;
    }

    /**
     * hands the request to the running channel service, or starts it and hands the request on when
     * it is created
     */
    public void invoke(ApiRequest request, ApiCallback callback) {
        if (serviceClass == null) {
            callback.response(ApiResponse.error("channel " + channelName + " has no service"));
            return;
        }
        if (!CommonRouterApiService.dispatch(serviceClass, request, callback)) {
            android.app.Application application = ActivityThread.currentApplication();
            application.startService(new Intent(application, serviceClass));
        }
    }

    @Override
    public String toString() {
        return "ChannelEntity{" + channelName + " " + Arrays.toString(channelService)
                + (serviceClass != null ? " -> " + serviceClass.getName() : "") + "}";
    }
}
