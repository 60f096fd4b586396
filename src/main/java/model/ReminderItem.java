package model;

/**
 * A reminder setting (ReminderSetting row): repeat type 0 daily or 1-7 a weekday, and the time of day.
 */
public final class ReminderItem {
    public String id = "";
    public int repeatType;
    public int hour;
    public int minute;
}
