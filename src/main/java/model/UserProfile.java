package model;

import java.util.List;

/**
 * A user's profile fields for a viewer; status is 200 or, after a follow toggle, 200 (followed)
 * or 202 (unfollowed).
 */
public class UserProfile {
    private Integer status;
    private List<FeedEntry> fields;

    public Integer getStatus() {
        return status;
    }

    public List<FeedEntry> getFields() {
        return fields;
    }
}
