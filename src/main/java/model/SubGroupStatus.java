package model;

/**
 * A saved memorize count of one lesson (SubGroupMemorizeStatus row).
 */
public final class SubGroupStatus {
    public int subGroup;
    public int knowCount;
    public int dontKnowCount;
}
