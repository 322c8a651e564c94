/*
 * Doctor who signs the tips, mapped from the attributes of a <Doctor> element and made Parcelable
 * so that parsed content can be passed between screens. Only nombre is required, and especialidad
 * and imagen stay null when they are missing.
 */
package es.quarotia.embarazo.model.consejos;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Doctor que firma los consejos
 */
@Root(name = "Doctor", strict = false)
public class Doctor implements Parcelable {

    /**
     * This attribute is required, so Simple XML rejects a <Doctor> element that has no nombre.
     */
    @Attribute
    private String nombre;

    @Attribute(required = false)
    private String especialidad;

    @Attribute(required = false)
    private String imagen;

    public Doctor() {}

    public String getNombre() {
        return nombre;
    }

    public String getEspecialidad() {
        return especialidad;
    }

    public String getImagen() {
        return imagen;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These three strings are written in the same order the Parcel constructor reads them, so
        // changing one side alone would swap name, specialty and image.
        dest.writeString(this.nombre);
        dest.writeString(this.especialidad);
        dest.writeString(this.imagen);
    }

    protected Doctor(Parcel in) {
        this.nombre = in.readString();
        this.especialidad = in.readString();
        this.imagen = in.readString();
    }

    public static final Parcelable.Creator<Doctor> CREATOR = new Parcelable.Creator<Doctor>() {
        @Override
        public Doctor createFromParcel(Parcel source) {
            return new Doctor(source);
        }

        @Override
        public Doctor[] newArray(int size) {
            return new Doctor[size];
        }
    };
}
