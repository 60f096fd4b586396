package word;

/**
 * A word found in KnowWord or DontKnowWord: its lesson (id) and its word number.
 */
public final class MarkedWord {
    public int id;
    public int number;
}
