/*
 * One weekly tip, mapped by Simple XML from a <Tip> element whose id, semana, idcategoria and
 * medico are attributes and whose resumen and descripcion are child elements. It is read-only
 * after parsing and crosses components as a Parcelable. Its links are plain values: idcategoria is
 * a category id string and medico is an int.
 */
package es.quarotia.embarazo.model.consejos;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Consejo de una semana. El id lleva el tipo y la semana: "ges-12" (proceso de gestación) o
 * "esp-12" (consejo del especialista). medico es la posición del doctor en la lista de doctores
 */
@Root(name = "Tip", strict = false)
public class Consejo implements Parcelable {

    @Attribute
    private String id;

    /**
     * This int is required, so a <Tip> without semana, or with non-numeric text in it, fails to
     * parse.
     */
    @Attribute
    private int semana;

    @Attribute(required = false)
    private String idcategoria;

    /**
     * This int is optional, so when the attribute is absent the field keeps Java's default of 0.
     */
    @Attribute(required = false)
    private int medico;

    @Element(required = false)
    private String resumen;

    @Element(required = false)
    private String descripcion;

    public Consejo() {}

    public String getId() {
        return id;
    }

    public int getSemana() {
        return semana;
    }

    public String getIdcategoria() {
        return idcategoria;
    }

    public int getMedico() {
        return medico;
    }

    public String getResumen() {
        return resumen;
    }

    public String getDescripcion() {
        return descripcion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly, with ints and strings
        // interleaved, because reordering either side shifts every later value.
        dest.writeString(this.id);
        dest.writeInt(this.semana);
        dest.writeString(this.idcategoria);
        dest.writeInt(this.medico);
        dest.writeString(this.resumen);
        dest.writeString(this.descripcion);
    }

    protected Consejo(Parcel in) {
        this.id = in.readString();
        this.semana = in.readInt();
        this.idcategoria = in.readString();
        this.medico = in.readInt();
        this.resumen = in.readString();
        this.descripcion = in.readString();
    }

    public static final Parcelable.Creator<Consejo> CREATOR = new Parcelable.Creator<Consejo>() {
        @Override
        public Consejo createFromParcel(Parcel source) {
            return new Consejo(source);
        }

        @Override
        public Consejo[] newArray(int size) {
            return new Consejo[size];
        }
    };
}
