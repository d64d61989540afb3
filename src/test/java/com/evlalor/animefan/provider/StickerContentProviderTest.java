/*
 * Checks that StickerContentProvider serves files only from the folder of a pack saved in the
 * sticker pack list. It also checks that StickerDetailsActivity.saveWebpSticker refuses names that
 * would write outside a pack's folder. setUp stores pack 101 through ListStorage and writes
 * one-byte files both inside and outside that pack's folder. It then registers the provider, so
 * the refusals below come from the path rules and not from missing files.
 */
package com.evlalor.animefan.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

import com.evlalor.animefan.Sticker;
import com.evlalor.animefan.StickerPack;
import com.evlalor.animefan.ui.StickerDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Collections;

import storage.ListStorage;

@RunWith(RobolectricTestRunner.class)
public class StickerContentProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The root the files are written under; the provider is expected to resolve its stickers_asset
     * paths here.
     */
    private final File root = new File(app.getFilesDir(), "stickers_asset");
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        // Only pack 101 is saved to the list, so pack 102's folder exists on disk but belongs to
        // no saved pack.
        StickerPack pack = new StickerPack();
        pack.identifier = "101";
        pack.trayImageFile = "tray.png";
        pack.setStickers(Collections.singletonList(new Sticker("1", "", "sticker1.webp", Collections.singletonList(""))));
        ListStorage.writeList(app, "whatsapp_sticker_packs", Collections.singletonList(pack));
        // The only tray file on disk is 101/try/tray.png, so the request for tray.png in pack 101
        // succeeds only if the provider looks for the tray there.
        for (String path : new String[]{"101/sticker1.webp", "101/try/tray.png", "102/sticker1.webp", "secret.webp"}) {
            File file = new File(root, path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[]{1});
        }
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerContentProvider.AUTHORITY);
        resolver = app.getContentResolver();
    }

    /**
     * appendPath encodes each argument as one segment, so a '/' inside the file name is escaped
     * and does not split the path.
     */
    private Uri asset(String pack, String file) {
        return new Uri.Builder().scheme("content").authority(StickerContentProvider.AUTHORITY)
                .appendPath("stickers_asset").appendPath(pack).appendPath(file).build();
    }

    @Test
    public void servesOnlyFilesInsideTheSavedPacksFolder() throws Exception {
        assertNotNull(resolver.openAssetFileDescriptor(asset("101", "sticker1.webp"), "r"));
        assertNotNull(resolver.openAssetFileDescriptor(asset("101", "tray.png"), "r"));
        // Each URI either climbs out of pack 101 with "..", names the unsaved pack 102, or uses
        // ".." as the pack; every one must raise FileNotFoundException.
        for (Uri outside : new Uri[]{asset("101", "../secret.webp"), asset("101", "../102/sticker1.webp"),
                asset("101", "try/../../102/sticker1.webp"), asset("102", "sticker1.webp"), asset("..", "secret.webp")}) {
            try {
                resolver.openAssetFileDescriptor(outside, "r");
                fail("served " + outside);
            } catch (FileNotFoundException expected) {
            }
        }

        // Saving checks the same way: a name leading out of the pack's folder writes nothing.
        StickerDetailsActivity.stickersRootDir = root.getPath();
        StickerDetailsActivity.saveWebpSticker(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "../escaped.webp", "101");
        assertFalse(new File(root, "escaped.webp").exists());
        StickerDetailsActivity.saveWebpSticker(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "sticker2.webp", "101");
        // A plain name saves as root/101/sticker2.webp, which shows that the refusal above came
        // from the name and not from a failing write.
        assertEquals(true, new File(root, "101/sticker2.webp").exists());
    }
}
