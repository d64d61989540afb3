/*
 * Serves WhatsApp the packs the app has stored by mapping each content URI through a UriMatcher to
 * a cursor or a file. Each query reads the stored list fresh through getPacks, and findPack scans
 * it by identifier, so packs that were added or removed show up on the next call without any
 * cache. packCursor builds one metadata row per pack and stickerCursor builds the sticker rows.
 * openAssetFile resolves a file name under the pack's folder and routes the tray icon name to the
 * tray folder. Inserts, updates and deletes throw.
 */
package com.evlalor.animefan.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evlalor.animefan.Sticker;
import com.evlalor.animefan.StickerPack;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import storage.ListStorage;

/**
 * Hands the sticker packs added from StickerDetailsActivity to WhatsApp, following WhatsApp's
 * sticker-pack contract: metadata (all packs, or metadata/<id> for one), stickers/<id> (a pack's
 * stickers) and stickers_asset/<id>/<file> (the files). Packs come from the
 * "whatsapp_sticker_packs" list in storage, files from stickers_asset/<id>/ under the app's files
 * (the tray icon from its try/ folder). Read only.
 */
public class StickerContentProvider extends ContentProvider {

    /**
     * Must match the authority declared for this provider in the manifest, since WhatsApp builds
     * its URIs from it.
     */
    public static final String AUTHORITY = "com.evlalor.animefan.provider.StickerContentProvider";

    /**
     * Column names that WhatsApp reads from the metadata and sticker cursors; their spellings are
     * part of the contract.
     */
    public static final String STICKER_PACK_IDENTIFIER_IN_QUERY = "sticker_pack_identifier";
    public static final String STICKER_PACK_NAME_IN_QUERY = "sticker_pack_name";
    public static final String STICKER_PACK_PUBLISHER_IN_QUERY = "sticker_pack_publisher";
    public static final String STICKER_PACK_ICON_IN_QUERY = "sticker_pack_icon";
    public static final String ANDROID_APP_DOWNLOAD_LINK_IN_QUERY = "android_play_store_link";
    public static final String IOS_APP_DOWNLOAD_LINK_IN_QUERY = "ios_app_download_link";
    public static final String PUBLISHER_EMAIL = "sticker_pack_publisher_email";
    public static final String PUBLISHER_WEBSITE = "sticker_pack_publisher_website";
    public static final String PRIVACY_POLICY_WEBSITE = "sticker_pack_privacy_policy_website";
    public static final String LICENSE_AGREEMENT_WEBSITE = "sticker_pack_license_agreement_website";
    public static final String IMAGE_DATA_VERSION = "image_data_version";
    public static final String AVOID_CACHE = "whatsapp_will_not_cache_stickers";
    public static final String ANIMATED_STICKER_PACK = "animated_sticker_pack";
    public static final String STICKER_FILE_NAME_IN_QUERY = "sticker_file_name";
    public static final String STICKER_FILE_EMOJI_IN_QUERY = "sticker_emoji";

    private static final String METADATA = "metadata";
    private static final String STICKERS = "stickers";
    private static final String STICKERS_ASSET = "stickers_asset";
    /**
     * Subfolder of a pack's folder that holds its tray icon.
     */
    private static final String TRAY_FOLDER = "try";

    private static final int METADATA_CODE = 1;
    private static final int METADATA_CODE_FOR_SINGLE_PACK = 2;
    private static final int STICKERS_CODE = 3;
    private static final int STICKERS_ASSET_CODE = 4;

    /**
     * match returns NO_MATCH for any unregistered URI, which query and getType turn into
     * IllegalArgumentException.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, METADATA, METADATA_CODE);
        // "*" matches one path segment, so metadata/<id> matches but metadata/a/b does not.
        MATCHER.addURI(AUTHORITY, METADATA + "/*", METADATA_CODE_FOR_SINGLE_PACK);
        MATCHER.addURI(AUTHORITY, STICKERS + "/*", STICKERS_CODE);
        // Two wildcards: segment 1 is the pack identifier and segment 2 the file name, which
        // openAssetFile reads by index.
        MATCHER.addURI(AUTHORITY, STICKERS_ASSET + "/*/*", STICKERS_ASSET_CODE);
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up; every call reads storage when it runs.
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                return packCursor(getPacks());
            case METADATA_CODE_FOR_SINGLE_PACK: {
                List<StickerPack> packs = new ArrayList<>();
                StickerPack pack = findPack(uri.getLastPathSegment());
                // An unknown identifier gives an empty cursor, not an error.
                if (pack != null) {
                    packs.add(pack);
                }
                return packCursor(packs);
            }
            case STICKERS_CODE:
                // findPack may return null; stickerCursor then returns an empty cursor.
                return stickerCursor(findPack(uri.getLastPathSegment()));
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        if (MATCHER.match(uri) != STICKERS_ASSET_CODE) {
            throw new FileNotFoundException("Not a sticker file: " + uri);
        }
        StickerPack pack = findPack(segments.get(1));
        if (pack == null) {
            throw new FileNotFoundException("Unknown sticker pack: " + segments.get(1));
        }
        File packDir = new File(new File(getContext().getFilesDir(), STICKERS_ASSET), pack.identifier);
        String fileName = segments.get(2);
        // Only a name equal to trayIconName(pack) is looked up in the tray folder; every other
        // name is taken from the pack folder itself. For example, trayImageFile "my tray.png"
        // gives "my_tray.png", served from stickers_asset/<id>/try/my_tray.png.
        File file = fileName.equals(trayIconName(pack))
                ? new File(new File(packDir, TRAY_FOLDER), fileName) : new File(packDir, fileName);
        // A name that resolves outside packDir, such as one that climbs out with "..", or a path
        // that is not a regular file, is reported as missing.
        if (!isInside(packDir, file) || !file.isFile()) {
            throw new FileNotFoundException("No sticker file " + fileName + " in pack " + pack.identifier);
        }
        // With start 0 and UNKNOWN_LENGTH, the reader takes the file to its end.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(@NonNull Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + METADATA;
            case METADATA_CODE_FOR_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + "." + METADATA;
            case STICKERS_CODE:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + STICKERS;
            case STICKERS_ASSET_CODE:
                // Only the extension decides: a .png name, such as the tray icon, is image/png and
                // every other name is image/webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /** True when target lies inside base (after resolving "..", links and the like). */
    static boolean isInside(File base, File target) {
        try {
            // The separator is appended so that a sibling whose name starts with the base's name,
            // such as base "abc" and target "abcd/x", is not counted as inside; the base itself is
            // not inside either. On IOException the answer is false.
            return target.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /** The name StickerDetailsActivity.saveTrayIcon saves the pack's tray icon under. */
    private static String trayIconName(StickerPack pack) {
        // Removes every ".png", turns spaces into underscores, then adds one ".png": "tray
        // icon.png" becomes "tray_icon.png" and "icon" becomes "icon.png".
        return pack.trayImageFile.replace(".png", "").replace(" ", "_") + ".png";
    }

    private List<StickerPack> getPacks() {
        List<StickerPack> packs = ListStorage.readList(getContext(), "whatsapp_sticker_packs", new TypeToken<List<StickerPack>>() {
        });
        // A missing stored list is treated as no packs.
        return packs == null ? new ArrayList<>() : packs;
    }

    private StickerPack findPack(String identifier) {
        for (StickerPack pack : getPacks()) {
            // If identifiers repeat, the first match wins.
            if (pack.identifier.equals(identifier)) {
                return pack;
            }
        }
        return null;
    }

    private Cursor packCursor(List<StickerPack> packs) {
        MatrixCursor cursor = new MatrixCursor(new String[]{
                STICKER_PACK_IDENTIFIER_IN_QUERY, STICKER_PACK_NAME_IN_QUERY, STICKER_PACK_PUBLISHER_IN_QUERY,
                STICKER_PACK_ICON_IN_QUERY, ANDROID_APP_DOWNLOAD_LINK_IN_QUERY, IOS_APP_DOWNLOAD_LINK_IN_QUERY,
                PUBLISHER_EMAIL, PUBLISHER_WEBSITE, PRIVACY_POLICY_WEBSITE, LICENSE_AGREEMENT_WEBSITE,
                IMAGE_DATA_VERSION, AVOID_CACHE, ANIMATED_STICKER_PACK});
        for (StickerPack pack : packs) {
            // Values follow the column order above: the Play Store link is built from this app's
            // package name, the image data version is always "1", the avoid-cache column is 0, and
            // animated is 1 only for "true".
            cursor.addRow(new Object[]{
                    pack.identifier, pack.name, pack.publisher, trayIconName(pack),
                    "https://play.google.com/store/apps/details?id=" + getContext().getPackageName(),
                    pack.iosAppStoreLink, pack.publisherEmail, pack.publisherWebsite, pack.privacyPolicyWebsite,
                    pack.licenseAgreementWebsite, "1", 0, "true".equals(pack.animatedStickerPack) ? 1 : 0});
        }
        return cursor;
    }

    private Cursor stickerCursor(StickerPack pack) {
        MatrixCursor cursor = new MatrixCursor(new String[]{STICKER_FILE_NAME_IN_QUERY, STICKER_FILE_EMOJI_IN_QUERY});
        if (pack != null && pack.getStickers() != null) {
            for (Sticker sticker : pack.getStickers()) {
                // The emojis are joined with commas into one column, so ["a", "b"] becomes "a,b".
                cursor.addRow(new Object[]{sticker.imageFileName, TextUtils.join(",", sticker.emojis)});
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // The provider only reads; every write call throws.
        throw new UnsupportedOperationException("Read only");
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read only");
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read only");
    }
}
