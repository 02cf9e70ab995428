/*
 * Connects a Flutter method channel to Android SharedPreferences, so Dart code can get, set,
 * remove and list keys in a named preference file. Registration creates the channel and attaches
 * one handler that holds the context weakly. Each call then picks the file from the "name"
 * argument, or the default file if no name is given, and dispatches on the method name. Writes go
 * through an editor that is applied in the background, and the call answers true right away.
 */
package io.selvolix.flutter.userdefaults;

import android.content.Context;
import android.content.SharedPreferences;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserDefaultsPlugin implements MethodChannel.MethodCallHandler {

    static final String DEFAULT_NAME = "[DEFAULT]";
    static final String CHANNEL_NAME = "flutter.selvolix.io/user_defaults";
    /**
     * Held weakly so the handler does not keep the context alive; once the reference is cleared,
     * every call ends in an error.
     */
    private WeakReference<Context> mContext;

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
        channel.setMethodCallHandler(new UserDefaultsPlugin(registrar.context()));
    }

    private UserDefaultsPlugin(Context context) {
        mContext = new WeakReference<>(context);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {


        // Every method reads the same three entries from the argument map; an entry the caller
        // left out comes through as null.
        HashMap arguments = (HashMap) call.arguments;
        String name = (String) arguments.get("name");
        String key = (String) arguments.get("key");
        Object value = arguments.get("value");

        if (mContext == null || mContext.get() == null) {
            result.error("Error", "context is null", null);
            return;
        }

        SharedPreferences sharedPreferences;
        // A null name and the default name both open the same preference file.
        if (name == null || name.equals(DEFAULT_NAME)) {
            sharedPreferences = mContext.get().getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE);
        } else {
            sharedPreferences = mContext.get().getSharedPreferences(name, Context.MODE_PRIVATE);
        }


        if (call.method.equals("get")) {

            if (key == null) {
                result.error("Error", "get error!!! key is null", null);
                return;
            }
            Object dataObj = sharedPreferences.getAll().get(key);
            // The type of the caller's value argument only picks how the stored entry is cast;
            // that value itself is never returned, and a missing key answers null.
            if (value instanceof Boolean) {
                result.success((Boolean) dataObj);
            } else if (value instanceof String) {
                result.success((String) dataObj);
            } else if (value instanceof Float) {
                result.success((Float) dataObj);
            } else if (value instanceof Integer) {
                result.success((Integer) dataObj);
            } else if (value instanceof Long) {
                result.success((Long) dataObj);
            } else {
                result.success(dataObj);
            }

        } else if (call.method.equals("getAllKeys")) {
            // Keys are answered as one joined string rather than a list.
            String allKeys = getAllKeys(sharedPreferences);
            result.success(allKeys);

        } else if (call.method.equals("set")) {

            if (key == null) {
                result.error("Error", "set error!!! key is null", null);
                return;
            }

            if (value == null) {
                result.error("Error", "set error!!! value is null", null);
                return;
            }

            SharedPreferences.Editor editor = sharedPreferences.edit();
            // These checks are independent, but the types are disjoint, so at most one put runs.
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            }

            if (value instanceof String) {
                editor.putString(key, (String) value);
            }

            // Dart doubles arrive as Double and are narrowed to float, so 0.1 is stored as roughly
            // 0.100000001.
            if (value instanceof Float || value instanceof Double) {
                editor.putFloat(key, ((Number) value).floatValue());
            }

            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);

            }

            if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            }

            // apply writes to disk asynchronously, so success is reported before the write is
            // persisted.
            editor.apply();
            result.success(true);

        } else if (call.method.equals("remove")) {

            if (key == null) {
                result.error("Error", "remove error!!! key is null", null);
                return;
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            editor.apply();
            result.success(true);

        } else {
            // Any other method name is reported back to Dart as not implemented.
            result.notImplemented();
        }

    }

    /**
     * Appends a fixed separator after each key, drops the last separator, then concatenates, so
     * keys a and b give a, separator, b; an empty file gives an empty string, and key order
     * follows the map's key set, which is not sorted.
     */
    private String getAllKeys(SharedPreferences sharedPreferences) {
        Map<String, ?> all = sharedPreferences.getAll();
        ArrayList<String> keys = new ArrayList<>();
        for (String s : all.keySet()) {
            keys.add(s);
            keys.add("_^@*-");
        }
        if (keys.isEmpty()) {
            return "";
        }
        if (keys.get(keys.size() - 1).equals("_^@*-")) {
            keys.remove(keys.size() - 1);
        }

        StringBuffer sb = new StringBuffer();
        for (String key : keys) {
            sb.append(key);
        }
        return sb.toString();
    }

}
