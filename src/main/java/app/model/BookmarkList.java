package app.model;

/**
 * A named word list: its name and the table (Bookmarks.NAME, TABLENAME) that holds its items.
 */
public final class BookmarkList {
    public String name = "";
    public String tableName = "";
}
