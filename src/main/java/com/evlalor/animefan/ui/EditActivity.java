/*
 * Edits the user's display name. The screen shows the avatar from the "image" extra and the
 * current name from the "name" extra. On save, it sends the "id" extra, the stored TOKEN_USER
 * token and the trimmed name through editProfile. While the request runs the button is disabled,
 * and any answer or failure enables it again. Only a successful answer closes the screen.
 */
package com.evlalor.animefan.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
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
 * Edits the signed-in user's name (extras "id", "name", "image"); the backend takes the stored
 * token as the key.
 */
public class EditActivity extends AppCompatActivity {

    private EditText nameInput;
    private Button saveButton;
    /**
     * Set to 0 when the intent carries no "id" extra.
     */
    private int userId;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Apply the stored language before the base context is attached
        LocaleHelper localeHelper = new LocaleHelper(newBase);
        String lang = localeHelper.getLanguage();
        // The override applies to this activity's resources, so the layout and the toasts load
        // strings in the stored language.
        applyOverrideConfiguration(LocaleHelper.createConfiguration(newBase, lang));
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        userId = getIntent().getIntExtra("id", 0);
        String image = getIntent().getStringExtra("image");
        nameInput = findViewById(R.id.edit_text_name_edit);
        nameInput.setText(getIntent().getStringExtra("name"));
        ImageView imageView = findViewById(R.id.image_view_edit);
        // The profile drawable shows while loading and stays when the URL fails to load or is
        // missing.
        Glide.with(this).load(image).placeholder(R.drawable.profile).error(R.drawable.profile).into(imageView);
        saveButton = findViewById(R.id.button_save_edit);
        saveButton.setOnClickListener(v -> save());
    }

    private void save() {
        // The token is read at tap time, so a token stored after the screen opened is still used.
        String token = new AppConfig(getApplicationContext()).getString("TOKEN_USER");
        // The button stays disabled until a callback arrives, so repeated taps cannot send a
        // second request.
        saveButton.setEnabled(false);
        ApiClient.getClient().create(ApiService.class)
                .editProfile(userId, token, nameInput.getText().toString().trim())
                .enqueue(new Callback<ApiResult>() {
                    @Override
                    public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                        saveButton.setEnabled(true);
                        if (response.isSuccessful()) {
                            // The body is read only on a 2xx answer; the server's message is shown
                            // and the screen closes.
                            Toasty.success(EditActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // A non-2xx answer keeps the screen open with the typed name, so the
                            // user can retry.
                            Toasty.error(EditActivity.this, R.string.edit_refused, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResult> call, Throwable t) {
                        saveButton.setEnabled(true);
                        // This runs when no usable answer arrived, such as on a network or
                        // conversion error.
                        Toasty.error(EditActivity.this, R.string.error_server, Toast.LENGTH_LONG).show();
                    }
                });
    }
}
