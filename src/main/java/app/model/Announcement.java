package app.model;

/**
 * Announcement read from a "Messages" XML document.
 */
public final class Announcement {
    public final int kind;
    public int appliedVersion;
    public String message;
    public String validDate;
    public String postDate;

    public Announcement(int kind) {
        this.kind = kind;
    }
}
