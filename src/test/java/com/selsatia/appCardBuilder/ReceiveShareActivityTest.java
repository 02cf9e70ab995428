/*
 * Checks how ReceiveShareActivity handles text shared to the app: a recognised store link is saved
 * as a key in the share preferences file, and a toast reports the outcome. share() sends an
 * ACTION_SEND intent resolved through the manifest and asserts that the activity finishes itself.
 * The tests then read the file directly or through the Flutter channel.
 */
package com.selsatia.appCardBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReceiveShareActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The file name is also the channel name used in the coolapk test, so what the activity writes
     * is what the plug-in lists.
     */
    private final SharedPreferences shared =
            context.getSharedPreferences("group.com.selsatia.appCardBuilder.share", Context.MODE_PRIVATE);

    /** Shares text to this app as another app does; Android picks the activity by the manifest's filter. */
    private Intent share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // Resolving through the package manager proves the manifest's filter routes plain-text
        // sends here; with no match resolveActivity gives null and the test fails at this line.
        intent.setClassName(context, context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertTrue(Robolectric.buildActivity(ReceiveShareActivity.class, intent).setup().get().isFinishing());
        return intent;
    }

    @Test
    public void sharedPlayLinkIsStored() {
        Intent intent = share("Try this https://play.google.com/store/apps/details?id=com.example.app now");
        assertEquals(ReceiveShareActivity.class.getName(), intent.getComponent().getClassName());
        // The key is app-en-, the package from the id parameter, then -gp, with value true; for
        // coolapk the package comes from the path.
        assertEquals(Map.of("app-en-com.example.app-gp", true), shared.getAll());
        assertEquals(context.getString(R.string.add_to_card_maker_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedCoolapkLinkIsListedOnTheFlutterChannel() {
        share("https://www.coolapk.com/game/com.example.game");
        assertEquals("app-en-com.example.game-coolapk", MainActivityTest.call(MainActivityTest.startedMessenger(),
                "getAllKeys", "name", "group.com.selsatia.appCardBuilder.share"));
    }

    @Test
    public void linksWithoutPackageTextWithoutLinkAndOtherIntentsStoreNothing() {
        share("https://play.google.com/store/apps/details?hl=en");
        assertEquals(context.getString(R.string.url_error), ShadowToast.getTextOfLatestToast());
        share("https://www.coolapk.com/apk/");
        assertEquals(context.getString(R.string.url_error), ShadowToast.getTextOfLatestToast());
        share("no link here");
        assertEquals("保存失败！如果可以，请跟我们联系，并告诉我们APP名字", ShadowToast.getTextOfLatestToast());
        // An ACTION_VIEW intent is not a share, so despite the link-like text the activity only
        // finishes and stores nothing.
        Intent view = new Intent(Intent.ACTION_VIEW).putExtra(Intent.EXTRA_TEXT, "https://x.y/?id=a");
        assertTrue(Robolectric.buildActivity(ReceiveShareActivity.class, view).setup().get().isFinishing());
        assertTrue(shared.getAll().isEmpty());
    }
}
