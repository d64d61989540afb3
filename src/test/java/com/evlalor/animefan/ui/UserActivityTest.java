/*
 * Robolectric tests that drive UserActivity against a local backend, which is started before each
 * test and stopped after it. open builds the activity from intent extras and waits until the pack
 * count is no longer "0", which is the sign that the profile has loaded; text reads a TextView by
 * id. The tests check the header counts and link icons, the followers dialog, the items tab and
 * the report intent on another user's profile. They also check that following needs a login and
 * then toggles, that the user's own profile opens the editor, and that count formatting survives a
 * round trip through the private parseCount method.
 */
package com.evlalor.animefan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;


import com.evlalor.animefan.R;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import model.UserItem;
import server.BackendServer;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {
    /**
     * A fresh backend for each test, so state from one test, such as a sign-in or a follow, does
     * not reach the next.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Passes the id and name together with an empty image and trusted set to false; setup() runs
     * the activity through create, start and resume before the wait.
     */
    private static UserActivity open(int id, String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActivity.class)
                .putExtra("id", id).putExtra("name", name).putExtra("image", "").putExtra("trusted", false);
        UserActivity activity = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        TextView packs = activity.findViewById(R.id.text_view_ringtone_count_activity_user);
        // The condition holds only once the pack count text differs from "0", so this helper is
        // suited only to users whom the backend gives at least one pack.
        Backend.await(() -> !packs.getText().toString().equals("0"));
        return activity;
    }

    private static String text(UserActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void profileShowsHeaderCountsLinksFollowersItemsAndReport() throws Exception {
        // User 1 is expected to have one follower, follow one user and own two packs.
        UserActivity a = open(1, "Aiko");
        assertEquals("Aiko", text(a, R.id.text_view_profile_user_activity));
        assertEquals("1", text(a, R.id.text_view_followers_count_user_activity));
        assertEquals("1", text(a, R.id.text_view_following_count_activity_user));
        assertEquals("2", text(a, R.id.text_view_ringtone_count_activity_user));
        assertEquals(View.VISIBLE, a.findViewById(R.id.image_view_activity_user_facebook).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.image_view_activity_user_email).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.image_view_activity_user_twitter).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.image_view_ringtone_activity_trusted).getVisibility());

        a.findViewById(R.id.linear_layout_followers).performClick();
        // Both the dialog and its user_rows list must exist before the adapter is read; checking
        // only for the dialog could return one without its list.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.user_rows) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView rows = dialog.findViewById(R.id.user_rows);
        // The single row is Mei, the only follower, which matches the followers count of "1"
        // above.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Mei", ((UserItem) rows.getAdapter().getItem(0)).getName());

        // The items tab lists the user's sticker packs.
        Fragment tab = a.getSupportFragmentManager().getFragments().get(0);
        // The lookup goes through the first fragment's own view, because the list sits inside the
        // tab and not directly in the activity.
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view_video_list);
        // Waits for the adapter to hold both packs, matching the count of "2" in the header.
        Backend.await(() -> list.getAdapter().getItemCount() == 2);
        // A RecyclerView creates no child views until it is measured and laid out, so this fixed
        // 1080x1920 pass is needed before getChildAt(0) can return a row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView first = list.getChildAt(0).findViewById(R.id.text_view_item_sticker_pack_name);
        assertEquals("Happy Faces", first.getText().toString());

        // Another user's profile offers the report, which goes to support prefilled with the name.
        shadowOf(a).clickMenuItem(R.id.action_report);
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // checked only once.
        Intent report = shadowOf(a).getNextStartedActivity();
        assertEquals(SupportActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("message").contains("Name : Aiko"));
    }

    @Test
    public void followTogglesBothWaysAndNeedsLogin() throws Exception {
        // Before any sign-in, tapping follow starts LoginActivity instead of following.
        UserActivity a = open(2, "Kenji");
        a.findViewById(R.id.button_follow_user_activity).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The activity is reopened after signing in so that the new instance reads the signed-in
        // state; the first instance is not reused.
        Backend.signIn("aiko@example.com", "aiko-pass");
        a = open(2, "Kenji");
        TextView follow = a.findViewById(R.id.button_follow_user_activity);
        // For Aiko viewing Kenji the button starts as an enabled "Unfollow" with one follower, so
        // the clicks below go 1 to 0 and back to 1.
        Backend.await(() -> follow.getText().toString().equals("Unfollow") && follow.isEnabled());
        assertEquals("1", text(a, R.id.text_view_followers_count_user_activity));
        follow.performClick();
        Backend.await(() -> follow.getText().toString().equals("Follow"));
        assertEquals("0", text(a, R.id.text_view_followers_count_user_activity));
        follow.performClick();
        Backend.await(() -> follow.getText().toString().equals("Unfollow"));
        assertEquals("1", text(a, R.id.text_view_followers_count_user_activity));
    }

    @Test
    public void ownProfileOpensEditWithItsExtras() throws Exception {
        Backend.signIn("aiko@example.com", "aiko-pass");
        UserActivity a = open(1, "Aiko");
        assertEquals(View.GONE, a.findViewById(R.id.button_follow_user_activity).getVisibility());
        a.findViewById(R.id.button_edit_user_activity).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("id", 0));
        assertEquals("Aiko", edit.getStringExtra("name"));
    }

    @Test
    public void countsRoundTripThroughTheirText() throws Exception {
        // parseCount is private, so it is reached by reflection; it runs on an instance made with
        // new and no lifecycle, so it must not depend on activity state.
        Method parse = UserActivity.class.getDeclaredMethod("parseCount", String.class);
        parse.setAccessible(true);
        UserActivity a = new UserActivity();
        // Each value is paired with its expected text, for example 1500 gives "1.5k", 12345 gives
        // "12k", 999_999 gives "999k" and -1500 gives "-1.5k".
        long[] values = {0, 999, 1000, 1500, 2300, 12345, 999_999, 1_500_000, 2_000_000_000L, -1500};
        String[] shown = {"0", "999", "1k", "1.5k", "2.3k", "12k", "999k", "1.5M", "2G", "-1.5k"};
        for (int i = 0; i < values.length; i++) {
            assertEquals(shown[i], UserActivity.formatCount(values[i]));
            // The parsed value need not equal the original, since "12k" cannot hold 12345; only
            // its formatted text has to match again.
            long back = (long) parse.invoke(a, shown[i]);
            assertEquals(shown[i], UserActivity.formatCount(back));
        }
    }
}
