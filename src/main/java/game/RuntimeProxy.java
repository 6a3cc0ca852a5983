/*
 * Lets the engine call a public static method by class name, method name and text arguments,
 * looked up by reflection. Each text argument is converted to the type the method declares. The
 * method's return value goes back to the caller.
 */
package game;

import android.util.Log;

import org.json.JSONArray;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * The engine's way into this app: the game script names a class and a static method of it (e.g.
 * JSBridge.hideSplash) and passes its arguments as text; they are converted to the method's
 * parameter types (boolean, int, double, String, JSONArray).
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
    private final MainActivity mMainActivity;

    public RuntimeProxy(MainActivity activity) {
        this.mMainActivity = activity;
    }

    @Override
    public Object invokeMethod(String className, String methodName, String[] args) throws Exception {
        // The class is loaded and initialised with the activity's class loader. An unknown name
        // throws ClassNotFoundException before any method is looked up.
        Class<?> cls = Class.forName(className, true, mMainActivity.getClassLoader());
        // getMethods lists only public methods, inherited ones included. The first one matching
        // the name, static and the argument count is used. If overloads have the same count, which
        // one runs depends on the order getMethods returns.
        for (Method method : cls.getMethods()) {
            if (!method.getName().equals(methodName) || !Modifier.isStatic(method.getModifiers())
                    || method.getParameterTypes().length != args.length) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = convert(types[i], args[i]);
            }
            // The receiver is null because only static methods pass the check. An exception thrown
            // inside the method reaches the caller wrapped in InvocationTargetException.
            return method.invoke(null, values);
        }
        Log.e("RuntimeProxy", ">>>>> no method " + className + "." + methodName + " with " + args.length + " arguments");
        throw new NoSuchMethodException(className + "." + methodName);
    }

    /**
     * "true" in any letter case gives true, and every other text gives false. "1.5" for an int
     * throws NumberFormatException. Any other parameter type gets the raw String, so invoke
     * accepts it only where a String fits.
     */
    private static Object convert(Class<?> type, String value) throws Exception {
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.parseBoolean(value);
        } else if (type == int.class || type == Integer.class) {
            return Integer.parseInt(value);
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(value);
        } else if (type == JSONArray.class) {
            return new JSONArray(value);
        }
        return value;
    }
}
