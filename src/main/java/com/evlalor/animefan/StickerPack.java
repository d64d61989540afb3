/*
 * Carries a sticker pack between the server model, the list screens and the WhatsApp content
 * provider, as public string fields plus a sticker list and a view type. Both value constructors
 * fill the fields, but neither sets stickers or viewType, so callers add stickers with setStickers
 * and mark ad rows with setViewType. Parcelling writes 24 strings, then the typed sticker list,
 * then the view type, and the Parcel constructor reads them back in the same order; packApi is
 * skipped.
 */
package com.evlalor.animefan;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import model.PackApi;
import model.Tag;

/**
 * A sticker pack as the screens hold it: built from the server's pack (LoadActivity from a pack
 * fetched by id, SearchActivity from search results), with its stickers. packApi keeps the
 * server's pack; it is not parcelled. viewType 6 marks a native ad row in the search list.
 */
public class StickerPack implements Parcelable {
    public String identifier;
    public String name;
    public String publisher;
    /**
     * File name of the tray icon, from which the content provider derives the icon name it serves;
     * the list rows load trayImageUrl instead.
     */
    public String trayImageFile;
    public String trayImageUrl;
    public String publisherEmail;
    public String publisherWebsite;
    public String privacyPolicyWebsite;
    public String licenseAgreementWebsite;
    public String iosAppStoreLink;
    public String size;
    public String downloads;
    public String created;
    public String premium;
    public String trused;
    public String username;
    public String userid;
    public String userimage;
    /**
     * The content provider flags the pack as animated only when this is exactly "true".
     */
    public String animatedStickerPack;
    public String telegram;
    public String signal;
    public String whatsapp;
    public String signalurl;
    public String telegramurl;
    /**
     * Not written to the Parcel, so a pack rebuilt from an Intent has it null; the transient
     * modifier also keeps Gson from serializing it.
     */
    public transient PackApi packApi;
    /**
     * Null until setStickers is called; readers such as the list adapter check for null.
     */
    private List<Sticker> stickers;
    /**
     * 0 by default, which the adapter treats as a pack row; 6 marks a native ad row.
     */
    private int viewType;

    public StickerPack() {
    }

    public StickerPack(String identifier, String name, String publisher, String trayImageFile, String trayImageUrl,
                       String size, String downloads, String premium, String review, String trused, String created,
                       String userimage, String userid, String telegram, String signal, String whatsapp,
                       String signalurl, String telegramurl, String publisherEmail, String publisherWebsite,
                       String privacyPolicyWebsite, String licenseAgreementWebsite, String iosAppStoreLink) {
        // Both long constructors take 23 parameters, all String except tags, so a plain null in
        // that position would match either one; the (List<Tag>) cast selects the other
        // constructor. Arguments are reordered by name: this constructor's userimage (12th) goes
        // to the other's 15th slot. username and animatedStickerPack are passed as null.
        this(identifier, name, publisher, trayImageFile, trayImageUrl, publisherEmail, publisherWebsite,
                privacyPolicyWebsite, licenseAgreementWebsite, size, downloads, created, null, userid, userimage,
                trused, premium, review, null, (List<Tag>) null, null, null, null);
        // The social fields and the iOS link are not parameters of the delegated constructor, so
        // they are set after it returns.
        this.telegram = telegram;
        this.signal = signal;
        this.whatsapp = whatsapp;
        this.signalurl = signalurl;
        this.telegramurl = telegramurl;
        this.iosAppStoreLink = iosAppStoreLink;
    }

    public StickerPack(String identifier, String name, String publisher, String trayImageFile, String trayImageUrl,
                       String publisherEmail, String publisherWebsite, String privacyPolicyWebsite,
                       String licenseAgreementWebsite, String size, String downloads, String created, String username,
                       String userid, String userimage, String trused, String premium, String review,
                       String animatedStickerPack, List<Tag> tags, String description, String language,
                       String category) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.trayImageUrl = trayImageUrl;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.size = size;
        this.downloads = downloads;
        this.created = created;
        this.username = username;
        this.userid = userid;
        this.userimage = userimage;
        this.trused = trused;
        this.premium = premium;
        this.animatedStickerPack = animatedStickerPack;
    }

    /**
     * Must read in exactly the order of writeToParcel; a field added to one needs the same place
     * in the other.
     */
    protected StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        trayImageFile = in.readString();
        trayImageUrl = in.readString();
        publisherEmail = in.readString();
        publisherWebsite = in.readString();
        privacyPolicyWebsite = in.readString();
        licenseAgreementWebsite = in.readString();
        iosAppStoreLink = in.readString();
        size = in.readString();
        downloads = in.readString();
        created = in.readString();
        premium = in.readString();
        trused = in.readString();
        username = in.readString();
        userid = in.readString();
        userimage = in.readString();
        animatedStickerPack = in.readString();
        telegram = in.readString();
        signal = in.readString();
        whatsapp = in.readString();
        signalurl = in.readString();
        telegramurl = in.readString();
        // createTypedArrayList returns null when a null list was written, so an unparcelled pack
        // may still have no stickers.
        stickers = in.createTypedArrayList(Sticker.CREATOR);
        viewType = in.readInt();
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeString(trayImageUrl);
        dest.writeString(publisherEmail);
        dest.writeString(publisherWebsite);
        dest.writeString(privacyPolicyWebsite);
        dest.writeString(licenseAgreementWebsite);
        dest.writeString(iosAppStoreLink);
        dest.writeString(size);
        dest.writeString(downloads);
        dest.writeString(created);
        dest.writeString(premium);
        dest.writeString(trused);
        dest.writeString(username);
        dest.writeString(userid);
        dest.writeString(userimage);
        dest.writeString(animatedStickerPack);
        dest.writeString(telegram);
        dest.writeString(signal);
        dest.writeString(whatsapp);
        dest.writeString(signalurl);
        dest.writeString(telegramurl);
        // Each Sticker is written through its own writeToParcel and read back with
        // Sticker.CREATOR.
        dest.writeTypedList(stickers);
        dest.writeInt(viewType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setStickers(List<Sticker> stickers) {
        // The list is kept by reference, not copied.
        this.stickers = stickers;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Returns this so a pack can be created and marked in one expression, such as new
     * StickerPack().setViewType(6) for an ad row.
     */
    public StickerPack setViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }
}
