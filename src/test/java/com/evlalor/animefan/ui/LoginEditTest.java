/*
 * Checks LoginActivity and EditActivity against the backend server, which is started and stopped
 * around each test. enter fills in the email and password fields and clicks login. The login test
 * goes from empty fields, to a wrong password, to a valid one, and checks what each leaves in
 * AppConfig. The edit test signs a user in first, then saves a new name and reads it back from the
 * server's data.
 */
package com.evlalor.animefan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.evlalor.animefan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import config.AppConfig;
import server.BackendServer;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginEditTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void enter(LoginActivity a, String email, String password) {
        ((EditText) a.findViewById(R.id.edit_text_email_login)).setText(email);
        ((EditText) a.findViewById(R.id.edit_text_password_login)).setText(password);
        a.findViewById(R.id.button_login).performClick();
    }

    @Test
    public void loginRefusesEmptyAndWrongThenStoresTheSignedInUser() throws Exception {
        // AppConfig on the application shows the values the activities store.
        AppConfig config = new AppConfig(RuntimeEnvironment.getApplication());
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        enter(a, "", "");
        // Empty fields are rejected without a request, so the toast is already there right after
        // the click.
        assertEquals("Please enter your email and password", ShadowToast.getTextOfLatestToast());

        enter(a, "aiko@example.com", "nope");
        // A wrong password needs a server reply, so the test waits for the toast text.
        Backend.await(() -> "Wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // A refused login leaves LOGGED as an empty string.
        assertEquals("", config.getString("LOGGED"));

        enter(a, "aiko@example.com", "aiko-pass");
        Backend.await(a::isFinishing);
        // A valid login stores LOGGED as "TRUE" and the user's id and token, then finishes the
        // screen.
        assertEquals("TRUE", config.getString("LOGGED"));
        assertEquals("1", config.getString("ID_USER"));
        assertEquals("token-aiko", config.getString("TOKEN_USER"));
    }

    @Test
    public void editRenamesTheSignedInUserWithItsToken() throws Exception {
        Backend.signIn("mei@example.com", "mei-pass");
        // The screen is given the user's id, current name and an empty image; the name field
        // starts with the given name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("id", 3).putExtra("name", "Mei").putExtra("image", "");
        EditActivity a = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        EditText name = a.findViewById(R.id.edit_text_name_edit);
        assertEquals("Mei", name.getText().toString());
        name.setText("Mei Chan");
        a.findViewById(R.id.button_save_edit).performClick();
        Backend.await(a::isFinishing);
        // The server's users array has the renamed user at index 2, the third entry, matching the
        // id 3 passed in.
        assertEquals("Mei Chan", server.getData().getAsJsonArray("users").get(2).getAsJsonObject().get("name").getAsString());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("updated"));
    }
}
