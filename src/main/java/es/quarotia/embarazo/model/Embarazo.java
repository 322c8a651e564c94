/*
 * Root of the pregnancy content that Simple XML reads from an <Embarazo> document, whose <Tips>
 * element becomes a Contenido, and that can be passed between Android components as a Parcelable.
 * The Contenido is its only state, so writeToParcel and the Parcel constructor must stay
 * symmetric.
 */
package es.quarotia.embarazo.model;

import android.os.Parcel;
import android.os.Parcelable;

import es.quarotia.embarazo.model.consejos.Contenido;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Contenido del embarazo (consejos, categorías, doctores y versión) leído del XML embarazo.xml
 */
@Root(name = "Embarazo", strict = false)
public class Embarazo implements Parcelable {

    /**
     * This element is required by default, so a document without <Tips> fails to parse, while
     * strict = false on the class lets unknown elements and attributes pass.
     */
    @Element(name = "Tips")
    private Contenido contenido;

    public Embarazo() {}

    public Contenido getContenido() {
        return contenido;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.contenido, flags);
    }

    protected Embarazo(Parcel in) {
        this.contenido = in.readParcelable(Contenido.class.getClassLoader());
    }

    public static final Parcelable.Creator<Embarazo> CREATOR = new Parcelable.Creator<Embarazo>() {
        @Override
        public Embarazo createFromParcel(Parcel source) {
            return new Embarazo(source);
        }

        @Override
        public Embarazo[] newArray(int size) {
            return new Embarazo[size];
        }
    };
}
