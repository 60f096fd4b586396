package app.stats;

/**
 * Counts shown by the statistics screens: lessons and words of the course or the user dictionary, how many
 * are not memorized yet, and finished lessons.
 */
public final class StudyStatistics {
    public int totalSubGroups;
    public int totalWords;
    public int unmemorizedWordCount;
    public int finishedSubGroupCount;
}
