// Stand-in for Flutter's engine activity (io.flutter.app.FlutterActivity), which can't be had here.
// It runs no Dart: it holds one messenger and hands plug-ins a Registrar on it, as the engine does.
package io.flutter.app;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

public class FlutterActivity extends Activity implements PluginRegistry {
    private final BinaryMessenger messenger = new BinaryMessenger();

    @Override
    public Registrar registrarFor(String pluginKey) {
        return new Registrar() {
            @Override
            public BinaryMessenger messenger() {
                return messenger;
            }

            @Override
            public Context context() {
                return FlutterActivity.this;
            }
        };
    }
}
