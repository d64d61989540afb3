/*
 * Tests the support form against the local test backend, plus the policy screen. The support test
 * opens the form with a "message" extra and checks it is prefilled. It then checks that a blank
 * message is rejected with a toast, and that an edited text is sent and appended to the server's
 * messages array. The policy test only checks how the shown text starts.
 */
package com.evlalor.animefan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evlalor.animefan.R;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class SupportPolicyTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void supportPrefillsRefusesEmptyAndStoresTheEditedMessage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupportActivity.class).putExtra("message", "Report: Kenji");
        SupportActivity a = Robolectric.buildActivity(SupportActivity.class, intent).setup().get();
        EditText message = a.findViewById(R.id.edit_text_message_support);
        assertEquals("Report: Kenji", message.getText().toString());
        JsonArray messages = server.getData().getAsJsonArray("messages");
        // The message count before sending locates the new entry, which must land at that index.
        int before = messages.size();

        // Whitespace-only text counts as empty, so the form stays open and shows a prompt.
        message.setText("  ");
        a.findViewById(R.id.button_send_support).performClick();
        assertEquals("Please write your message", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        message.setText("Report: Kenji posts spam");
        a.findViewById(R.id.button_send_support).performClick();
        // The activity finishes once the send succeeds, and only then can the server data be
        // checked.
        Backend.await(a::isFinishing);
        assertEquals(before + 1, messages.size());
        assertEquals("Report: Kenji posts spam", messages.get(before).getAsJsonObject().get("message").getAsString());
    }

    @Test
    public void policyShowsThePolicyText() {
        PolicyActivity a = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        assertTrue(((TextView) a.findViewById(R.id.text_view_policy)).getText().toString().startsWith("Privacy policy"));
    }
}
