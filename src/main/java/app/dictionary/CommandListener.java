/*
 * Lets fragments send a tagged command, with an optional Bundle and value, to their activity.
 */
package app.dictionary;

import android.os.Bundle;

public interface CommandListener {
    void dispatch(Bundle args, String tag, String value);
}
