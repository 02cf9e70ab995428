/*
 * Passes UserDefaultsPlugin a registrar taken from the given registry under the plug-in's full
 * class name, giving it that registry's messenger and context.
 */
package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;
import io.selvolix.flutter.userdefaults.UserDefaultsPlugin;

/**
 * Registers the app's Flutter plug-ins with the activity that hosts them.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
        UserDefaultsPlugin.registerWith(registry.registrarFor("io.selvolix.flutter.userdefaults.UserDefaultsPlugin"));
    }
}
