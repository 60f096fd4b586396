package model;

import java.util.ArrayList;

/**
 * The word numbers a quiz question draws its choices from.
 */
public final class ChoiceGroup {
    public ArrayList wordNumbers = new ArrayList();
}
