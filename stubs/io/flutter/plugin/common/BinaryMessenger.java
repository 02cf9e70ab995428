// Stand-in for Flutter's BinaryMessenger, which can't be had here. It files each channel's handler
// under the channel's name and, as the engine's own part, delivers a call coming from the Dart side.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /** Hands a call from Dart to the handler filed under channel; with none, it is not implemented. */
    public void handleMessageFromDart(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            // The call arrives as built, without Flutter's codec round trip, so a Float stays a
            // Float.
            handler.onMethodCall(call, result);
        }
    }
}
