/*
 * Lets the user send a support message to the backend in the chosen language. onCreate fills the
 * text field from the "message" extra and wires the button to send(). send() trims and checks the
 * text, disables the button, and enqueues an asynchronous Retrofit call. The callbacks enable the
 * button again and either close the screen on success or show an error toast.
 */
package com.evlalor.animefan.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evlalor.animefan.R;

import api.ApiClient;
import api.ApiService;
import config.LocaleHelper;
import entity.ApiResult;
import es.dmoral.toasty.Toasty;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a message to the team: the "message" extra, if any, is prefilled and can be edited; an
 * empty message is refused.
 */
public class SupportActivity extends AppCompatActivity {

    private EditText messageInput;
    private Button sendButton;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Apply the stored language before the base context is attached
        LocaleHelper localeHelper = new LocaleHelper(newBase);
        String lang = localeHelper.getLanguage();
        applyOverrideConfiguration(LocaleHelper.createConfiguration(newBase, lang));
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        messageInput = findViewById(R.id.edit_text_message_support);
        // getStringExtra returns null when the extra is absent, and setText(null) then leaves the
        // field empty.
        messageInput.setText(getIntent().getStringExtra("message"));
        sendButton = findViewById(R.id.button_send_support);
        sendButton.setOnClickListener(v -> send());
    }

    private void send() {
        // Because the text is trimmed, a message of only spaces or newlines counts as empty and is
        // refused.
        String message = messageInput.getText().toString().trim();
        if (message.isEmpty()) {
            Toasty.error(this, R.string.support_empty, Toast.LENGTH_LONG).show();
            return;
        }
        // Keeps a second tap from sending the same message twice while a request is pending; both
        // callbacks turn the button back on.
        sendButton.setEnabled(false);
        ApiClient.getClient().create(ApiService.class)
                .sendSupport(message)
                .enqueue(new Callback<ApiResult>() {
                    @Override
                    public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                        sendButton.setEnabled(true);
                        // Every response passes through checkResponse first, including
                        // unsuccessful ones. Only a successful one shows the server's message and
                        // closes the screen; otherwise the typed text stays for another try.
                        ApiClient.checkResponse(SupportActivity.this, response);
                        if (response.isSuccessful()) {
                            Toasty.success(SupportActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResult> call, Throwable t) {
                        sendButton.setEnabled(true);
                        // Runs when there is no HTTP response at all, such as a network error, so
                        // the generic server error is shown instead of a server message.
                        Toasty.error(SupportActivity.this, R.string.error_server, Toast.LENGTH_LONG).show();
                    }
                });
    }
}
