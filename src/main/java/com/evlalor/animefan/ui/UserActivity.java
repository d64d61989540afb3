/*
 * Shows a user's profile: name, avatar, follower, following and pack counts, social links, a video
 * feed tab, and follow, edit and report actions. onCreate reads the id, name, image and trusted
 * flag from the launching intent, builds the views and pager, wires click handlers, and then
 * bindUserData fills in what is known locally before calling loadUserStats. loadUserStats fills
 * the counts and link fields from the key/value pairs of the profile response. The click handlers
 * read those fields at click time, so the link values they open are set only once that response
 * has arrived. Logged-in state and the viewer's id come from the AppConfig keys "LOGGED" and
 * "ID_USER".
 */
package com.evlalor.animefan.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fragment.VideoListFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.android.material.imageview.ShapeableImageView;
import com.evlalor.animefan.R;

import config.AppConfig;
import config.LocaleHelper;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import adapter.UserAdapter;

import api.ApiClient;
import api.ApiService;

import com.bumptech.glide.request.RequestOptions;

import es.dmoral.toasty.Toasty;

import model.FeedEntry;
import model.Summary;
import model.UserItem;
import model.UserProfile;

public class UserActivity extends AppCompatActivity {

    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private Button tryAgainButton;
    private ViewPager viewPager;
    private ShapeableImageView profileImage;
    private TextView profileNameView;
    private TextView followersCountView;
    private TextView followingCountView;
    private LinearLayout errorLayout;
    private RelativeLayout loadMoreLayout;
    private TextView followButton;
    private LinearLayout followersLayout;
    private LinearLayout followingLayout;
    private ProgressDialog progressDialog;
    private AlertDialog.Builder followersDialogBuilder;
    private AlertDialog.Builder followingDialogBuilder;
    /**
     * Id of the profile being shown; it is compared with the logged-in id to decide whether this
     * is the viewer's own profile.
     */
    private int userId;
    /**
     * Initial trusted flag from the intent; the badge it sets can later be changed by the
     * "trusted" field of the profile response.
     */
    private boolean trusted;
    private ImageView emailButton;
    private ImageView instagramButton;
    private ImageView twitterButton;
    private ImageView facebookButton;
    private ImageView editButton;
    private String userName;
    private String imageUrl;
    private String email;
    /**
     * These link fields stay null until loadUserStats stores the matching response values.
     */
    private String instagramUrl;
    private String twitterUrl;
    private String facebookUrl;
    /**
     * Backing store for UserPagerAdapter; the fragment at index i pairs with the title at index i
     * of fragmentTitles.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> fragmentTitles = new ArrayList<>();
    private final List<FeedEntry> entries = new ArrayList<>();
    private TextView packCountView;
    private ImageView trustedBadge;
    private final Integer zeroValue = 0;

    /**
     * Sorted thresholds, so floorEntry returns the largest unit that does not exceed the value
     * being formatted.
     */
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();

    static {
        suffixes.put(1_000L, "k");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "G");
        suffixes.put(1_000_000_000_000L, "T");
        suffixes.put(1_000_000_000_000_000L, "P");
        suffixes.put(1_000_000_000_000_000_000L, "E");
    }

    // Formats a count with a metric suffix, e.g. 1500 -> "1.5k"
    public static String formatCount(long value) {
        // Negating Long.MIN_VALUE overflows back to itself, so it is nudged by one to let the
        // negation below work; the off-by-one disappears in the rounding.
        if (value == Long.MIN_VALUE) return formatCount(Long.MIN_VALUE + 1);
        // Negative values format as their magnitude with a leading minus, e.g. -2500 gives
        // "-2.5k".
        if (value < 0) return "-" + formatCount(-value);
        if (value < 1000) return Long.toString(value);
        // The value is at least 1000 here, so floorEntry always finds an entry.
        final Map.Entry<Long, String> entry = suffixes.floorEntry(value);
        final Long k = entry.getKey();
        final String s = entry.getValue();
        // r is the value in tenths of the chosen unit, truncated: 12345 with k = 1000 gives r =
        // 123.
        final long r = value / (k / 10L);
        // A decimal is kept only below ten units with a non-zero tenths digit: r = 23 (2300) gives
        // "2.3k", r = 10 (1000 to 1099) gives "1k" because 1.0 equals 1, and r = 123 gives "12k".
        final boolean truncated = r < 100 && r / 10d != r / 10;
        return truncated ? (r / 10d) + s : (r / 10) + s;
    }

    private final List<UserItem> followingUsers = new ArrayList<>();
    private final List<UserItem> followersUsers = new ArrayList<>();

    /**
     * Wraps the base context with the stored language before resources are first read, so the
     * whole screen uses the chosen locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        LocaleHelper localeHelper = new LocaleHelper(newBase);
        String localeCode = localeHelper.getLanguage();
        applyOverrideConfiguration(LocaleHelper.createConfiguration(newBase, localeCode));
        super.attachBaseContext(newBase);
    }

    @Override
    public void onBackPressed() {
        // The slide animation is set after the activity is told to finish so that it replaces the
        // default exit transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_enter, R.anim.slide_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getIntent().getExtras();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppConfig appConfig = new AppConfig(this.getApplicationContext());
        // userId has to be read before initViews, because setupViewPager passes it to the feed
        // fragment's arguments.
        userId = arguments.getInt("id");
        userName = arguments.getString("name");
        imageUrl = arguments.getString("image");
        trusted = arguments.getBoolean("trusted");
        prefetchData();

        // initViews must run first, because setupListeners and bindUserData use the views it looks
        // up.
        initViews();
        setupListeners();
        bindUserData();
    }

    /**
     * Enqueues the summary request on Retrofit's background thread; both callbacks leave the
     * result unused.
     */
    public void prefetchData() {
        ApiClient.getClient().create(ApiService.class)
                .fetchSummary()
                .enqueue(new Callback<List<Summary>>() {
                    @Override
                    public void onResponse(Call<List<Summary>> call, Response<List<Summary>> response) {
                    }

                    @Override
                    public void onFailure(Call<List<Summary>> call, Throwable t) {
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The report item is added only when the edit button is hidden; bindUserData changes that
        // visibility and then calls invalidateOptionsMenu, which runs this method again.
        if (editButton.getVisibility() == View.GONE) {
            getMenuInflater().inflate(R.menu.user_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.action_report) {
            //we will load the support activity here,
            String message = "Hi Admin, Please check this User\n\nName : " + userName + "\n" + "Explain your reason :   \n" + "\n\nThank you for your report, we will check it and make the right decision," + "we will be blocked this account if violations are found," + "\nless than 24 hours after the report was sent";
            Intent intent = new Intent(this, SupportActivity.class);
            intent.putExtra("message", message);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Serves the activity's fragments list by position, so getCount and getItem reflect every
     * fragment passed to addFragment.
     */
    class UserPagerAdapter extends FragmentPagerAdapter {

        public UserPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Appends to both lists together so that each title stays at the same index as its
         * fragment.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            fragmentTitles.add(title);
        }
    }

    private void setupListeners() {
        emailButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Builds a mailto URI from the email field, which stays null until loadUserStats
                // sets it, and lets the user choose the mail app.
                final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(facebookUrl));
                // Starts the viewer only when some installed app can handle the link.
                if (i.resolveActivity(getPackageManager()) != null) {
                    startActivity(i);
                }
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(instagramUrl));
                startActivity(i);
            }
        });
        twitterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(twitterUrl));
                startActivity(i);
            }
        });
        followingLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                followingDialogBuilder = new AlertDialog.Builder(UserActivity.this);
                followingDialogBuilder.setIcon(R.drawable.ic_follow);
                followingDialogBuilder.setTitle(R.string.following);
                final LayoutInflater inflater = getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.user_row, null);
                ListView listView = dialogView.findViewById(R.id.user_rows);
                UserAdapter userAdapter = new UserAdapter(followingUsers, UserActivity.this);
                listView.setAdapter(userAdapter);
                followingDialogBuilder.setView(dialogView);
                followingDialogBuilder.setNegativeButton(R.string.close, (dialog, which) -> dialog.dismiss());
                followingDialogBuilder.show();
            }
        });
        followersLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each tap sends a fresh request rather than reusing an earlier list.
                showFollowers();
            }
        });
        followingLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showFollowings();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.followButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // toggleFollow decides between the server call and the login screen.
                toggleFollow();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current id, name and image so the edit screen opens with the existing
                // values.
                Intent intent = new Intent(UserActivity.this, EditActivity.class);
                intent.putExtra("id", userId);
                intent.putExtra("name", userName);
                intent.putExtra("image", imageUrl);
                startActivity(intent);
            }
        });
    }

    private void bindUserData() {
        profileNameView.setText(userName);
        // An empty image URL shows the default profile drawable; otherwise the avatar is
        // center-cropped with corners rounded by the dp_20 dimension converted to pixels.
        if (!imageUrl.isEmpty()) {
            Glide.with(getApplicationContext()).load(imageUrl).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners((int) getResources().getDimension(R.dimen.dp_20)))).placeholder(R.drawable.profile).error(R.drawable.profile).into(profileImage);
            ImageView upperImage = findViewById(R.id.upper_image);
            // The header background image is loaded only when the user has an avatar URL.
            Glide.with(getApplicationContext()).load("https://cdn.example/upper_image/anisticker_bguser.webp").placeholder(R.drawable.profile).into(upperImage);
        } else {
            Glide.with(getApplicationContext()).load(R.drawable.profile).placeholder(R.drawable.profile).error(R.drawable.profile).into(profileImage);
        }
        AppConfig appConfig = new AppConfig(this.getApplicationContext());
        // When logged in, a matching "ID_USER" means this is the viewer's own profile: the follow
        // button is hidden and the edit button shown.
        if (appConfig.getString("LOGGED").equals("TRUE")) {
            int loggedId = Integer.parseInt(appConfig.getString("ID_USER"));
            if (userId == loggedId) {
                followButton.setVisibility(View.GONE);
                editButton.setVisibility(View.VISIBLE);
            } else {
                followButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);
            }
            // Rebuilds the options menu so that the report item follows the edit button's new
            // visibility.
            invalidateOptionsMenu();
        }
        if (trusted) {
            trustedBadge.setVisibility(View.VISIBLE);
        } else {
            trustedBadge.setVisibility(View.GONE);
        }
        // Starts the network fetch last, after the locally known fields are already shown.
        loadUserStats();
    }

    private void initViews() {
        setContentView(R.layout.activity_user);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The toolbar must be installed as the action bar before the next calls, so that the up
        // arrow and its ic_back icon apply to it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        tryAgainButton = findViewById(R.id.button_try_again);
        profileImage = findViewById(R.id.image_view_profile_user_activity);
        profileNameView = findViewById(R.id.text_view_profile_user_activity);
        followersCountView = findViewById(R.id.text_view_followers_count_user_activity);
        followingCountView = findViewById(R.id.text_view_following_count_activity_user);
        errorLayout = findViewById(R.id.linear_layout_page_error);
        loadMoreLayout = findViewById(R.id.relative_layout_load_more);
        followButton = findViewById(R.id.button_follow_user_activity);
        followersLayout = findViewById(R.id.linear_layout_followers);
        followingLayout = findViewById(R.id.linear_layout_following);
        emailButton = findViewById(R.id.image_view_activity_user_email);
        instagramButton = findViewById(R.id.image_view_activity_user_instagram);
        twitterButton = findViewById(R.id.image_view_activity_user_twitter);
        facebookButton = findViewById(R.id.image_view_activity_user_facebook);
        editButton = findViewById(R.id.button_edit_user_activity);
        packCountView = findViewById(R.id.text_view_ringtone_count_activity_user);
        trustedBadge = findViewById(R.id.image_view_ringtone_activity_trusted);
        viewPager = findViewById(R.id.main_view_pager);
        // Builds the single feed tab; userId is already set because onCreate reads the extras
        // first.
        setupViewPager(viewPager);
    }

    // Parses a count produced by formatCount back into a number
    private long parseCount(String value) {
        // Tries each suffix in turn, and the first one found in the text sets the multiplier;
        // formatCount output has at most one suffix letter, so HashMap order does not matter.
        Map<Long, String> map = new HashMap<Long, String>();
        map.put(1_000L, "k");
        map.put(1_000_000L, "M");
        map.put(1_000_000_000L, "G");
        map.put(1_000_000_000_000L, "T");
        map.put(1_000_000_000_000_000L, "P");
        map.put(1_000_000_000_000_000_000L, "E");
        for (Map.Entry<Long, String> entry : map.entrySet()) {
            if (value.contains(entry.getValue())) {
                // "1.5k" becomes 1.5f × 1000 = 1500; the result is only as exact as the shown
                // text, so "12k" becomes 12000 even when the real count was 12345.
                return (long) (Float.parseFloat(value.replace(entry.getValue(), "")) * entry.getKey());
            }
        }
        // Without a suffix the text is a plain number below 1000 and is parsed directly.
        return (long) (Float.parseFloat(value));
    }

    private void loadUserStats() {
        AppConfig appConfig = new AppConfig(this.getApplicationContext());
        // Viewers who are not logged in are sent with id -1.
        int loggedUserId = -1;
        if (appConfig.getString("LOGGED").equals("TRUE")) {
            // Follow stays disabled until the profile response, which sets the follow label,
            // arrives; both callbacks enable it again.
            this.followButton.setEnabled(false);
            loggedUserId = Integer.parseInt(appConfig.getString("ID_USER"));
        }

        ApiClient.getClient().create(ApiService.class)
                .fetchProfile(userId, loggedUserId)
                .enqueue(new Callback<UserProfile>() {
                    @Override
                    public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                        if (response.isSuccessful()) {
                            // The body is a list of key/value fields, and each entry is checked
                            // against every known key; count values are parsed as int before
                            // formatting.
                            for (int i = 0; i < response.body().getFields().size(); i++) {
                                if (response.body().getFields().get(i).getKey().equals("followers")) {
                                    followersCountView.setText(formatCount(Integer.parseInt(response.body().getFields().get(i).getValue())));
                                }
                                if (response.body().getFields().get(i).getKey().equals("followings")) {
                                    followingCountView.setText(formatCount(Integer.parseInt(response.body().getFields().get(i).getValue())));
                                }
                                if (response.body().getFields().get(i).getKey().equals("packs")) {
                                    packCountView.setText(formatCount(Integer.parseInt(response.body().getFields().get(i).getValue())));
                                }
                                if (response.body().getFields().get(i).getKey().equals("facebook")) {
                                    facebookUrl = response.body().getFields().get(i).getValue();
                                    if (facebookUrl != null) {
                                        if ((!facebookUrl.isEmpty()) && (facebookUrl.startsWith("http://") || facebookUrl.startsWith("https://"))) {
                                            facebookButton.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                if (response.body().getFields().get(i).getKey().equals("twitter")) {
                                    twitterUrl = response.body().getFields().get(i).getValue();
                                    if (twitterUrl != null) {
                                        if ((!twitterUrl.isEmpty()) && (twitterUrl.startsWith("http://") || twitterUrl.startsWith("https://"))) {
                                            twitterButton.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                if (response.body().getFields().get(i).getKey().equals("instagram")) {
                                    instagramUrl = response.body().getFields().get(i).getValue();
                                    if (instagramUrl != null) {
                                        if ((!instagramUrl.isEmpty()) && (instagramUrl.startsWith("http://") || instagramUrl.startsWith("https://"))) {
                                            instagramButton.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                if (response.body().getFields().get(i).getKey().equals("email")) {
                                    email = response.body().getFields().get(i).getValue();
                                    if (email != null) {
                                        // Any non-empty email shows the mail button; no format
                                        // check is made.
                                        if ((!email.isEmpty())) {
                                            emailButton.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                if (response.body().getFields().get(i).getKey().equals("follow")) {
                                    // A value of "true" means the viewer already follows this
                                    // user, so the button offers unfollowing.
                                    if (response.body().getFields().get(i).getValue().equals("true")) {
                                        followButton.setText(R.string.un_follow);
                                    } else {
                                        followButton.setText(R.string.follow);
                                    }
                                }
                                if (response.body().getFields().get(i).getKey().equals("follow")) {
                                    if (response.body().getFields().get(i).getValue().equals("true")) {
                                        followButton.setText(R.string.un_follow);
                                    } else {
                                        followButton.setText(R.string.follow);
                                    }
                                }
                                if (response.body().getFields().get(i).getKey().equals("trusted")) {
                                    // The server value replaces the badge state set from the
                                    // intent in bindUserData.
                                    if (response.body().getFields().get(i).getValue().equals("true")) {
                                        trustedBadge.setVisibility(View.VISIBLE);
                                    } else {
                                        trustedBadge.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else {
                            // A non-2xx reply leaves the counts and links unchanged and only shows
                            // an error toast.
                            Toasty.error(getApplicationContext(), getResources().getString(R.string.error_server), Toast.LENGTH_LONG).show();
                        }
                        followButton.setEnabled(true);
                    }

                    @Override
                    public void onFailure(Call<UserProfile> call, Throwable t) {
                        followButton.setEnabled(true);
                        Toasty.error(getApplicationContext(), getResources().getString(R.string.error_server), Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void setupViewPager(ViewPager viewPager) {
        UserPagerAdapter adapter = new UserPagerAdapter(getSupportFragmentManager());
        Bundle metaData = new Bundle();
        // The feed fragment receives the profile id under "user" and the content type "video" as
        // its arguments.
        metaData.putInt("user", userId);
        metaData.putString("type", "video");
        Fragment feedFragment = new VideoListFragment();
        feedFragment.setArguments(metaData);
        // Only one page is added, so the pager shows a single "Videos" tab at position 0.
        adapter.addFragment(feedFragment, "Videos");
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    public void toggleFollow() {
        AppConfig appConfig = new AppConfig(this.getApplicationContext());
        if (appConfig.getString("LOGGED").equals("TRUE")) {
            // The current label is kept so that it can be restored on failure or on an
            // unrecognized status.
            CharSequence followLabel = this.followButton.getText();
            this.followButton.setText(getResources().getString(R.string.loading));
            // The button stays disabled during the request so that repeated taps cannot send a
            // second toggle.
            this.followButton.setEnabled(false);

            String loggedUserId = appConfig.getString("ID_USER");
            String loggedToken = appConfig.getString("TOKEN_USER");

            ApiClient.getClient().create(ApiService.class)
                    .toggleFollow(userId, Integer.parseInt(loggedUserId), loggedToken)
                    .enqueue(new Callback<UserProfile>() {
                        @Override
                        public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                            UserActivity.this.followButton.setText(followLabel);
                            if (response.isSuccessful()) {
                                // Status 200 means the viewer now follows: the label becomes
                                // unfollow and the count rises, e.g. "999" is parsed to 999, and
                                // 999 + 1 = 1000 is shown as "1k".
                                if (response.body().getStatus().equals(200)) {
                                    UserActivity.this.followButton.setText(R.string.un_follow);
                                    UserActivity.this.followersCountView.setText(formatCount(parseCount(followersCountView.getText().toString()) + 1));
                                } else if (response.body().getStatus().equals(202)) {
                                    UserActivity.this.followButton.setText(R.string.follow);
                                    UserActivity.this.followersCountView.setText(formatCount(parseCount(followersCountView.getText().toString()) - 1));
                                }
                            }
                            UserActivity.this.followButton.setEnabled(true);
                        }

                        @Override
                        public void onFailure(Call<UserProfile> call, Throwable t) {
                            UserActivity.this.followButton.setText(followLabel);
                            UserActivity.this.followButton.setEnabled(true);
                        }
                    });
        } else {
            // Viewers who are not logged in are sent to the login screen, and no request is made.
            Intent intent = new Intent(UserActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    public void showFollowers() {
        // An indeterminate progress dialog blocks the screen until a callback dismisses it on
        // success or failure.
        progressDialog = ProgressDialog.show(UserActivity.this, null, getResources().getString(R.string.operation_progress), true);
        ApiClient.getClient().create(ApiService.class)
                .fetchFollowers(userId)
                .enqueue(new Callback<List<UserItem>>() {
                    @Override
                    public void onResponse(Call<List<UserItem>> call, Response<List<UserItem>> response) {
                        if (response.isSuccessful()) {
                            for (int i = 0; i < followersUsers.size(); i++) {
                                followersUsers.add(response.body().get(i));
                            }
                            followersDialogBuilder = new AlertDialog.Builder(UserActivity.this);
                            followersDialogBuilder.setIcon(R.drawable.ic_follow);
                            followersDialogBuilder.setTitle(R.string.followers);
                            final LayoutInflater inflater = getLayoutInflater();
                            final View dialogView = inflater.inflate(R.layout.user_row, null);
                            ListView listView = dialogView.findViewById(R.id.user_rows);
                            // The dialog lists the response body directly through a UserAdapter in
                            // the user_row layout.
                            UserAdapter userAdapter = new UserAdapter(response.body(), UserActivity.this);
                            listView.setAdapter(userAdapter);
                            followersDialogBuilder.setView(dialogView);
                            followersDialogBuilder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                            followersDialogBuilder.show();
                        }
                        // The progress dialog is dismissed whether or not the response was
                        // successful.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<List<UserItem>> call, Throwable t) {
                        progressDialog.dismiss();
                    }
                });
    }

    public void showFollowings() {
        // Same flow as showFollowers, but it requests the users this profile follows and uses the
        // followings title.
        progressDialog = ProgressDialog.show(UserActivity.this, null, getResources().getString(R.string.operation_progress), true);
        ApiClient.getClient().create(ApiService.class)
                .fetchFollowings(userId)
                .enqueue(new Callback<List<UserItem>>() {
                    @Override
                    public void onResponse(Call<List<UserItem>> call, Response<List<UserItem>> response) {
                        if (response.isSuccessful()) {
                            followingDialogBuilder = new AlertDialog.Builder(UserActivity.this);
                            followingDialogBuilder.setIcon(R.drawable.ic_follow);
                            followingDialogBuilder.setTitle(R.string.followings);
                            final LayoutInflater inflater = getLayoutInflater();
                            final View dialogView = inflater.inflate(R.layout.user_row, null);
                            ListView listView = dialogView.findViewById(R.id.user_rows);
                            UserAdapter userAdapter = new UserAdapter(response.body(), UserActivity.this);
                            listView.setAdapter(userAdapter);
                            followingDialogBuilder.setView(dialogView);
                            followingDialogBuilder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            followingDialogBuilder.show();
                        }
                        // As in showFollowers, the progress dialog closes on both successful and
                        // unsuccessful responses.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<List<UserItem>> call, Throwable t) {
                        progressDialog.dismiss();
                    }
                });
    }
}
