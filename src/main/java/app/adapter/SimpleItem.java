/*
 * One non-header EventAdapter row: id picks its header group, percent its progress fill, label and
 * subtitle its texts.
 */
package app.adapter;

public final class SimpleItem implements Item {
    public final int group;
    public final String label;
    public final int id;
    public final int percent;
    public final String subtitle;

    @Override
    public final int getId() {
        return this.id;
    }

    @Override
    public final boolean isHeader() {
        return false;
    }

    /**
     * Argument order differs from field order: percent comes before the two strings.
     */
    public SimpleItem(int id, int group, int percent, String label, String subtitle) {
        this.id = id;
        this.group = group;
        this.label = label;
        this.subtitle = subtitle;
        this.percent = percent;
    }
}
