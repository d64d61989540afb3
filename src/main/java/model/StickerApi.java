package model;

/**
 * One sticker of a sticker pack as the server sends it.
 */
public class StickerApi {
    private String id;
    private String image;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }
}
