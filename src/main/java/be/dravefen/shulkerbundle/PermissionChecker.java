package be.dravefen.shulkerbundle;

import java.lang.reflect.Method;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;

public class PermissionChecker {
    private static final boolean permsApiLoaded = FabricLoader.getInstance().isModLoaded("fabric-permissions-api-v0");
    private static Method checkMethod = null;

    static {
        if (permsApiLoaded) {
            try {
                // The permissions API is optional, so it is accessed through reflection
                Class<?> permissionsClass = Class.forName("me.lucko.fabric.api.permissions.v0.Permissions");

                // Find the check(command source, String, int) method
                for (Method method : permissionsClass.getMethods()) {
                    if (method.getName().equals("check")) {
                        Class<?>[] paramTypes = method.getParameterTypes();
                        if (paramTypes.length == 3 &&
                                paramTypes[0].isAssignableFrom(class_2168.class) &&
                                paramTypes[1] == String.class &&
                                paramTypes[2] == int.class) {
                            checkMethod = method;
                            break;
                        }
                    }
                }
            } catch (Exception ignored) {}
        }
    }
    public static boolean check(class_2168 source, String permissionNode, int defaultOpLevel) {
        if (checkMethod != null) {
            try {
                return (boolean) checkMethod.invoke(null, source, permissionNode, defaultOpLevel);
            } catch (Exception ignored) {
                // Fall back to op level check
            }
        }
        // Fall back to op level check if Permissions API is not available
        return source.method_9259(defaultOpLevel);
    }

}
