/*
 * Content version number read from the kont attribute of a <Version> element and carried as a
 * Parcelable. The loading code compares kont values: the tests show that a downloaded document
 * replaces the saved one only when its kont is strictly greater.
 */
package es.quarotia.embarazo.model.consejos;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Versión del contenido: un kont mayor indica un contenido más reciente
 */
@Root(name = "Version", strict = false)
public class Version implements Parcelable {

    /**
     * This int attribute is required, so if it is missing or holds non-numeric text, the whole
     * document fails to parse.
     */
    @Attribute
    private int kont;

    public Version() {}

    public int getKont() {
        return kont;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.kont);
    }

    protected Version(Parcel in) {
        this.kont = in.readInt();
    }

    public static final Parcelable.Creator<Version> CREATOR = new Parcelable.Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel source) {
            return new Version(source);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };
}
