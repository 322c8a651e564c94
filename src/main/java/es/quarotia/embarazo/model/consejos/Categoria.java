/*
 * Tip category mapped by Simple XML from the attributes of a <Categoria> element and passed
 * between components as a Parcelable. Identity is the id alone, so a Categoria built with just an
 * id equals the full one parsed from XML and can be used to look that one up.
 */
package es.quarotia.embarazo.model.consejos;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Categoría de los consejos (madre, feto, proceso...). Dos categorías son iguales si tienen el
 * mismo id
 */
@Root(name = "Categoria", strict = false)
public class Categoria implements Parcelable {

    /**
     * This is the only required attribute, so an element without id fails to parse, while a
     * missing texto or imagen simply stays null.
     */
    @Attribute
    private String id;

    @Attribute(required = false)
    private String texto;

    @Attribute(required = false)
    private String imagen;

    public Categoria() {}

    public Categoria(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getTexto() {
        return texto;
    }

    public String getImagen() {
        return imagen;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Categoria && id != null && id.equals(((Categoria) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, texto, imagen must match the read order in the Parcel constructor,
        // and since writeString accepts null, missing optional attributes survive the round trip.
        dest.writeString(this.id);
        dest.writeString(this.texto);
        dest.writeString(this.imagen);
    }

    protected Categoria(Parcel in) {
        this.id = in.readString();
        this.texto = in.readString();
        this.imagen = in.readString();
    }

    public static final Parcelable.Creator<Categoria> CREATOR = new Parcelable.Creator<Categoria>() {
        @Override
        public Categoria createFromParcel(Parcel source) {
            return new Categoria(source);
        }

        @Override
        public Categoria[] newArray(int size) {
            return new Categoria[size];
        }
    };
}
