package api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evlalor.animefan.config.Config;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit instance on the configured base URL, and the check every response goes through.
 */
public class ApiClient {
    private static Retrofit retrofit;

    /**
     * Built again when the base URL setting has changed. Callbacks run on the main thread.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(Config.getBaseUrl())) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(Config.getBaseUrl())
                    .callbackExecutor(mainHandler::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Tells the user when the server answered with an error.
     */
    public static void checkResponse(Activity activity, Response<?> response) {
        if (activity != null && !response.isSuccessful()) {
            Toast.makeText(activity, "Server error (" + response.code() + ")", Toast.LENGTH_SHORT).show();
        }
    }
}
