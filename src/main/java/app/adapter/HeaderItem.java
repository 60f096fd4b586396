package app.adapter;

/**
 * An Item that always reports itself as a header, carries only a title, and has the id -1.
 */
public final class HeaderItem implements Item {
    public final String title;

    public HeaderItem(final String text) {
        this.title = text;
    }

    @Override
    public final boolean isHeader() {
        return true;
    }

    @Override
    public final int getId() {
        return -1;
    }
}
