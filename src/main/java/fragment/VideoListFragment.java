/*
 * Lists a user's sticker packs, fetching pages one after another. onCreateView reads the user id,
 * binds the adapter to the packs list and requests page 0. Each successful non-empty page is
 * converted with toStickerPack, appended, shown, and then triggers the request for the next page.
 * The chain ends on an empty page, an error response, a network failure or a detached fragment.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.animefan.R;
import com.evlalor.animefan.Sticker;
import com.evlalor.animefan.StickerPack;

import java.util.ArrayList;
import java.util.List;

import adapter.StickerPackAdapter;
import api.ApiClient;
import api.ApiService;
import model.PackApi;
import model.StickerApi;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The items tab of a profile: the sticker packs of the user given as the "user" argument, loaded
 * page by page from the backend until a page comes back empty.
 */
public class VideoListFragment extends Fragment {

    /**
     * The adapter is given this same list instance, so appending to it and calling
     * notifyDataSetChanged is how new rows appear.
     */
    private final List<StickerPack> packs = new ArrayList<>();
    private StickerPackAdapter adapter;
    private int userId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);
        // requireArguments throws IllegalStateException when the fragment has no arguments, and
        // getInt returns 0 if "user" is absent.
        userId = requireArguments().getInt("user");
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_video_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new StickerPackAdapter(getActivity(), packs);
        recyclerView.setAdapter(adapter);
        // The list is a field, so it outlives a destroyed view; clearing it before reloading from
        // page 0 keeps a recreated view from showing every pack twice.
        packs.clear();
        loadPage(0);
        return view;
    }

    private void loadPage(int page) {
        ApiClient.getClient().create(ApiService.class)
                .getUserPacks(userId, page)
                .enqueue(new Callback<List<PackApi>>() {
                    @Override
                    public void onResponse(Call<List<PackApi>> call, Response<List<PackApi>> response) {
                        ApiClient.checkResponse(getActivity(), response);
                        // Any of these ends the paging chain. isAdded stops work after the
                        // fragment has left its activity.
                        if (!response.isSuccessful() || response.body().isEmpty() || !isAdded()) {
                            return;
                        }
                        for (PackApi pack : response.body()) {
                            packs.add(toStickerPack(pack));
                        }
                        adapter.notifyDataSetChanged();
                        // The next page is requested only after this one has been added, so pages
                        // arrive and are appended in order 0, 1, 2 and so on.
                        loadPage(page + 1);
                    }

                    @Override
                    public void onFailure(Call<List<PackApi>> call, Throwable t) {
                    }
                });
    }

    private static StickerPack toStickerPack(PackApi pack) {
        // The identifier is the numeric id as text, so 42 becomes "42". The tray file name is the
        // url's last segment with spaces turned to underscores, so ".../t/my tray.png" gives
        // "my_tray.png".
        StickerPack stickerPack = new StickerPack(pack.getId() + "", pack.getName(), pack.getPublisher(),
                fileName(pack.getTrayImage()).replace(" ", "_"), pack.getTrayImage(), pack.getPublisherEmail(),
                pack.getPublisherWebsite(), pack.getPrivacyPolicy(), pack.getLicense(), pack.getSize(),
                pack.getDownloads(), pack.getCreated(), pack.getUser(), pack.getUserId(), pack.getUserImage(),
                pack.getTrusted(), pack.getPremium(), pack.getReview(), pack.getAnimated(), pack.getTags(),
                pack.getDescription(), pack.getLanguage(), pack.getCategory());
        List<Sticker> stickers = new ArrayList<>();
        List<String> emojis = new ArrayList<>();
        // A single list holding one empty string is created here and given to every sticker of the
        // pack.
        emojis.add("");
        if (pack.getStickers() != null) {
            for (StickerApi sticker : pack.getStickers()) {
                stickers.add(new Sticker(sticker.getId(), sticker.getImage(),
                        fileName(sticker.getImage()).replace(".png", ".webp"), emojis));
            }
        }
        stickerPack.setStickers(stickers);
        // Keeps the raw server object alongside the converted pack.
        stickerPack.packApi = pack;
        return stickerPack;
    }

    // The last path segment of a url, without any query string.
    private static String fileName(String url) {
        return url.replaceFirst(".*/([^/?]+).*", "$1");
    }
}
