package model;

/**
 * One key/value field of a user's profile.
 */
public class FeedEntry {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
