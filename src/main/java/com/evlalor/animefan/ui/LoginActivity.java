/*
 * Signs the user in with an email, a password and an optional name. A light local check runs
 * before anything is sent. The button is disabled while the login request runs and enabled again
 * on any outcome. On a 2xx answer, the id and token are picked by name from the answer's values
 * and stored as ID_USER and TOKEN_USER. LOGGED is then set to "TRUE", and the screen finishes with
 * RESULT_OK.
 */
package com.evlalor.animefan.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evlalor.animefan.R;

import api.ApiClient;
import api.ApiService;
import config.AppConfig;
import config.LocaleHelper;
import entity.ApiResult;
import es.dmoral.toasty.Toasty;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signs the user in with email and password; the backend finds the user or creates one (with the
 * optional name) and answers with its id and token, which are kept as ID_USER and TOKEN_USER with
 * LOGGED set to "TRUE".
 */
public class LoginActivity extends AppCompatActivity {

    private EditText emailInput;
    private EditText passwordInput;
    private EditText nameInput;
    private Button loginButton;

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
        setContentView(R.layout.activity_login);
        emailInput = findViewById(R.id.edit_text_email_login);
        passwordInput = findViewById(R.id.edit_text_password_login);
        nameInput = findViewById(R.id.edit_text_name_login);
        loginButton = findViewById(R.id.button_login);
        // The button is passed through as the view argument, which login does not use.
        loginButton.setOnClickListener(this::login);
    }

    private void login(View v) {
        String email = emailInput.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces count as part of it.
        String password = passwordInput.getText().toString();
        // This is only a minimal check. "a@b" passes as an email, and a password of spaces passes
        // because it is not trimmed.
        if (!email.contains("@") || password.isEmpty()) {
            Toasty.error(this, R.string.login_empty, Toast.LENGTH_LONG).show();
            return;
        }
        // The button stays disabled until a callback arrives, so repeated taps cannot send
        // duplicate login requests.
        loginButton.setEnabled(false);
        ApiClient.getClient().create(ApiService.class)
                .login(email, password, nameInput.getText().toString().trim())
                .enqueue(new Callback<ApiResult>() {
                    @Override
                    public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                        loginButton.setEnabled(true);
                        // A non-2xx answer stores nothing and shows the refusal toast.
                        if (!response.isSuccessful()) {
                            Toasty.error(LoginActivity.this, R.string.login_refused, Toast.LENGTH_LONG).show();
                            return;
                        }
                        AppConfig appConfig = new AppConfig(getApplicationContext());
                        // Values are matched by name and any other name is ignored. If "id" or
                        // "token" is absent, the stored value from before stays; if one appears
                        // twice, the last one wins.
                        for (ApiResult.Value value : response.body().getValues()) {
                            if (value.getName().equals("id")) {
                                appConfig.putString("ID_USER", value.getValue());
                            } else if (value.getName().equals("token")) {
                                appConfig.putString("TOKEN_USER", value.getValue());
                            }
                        }
                        // LOGGED is set once the answer is 2xx, even if it carried no id or token.
                        appConfig.putString("LOGGED", "TRUE");
                        Toasty.success(LoginActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        // RESULT_OK tells a caller that started this screen for a result that the
                        // sign-in succeeded.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(Call<ApiResult> call, Throwable t) {
                        loginButton.setEnabled(true);
                        // This runs when no usable answer arrived; nothing is stored and the user
                        // can retry.
                        Toasty.error(LoginActivity.this, R.string.error_server, Toast.LENGTH_LONG).show();
                    }
                });
    }
}
