package model;

/**
 * A row of the irregular verb table (Tense).
 */
public final class VerbFormEntry {
    public int type;
    public String root = "";
    public String past = "";
    public String pastParticiple = "";
    public String translation = "";
}
