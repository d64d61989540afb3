/*
 * Loads one sticker pack by the integer id in the launching intent and opens its detail screen.
 * onCreate checks the id, creates the shared lists and starts an asynchronous request. The
 * callback builds a StickerPack from the response, turns each returned sticker into a Sticker,
 * writes that list to ListStorage under the pack id, reads it back and attaches it to the pack. A
 * network failure or unsuccessful response shows a toast and returns to HomeActivity.
 */
package com.evlalor.animefan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import retrofit2.Response;
import retrofit2.Callback;
import retrofit2.Call;

import com.evlalor.animefan.R;
import com.evlalor.animefan.Sticker;
import com.evlalor.animefan.StickerPack;

import java.util.ArrayList;
import java.util.List;

import api.ApiService;
import api.ApiClient;

import com.google.gson.reflect.TypeToken;

import storage.ListStorage;

import model.PackApi;
import model.StickerApi;

import config.LocaleHelper;

public class LoadActivity extends AppCompatActivity {

  List<Sticker> stickers;
  /**
   * Holds a single empty string; this same list instance is given to every Sticker built in the
   * callback.
   */
  List<String> emojis;
  List<String> urls;
  private Integer packId;
  ArrayList<StickerPack> packs = new ArrayList<>();
  private Integer packIndex = 0;

  /**
   * The greedy regex keeps the last path segment and drops any query, so "a/b/pic.png?v=2" gives
   * "pic.png"; a string with no slash is returned unchanged.
   */
  private static String extractFileName(String url) {
    // Getting Filename from Url
    return url.replaceFirst(".*/([^/?]+).*", "$1");
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    // The language override is applied before the base context is attached, so the activity's
    // resources use the stored language.
    LocaleHelper localeHelper = new LocaleHelper(newBase);
    applyOverrideConfiguration(LocaleHelper.createConfiguration(newBase, localeHelper.getLanguage()));
    super.attachBaseContext(newBase);
  }


  public void fetchStickerPack() {
    ApiService apiService = ApiClient.getClient().create(ApiService.class);
    // packId must already be set by onCreate; the callbacks run later, after this method returns.
    apiService.getPack(packId).enqueue(new Callback<PackApi>() {
      @Override
      public void onFailure(Call<PackApi> call, Throwable t) {
        Toast.makeText(LoadActivity.this, R.string.pack_not_exist, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(intent);
        finish();
      }

      @Override
      public void onResponse(Call<PackApi> call, Response<PackApi> response) {
        if (response.isSuccessful()) {
          packIndex = 0;
          packs.clear();
          stickers.clear();
          emojis.clear();
          urls.clear();
          // The lists are cleared and emojis is refilled with its one empty entry.
          emojis.add("");
          packIndex = 0;
          PackApi pack = response.body();
          // The tray file name is the last path segment with spaces turned into underscores, so
          // "my tray.png" becomes "my_tray.png".
          packs.add(new StickerPack(
              "" + pack.getId(),
              pack.getName(),
              pack.getPublisher(),
              extractFileName(pack.getTrayImage()).replace(" ", "_"),
              pack.getTrayImage(),
              pack.getSize(),
              pack.getDownloads(),
              pack.getPremium(),
              pack.getReview(),
              pack.getTrusted(),
              pack.getCreated(),
              pack.getUserImage(),
              pack.getUserId(),
              pack.getTelegram(),
              pack.getSignal(),
              pack.getWhatsapp(),
              pack.getSignalUrl(),
              pack.getTelegramUrl(),
              pack.getPublisherEmail(),
              pack.getPublisherWebsite(),
              pack.getPrivacyPolicy(),
              pack.getLicense(),
              pack.getIosAppStoreLink()
          ));

          List<StickerApi> items = pack.getStickers();
          for (int i = 0; i < items.size(); i++) {
            StickerApi item = items.get(i);
            stickers.add(
                new Sticker(item.getId(), item.getImage(),
                    extractFileName(item.getImage()).replace(".png", ".webp"), emojis)
            );
            urls.add(item.getImage());
          }
          ListStorage.writeList(LoadActivity.this, "" + pack.getId(), stickers);
          packs.get(packIndex).setStickers(
              ListStorage.readList(LoadActivity.this, "" + pack.getId(),
                  new TypeToken<List<Sticker>>() {
                  }));
          packs.get(packIndex).packApi = pack;
          stickers.clear();

          Intent intent = new Intent(getApplicationContext(), StickerDetailsActivity.class);
          intent.putExtra("stickerpack", packs.get(packIndex));
          intent.putExtra("from", true);
          startActivity(intent);
          overridePendingTransition(R.anim.enter, R.anim.exit);
          finish();
        } else {
          Toast.makeText(LoadActivity.this, R.string.pack_not_exist, Toast.LENGTH_SHORT).show();
          Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
          startActivity(intent);
          finish();
        }
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_load);

    // -1 marks a missing id, in which case the activity closes without loading; a pack whose id is
    // -1 cannot be opened this way.
    if (getIntent().getIntExtra("id", -1) != -1) {
      packId = getIntent().getIntExtra("id", 0);
    } else {
      finish();
      return;
    }

    packs = new ArrayList<>();
    // These lists must exist before fetchStickerPack runs, because its callback clears and fills
    // them.
    stickers = new ArrayList<>();
    emojis = new ArrayList<>();
    urls = new ArrayList<>();

    emojis.add("");
    fetchStickerPack();

  }

}
