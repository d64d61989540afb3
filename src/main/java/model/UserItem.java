package model;

/**
 * A user in the followers and followings lists.
 */
public class UserItem {
    private int id;
    private String name;
    private String image;
    private boolean trusted;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public boolean isTrusted() {
        return trusted;
    }
}
