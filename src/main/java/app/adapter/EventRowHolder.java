/*
 * Caches one EventAdapter row's views; subtitleText is looked up only for multi-column layouts,
 * and infoText and gifIcon may be null.
 */
package app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import pl.droidsonroids.gif.GifImageView;

public final class EventRowHolder {
    public TextView titleText;
    public TextView subtitleText;
    public TextView dateText;
    public TextView infoText;
    public ImageView leftIcon;
    public ImageView rightIcon;
    public GifImageView gifIcon;
}
