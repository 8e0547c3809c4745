package me.garsavio.G7Annotation.Service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.garsavio.G7Annotation.Navigator.NV;

/**
 * Starts services by the id of their @ServiceRegister, once explorePackage has read the services
 * the manifest declares.
 */
public final class SV {

    private static final Map<String, Class<?>> sServices = new ConcurrentHashMap<String, Class<?>>();

    private SV() {
    }

    public static void explorePackage(Context context) {
        ServiceInfo[] services;
        try {
            services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (int i = 0; services != null && i < services.length; i++) {
            try {
                Class<?> service = Class.forName(services[i].name);
                ServiceRegister register = service.getAnnotation(ServiceRegister.class);
                if (register != null) {
                    sServices.put(register.id(), service);
                }
            } catch (ClassNotFoundException e) {
                // declared but not in this build
            }
        }
    }

    /**
     * An Intent for the service registered under id, with extras as in NV; null for an unknown id.
     */
    public static Intent getIntentFromId(Context context, String id, Object... keyValues) {
        Class<?> service = sServices.get(id);
        return service == null ? null : NV.putExtras(new Intent(context, service), keyValues);
    }

    public static void startService(Context context, String id, Object... keyValues) {
        Intent intent = getIntentFromId(context, id, keyValues);
        if (intent != null) {
            context.startService(intent);
        }
    }
}
