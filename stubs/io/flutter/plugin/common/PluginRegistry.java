// Stand-in for Flutter's PluginRegistry, which can't be had here: the members this app calls.
package io.flutter.plugin.common;

import android.content.Context;

public interface PluginRegistry {
    Registrar registrarFor(String pluginKey);

    /**
     * Flutter's Registrar also offers activity() and more.
     */
    interface Registrar {
        BinaryMessenger messenger();

        Context context();
    }
}
