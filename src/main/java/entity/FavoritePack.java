/*
 * Keeps a snapshot of seven text fields of a StickerPack, copied once in the constructor. The
 * class has no setters, so later changes to the pack's fields do not reach it, and the stickers
 * and tray image are not kept.
 */
package entity;

import com.evlalor.animefan.StickerPack;

/**
 * A sticker pack kept in the favourites list, with the fields the info screen shows.
 */
public class FavoritePack {
    private String identifier;
    private String name;
    private String publisher;
    private String publisherEmail;
    private String publisherWebsite;
    private String privacyPolicyWebsite;
    private String licenseAgreementWebsite;

    /**
     * Reads the pack's public fields directly, so a null pack throws NullPointerException.
     */
    public FavoritePack(StickerPack pack) {
        identifier = pack.identifier;
        name = pack.name;
        publisher = pack.publisher;
        publisherEmail = pack.publisherEmail;
        publisherWebsite = pack.publisherWebsite;
        privacyPolicyWebsite = pack.privacyPolicyWebsite;
        licenseAgreementWebsite = pack.licenseAgreementWebsite;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getPublisherEmail() {
        return publisherEmail;
    }

    public String getPublisherWebsite() {
        return publisherWebsite;
    }

    public String getPrivacyPolicyWebsite() {
        return privacyPolicyWebsite;
    }

    public String getLicenseAgreementWebsite() {
        return licenseAgreementWebsite;
    }
}
