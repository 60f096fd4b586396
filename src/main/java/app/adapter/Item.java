/*
 * Row contract: getId is the header grouping id EventAdapter uses, isHeader marks header rows.
 */
package app.adapter;

public interface Item {
    public abstract int getId();

    public abstract boolean isHeader();
}
