/*
 * Holds a sticker pack in the shape the server sends it, with read-only getters and no setters or
 * constructor. VideoListFragment turns each one into a StickerPack, passing most getters straight
 * to its constructor and keeping this object too.
 */
package model;

import java.util.List;

/**
 * A sticker pack as the server sends it, from search, a user's packs and the pack by id.
 */
public class PackApi {
    /**
     * The only numeric field; VideoListFragment turns it into the text identifier by string
     * concatenation.
     */
    private int id;
    private String name;
    private String publisher;
    /**
     * A url, not a file name. VideoListFragment takes its last path segment as the tray file name
     * and also passes the full url on.
     */
    private String trayImage;
    private String publisherEmail;
    private String publisherWebsite;
    private String privacyPolicy;
    private String license;
    /**
     * From here through animated, counts and flags are all strings, not numbers or booleans, and
     * VideoListFragment passes them on unconverted.
     */
    private String size;
    private String downloads;
    private String created;
    private String user;
    /**
     * A string even though the pack id is an int.
     */
    private String userId;
    private String userImage;
    private String trusted;
    private String premium;
    private String review;
    private String animated;
    /**
     * Each Tag carries only a name.
     */
    private List<Tag> tags;
    private String description;
    private String language;
    private String category;
    private String telegram;
    private String signal;
    private String whatsapp;
    private String signalUrl;
    private String telegramUrl;
    private String iosAppStoreLink;
    /**
     * Can be null; VideoListFragment checks for that and then builds a pack with no stickers.
     */
    private List<StickerApi> stickers;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getTrayImage() {
        return trayImage;
    }

    public String getPublisherEmail() {
        return publisherEmail;
    }

    public String getPublisherWebsite() {
        return publisherWebsite;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getLicense() {
        return license;
    }

    public String getSize() {
        return size;
    }

    public String getDownloads() {
        return downloads;
    }

    public String getCreated() {
        return created;
    }

    public String getUser() {
        return user;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getTrusted() {
        return trusted;
    }

    public String getPremium() {
        return premium;
    }

    public String getReview() {
        return review;
    }

    public String getAnimated() {
        return animated;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public String getDescription() {
        return description;
    }

    public String getLanguage() {
        return language;
    }

    public String getCategory() {
        return category;
    }

    public String getTelegram() {
        return telegram;
    }

    public String getSignal() {
        return signal;
    }

    public String getWhatsapp() {
        return whatsapp;
    }

    public String getSignalUrl() {
        return signalUrl;
    }

    public String getTelegramUrl() {
        return telegramUrl;
    }

    public String getIosAppStoreLink() {
        return iosAppStoreLink;
    }

    public List<StickerApi> getStickers() {
        return stickers;
    }
}
