/*
 * Caches the word, translation and optional icon views of a SearchResultAdapter row; iconView
 * stays null when the row shows no icon.
 */
package app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

//--------------------------------------------
//    ViewHolder for SearchResultAdapter
//--------------------------------------------
public final class WordRowHolder {
    public ImageView iconView;
    public TextView transView;
    public TextView wordView;
}
