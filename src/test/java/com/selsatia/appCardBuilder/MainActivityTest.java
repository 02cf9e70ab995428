/*
 * Drives the user_defaults channel through a MainActivity started by Robolectric, acting as the
 * Dart side: each test sends method calls with map arguments and checks the single reply. startApp
 * gives every test a fresh messenger before it runs. call builds the argument map from name, value
 * pairs and turns whichever reply callback fires into one value. The tests cover storing and
 * reading typed values, listing and removing keys, the shared default file, and error replies.
 */
package com.selsatia.appCardBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private BinaryMessenger messenger;

    @Before
    public void startApp() {
        messenger = startedMessenger();
    }

    /** The messenger of a MainActivity started as Android starts it. */
    static BinaryMessenger startedMessenger() {
        // setup() drives the activity through create, start and resume, so whatever MainActivity
        // registers there is on the messenger before any call arrives.
        return Robolectric.buildActivity(MainActivity.class).setup().get().registrarFor("test").messenger();
    }

    /** Calls the user_defaults channel as Dart does; gives the answer, "error: <message>" or "notImplemented". */
    static Object call(BinaryMessenger messenger, String method, Object... namesAndValues) {
        HashMap<String, Object> arguments = new HashMap<>();
        // Arguments come as name, value pairs: an odd count throws ArrayIndexOutOfBoundsException
        // at the last name, a non-String name throws ClassCastException, and no pairs give an
        // empty map rather than null.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            arguments.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        // A one-element array lets the anonymous Result hand back the answer, which stays "no
        // answer" if no callback runs; reading it afterwards relies on the reply coming before
        // handleMessageFromDart returns.
        Object[] answer = {"no answer"};
        messenger.handleMessageFromDart("flutter.selvolix.io/user_defaults", new MethodCall(method, arguments),
                new MethodChannel.Result() {
                    public void success(Object result) { answer[0] = result; }
                    public void error(String code, String message, Object details) { answer[0] = "error: " + message; }
                    public void notImplemented() { answer[0] = "notImplemented"; }
                });
        return answer[0];
    }

    @Test
    public void setGetListAndRemoveThroughTheStartedApp() {
        assertEquals(true, call(messenger, "set", "name", "cards", "key", "title", "value", "Hello"));
        assertEquals(true, call(messenger, "set", "name", "cards", "key", "count", "value", 3));
        assertEquals("Hello", call(messenger, "get", "name", "cards", "key", "title", "value", ""));
        assertEquals(3, call(messenger, "get", "name", "cards", "key", "count", "value", 0));
        String keys = (String) call(messenger, "getAllKeys", "name", "cards");
        // getAllKeys joins the keys with the separator "_^@*-", escaped here for split; comparing
        // sets ignores key order.
        assertEquals(Set.of("title", "count"), Set.of(keys.split("_\\^@\\*-")));
        assertEquals(true, call(messenger, "remove", "name", "cards", "key", "title"));
        assertEquals("count", call(messenger, "getAllKeys", "name", "cards"));
    }

    @Test
    public void missingNameAndDefaultNameShareOneFile() {
        assertEquals(true, call(messenger, "set", "key", "on", "value", true));
        assertEquals(true, call(messenger, "set", "name", "[DEFAULT]", "key", "size", "value", 1.5f));
        assertEquals(1.5f, call(messenger, "get", "key", "size", "value", 0f));
        // A Double value comes back as a Float, as the 2.5f expected below shows.
        assertEquals(true, call(messenger, "set", "key", "scale", "value", 2.5));
        assertEquals(2.5f, call(messenger, "get", "key", "scale", "value", 0.0));
        assertEquals(true, call(messenger, "get", "name", "[DEFAULT]", "key", "on", "value", false));
        // A key never set answers null, not the default passed as value.
        assertNull(call(messenger, "get", "key", "never", "value", 0L));
    }

    @Test
    public void missingKeyOrValueAndUnknownMethodsAnswerErrors() {
        // Here value is present but key is absent, so the error names the key; the next call has
        // the reverse case.
        assertEquals("error: set error!!! key is null", call(messenger, "set", "value", "v"));
        assertEquals("error: set error!!! value is null", call(messenger, "set", "key", "k"));
        assertEquals("error: get error!!! key is null", call(messenger, "get"));
        assertEquals("error: remove error!!! key is null", call(messenger, "remove"));
        // clear is not handled, so the answer is notImplemented.
        assertEquals("notImplemented", call(messenger, "clear"));
        // With nothing stored in the default file, getAllKeys answers an empty string rather than
        // null.
        assertEquals("", call(messenger, "getAllKeys"));
    }
}
