package model;

/**
 * A sticker pack's tag.
 */
public class Tag {
    private String name;

    public String getName() {
        return name;
    }
}
