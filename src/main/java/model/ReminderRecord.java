package model;

/**
 * A scheduled reminder (Reminders row): the calendar event id and the time it was set for.
 */
public final class ReminderRecord {
    public String id = "";
    public String time = "";
}
