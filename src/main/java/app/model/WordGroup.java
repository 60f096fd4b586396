package app.model;

import java.util.ArrayList;

/**
 * A unit of the course (MainGroup row) with its lessons (SubGroup rows) in entries.
 */
public final class WordGroup {
    public int id;
    public String title = "";
    public ArrayList entries = new ArrayList();
}
