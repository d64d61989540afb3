/*
 * Exercises the settings screen and two static helpers it exposes. The first test seeds a
 * 1536-byte file in the cache directory and checks the cache label and version text. It then
 * checks that the notification switch writes "false" to AppConfig and a new instance reads it
 * back, that clearing the cache deletes the file, and that the policy and contact rows start their
 * screens. The second test picks the second language entry and follows the restart into French
 * text, including the home menu. The last two tests pin formatFileSize's units and
 * deleteRecursively's return values.
 */
package com.evlalor.animefan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evlalor.animefan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.AppConfig;
import server.BackendServer;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static String text(SettingsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsKeepSwitchClearCacheShowVersionAndOpenScreens() throws Exception {
        // The file sits in a subdirectory, so clearing the cache has to remove nested content, not
        // just top-level files.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[1536]);
        }
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // 1536 bytes is 1.5 × 1024, shown with one decimal and the kB unit.
        assertEquals("Cache: 1.5 kB", text(a, R.id.text_view_cache_value));
        assertEquals("1.0", text(a, R.id.text_view_version));

        Switch notifications = a.findViewById(R.id.switch_button_notification);
        assertTrue(notifications.isChecked());
        notifications.performClick();
        assertEquals("false", new AppConfig(a).getString("notifications"));
        // A fresh activity proves the switch state comes from stored config rather than from the
        // first instance's view.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.switch_button_notification)).isChecked());

        a.findViewById(R.id.linear_layout_clea_cache).performClick();
        assertFalse(cached.exists());
        assertEquals("Cache: 0 Bytes", text(a, R.id.text_view_cache_value));

        a.findViewById(R.id.linearLayout_policy_privacy).performClick();
        assertEquals(PolicyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.linearLayout_contact_us).performClick();
        assertEquals(SupportActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void choosingFrenchRestartsSettingsAndHomeInFrench() throws Exception {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((Spinner) a.findViewById(R.id.spinner_fruits)).setSelection(1);
        // Idling the main looper for 200 ms lets the spinner's selection callback run, along with
        // the restart it queues, before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(a.isFinishing());
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());

        // Launching with the captured restart intent shows the screen as it appears after the
        // language switch.
        SettingsActivity french = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
        assertEquals("Paramètres", ((Toolbar) french.findViewById(R.id.toolbar)).getTitle().toString());
        ViewGroup languageRow = (ViewGroup) french.findViewById(R.id.spinner_fruits).getParent();
        assertEquals("Langue", ((TextView) languageRow.getChildAt(0)).getText().toString());
        ViewGroup cacheRow = french.findViewById(R.id.linear_layout_clea_cache);
        assertEquals("Vider le cache", ((TextView) cacheRow.getChildAt(0)).getText().toString());

        BackendServer server = Backend.start();
        try {
            // The home menu's first group title shows that the language choice outlasts the
            // settings screen. The server is needed only for the home screen and is stopped in
            // finally even if an assertion fails.
            ExpandableListView menu = Backend.home().findViewById(R.id.expandable_list_view_menu);
            View group = menu.getExpandableListAdapter().getGroupView(0, false, null, menu);
            assertEquals("Toutes les catégories", ((TextView) group.findViewById(R.id.category_title)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void fileSizesTakeTheirUnit() {
        assertEquals("0 Bytes", SettingsActivity.formatFileSize(0));
        // Below 1024 the value stays in bytes, with a grouping comma once it reaches four digits.
        assertEquals("1,023 Bytes", SettingsActivity.formatFileSize(1023));
        assertEquals("1 kB", SettingsActivity.formatFileSize(1024));
        assertEquals("1.5 kB", SettingsActivity.formatFileSize(1536));
        assertEquals("1 MB", SettingsActivity.formatFileSize(1L << 20));
        // 5 << 29 is 5 × 2^29 bytes, which is 2.5 × 2^30, so it reads 2.5 GB. Whole values such as
        // 1 kB or 1 TB drop the decimal.
        assertEquals("2.5 GB", SettingsActivity.formatFileSize(5L << 29));
        assertEquals("1 TB", SettingsActivity.formatFileSize(1L << 40));
    }

    @Test
    public void deleteRecursivelyRemovesTheWholeTree() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tree");
        File deep = new File(root, "a/b/c.txt");
        deep.getParentFile().mkdirs();
        assertTrue(deep.createNewFile());
        assertTrue(new File(root, "top.txt").createNewFile());
        // Returns true for an existing tree with nested directories and a sibling file, false once
        // the root is gone, and false for null.
        assertTrue(SettingsActivity.deleteRecursively(root));
        assertFalse(root.exists());
        assertFalse(SettingsActivity.deleteRecursively(root));
        assertFalse(SettingsActivity.deleteRecursively(null));
    }
}
