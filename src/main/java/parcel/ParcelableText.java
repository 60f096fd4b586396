/*
 * Parcelable that holds a text and an int code, written through AppConfig as framed, numbered
 * fields. CREATOR is a ParcelCreator built with 22.
 */
package parcel;

import creator.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import config.AppConfig;
import safeparcel.ParcelBase;

public final class ParcelableText extends ParcelBase {
    public final int code;
    public static final Parcelable.Creator<ParcelableText> CREATOR;
    public final String text;


    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        Parcel out = dest;
        int i = 0;
        // The token returned here must be passed to endHeader once every field is written. Field 1
        // is the text, and field 2 is code, whose header comes just before the raw int.
        int token = AppConfig.beginHeader(out,20293);
        AppConfig.writeString(out, 1, this.text);
        i = 2;
        AppConfig.writeHeader(out,i,4);
        out.writeInt(this.code);
        AppConfig.endHeader(out, token);
    }

    public ParcelableText(int code, String text) {
        this.text = text;
        this.code = code;
    }

    static {
        CREATOR = new ParcelCreator(22);
    }
}
