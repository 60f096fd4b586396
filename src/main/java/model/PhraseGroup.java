package model;

import java.util.ArrayList;

/**
 * The phrases that start with one lead character.
 */
public final class PhraseGroup {
    public String leadChar = "";
    public ArrayList<PhraseItem> phrases = new ArrayList<>();
}
