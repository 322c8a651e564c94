/*
 * Models the tips content read from XML with the Simple framework, mapping a Tips element to lists
 * of categories, tips and doctors plus a Version element. The lists are inline and optional, so a
 * document may leave any of them out. The query methods filter tips by pregnancy week or by id
 * text and look up categories by id.
 */
package es.quarotia.embarazo.model.consejos;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Element(name = "Tips")
public class Contenido implements Parcelable {

    @ElementList(inline = true, required = false)
    private ArrayList<Categoria> categorias;

    @ElementList(inline = true, required = false)
    private ArrayList<Consejo> consejos;

    @ElementList(inline = true, required = false)
    private ArrayList<Doctor> doctores;

    /**
     * This element is required. EmbarazoTask compares its kont value against the stored copy to
     * decide whether downloaded content is newer.
     */
    @Element(name = "Version")
    private Version version;

    public Contenido() {}

    public ArrayList<Categoria> getCategorias() {
        return categorias;
    }

    public void setCategorias(ArrayList<Categoria> categorias) {
        this.categorias = categorias;
    }

    public List<Consejo> getConsejos() {
        return consejos;
    }

    public void setConsejos(ArrayList<Consejo> consejos) {
        this.consejos = consejos;
    }

    public List<Doctor> getDoctores() {
        return doctores;
    }

    public void setDoctores(ArrayList<Doctor> doctores) {
        this.doctores = doctores;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three lists and the version are written in this order, and the Parcel constructor
        // reads them back in the same order.
        dest.writeTypedList(this.categorias);
        dest.writeTypedList(this.consejos);
        dest.writeTypedList(this.doctores);
        dest.writeParcelable(this.version, flags);
    }

    protected Contenido(Parcel in) {
        this.categorias = in.createTypedArrayList(Categoria.CREATOR);
        this.consejos = in.createTypedArrayList(Consejo.CREATOR);
        this.doctores = in.createTypedArrayList(Doctor.CREATOR);
        this.version = in.readParcelable(Version.class.getClassLoader());
    }

    public static final Parcelable.Creator<Contenido> CREATOR = new Parcelable.Creator<Contenido>() {
        @Override
        public Contenido createFromParcel(Parcel source) {
            return new Contenido(source);
        }

        @Override
        public Contenido[] newArray(int size) {
            return new Contenido[size];
        }
    };

    public ArrayList<Consejo> getConsejos(int semana) {
        ArrayList<Consejo> aux = new ArrayList<>();
        for(Consejo consejo : consejos) {
            if(consejo.getSemana() == semana) {
                aux.add(consejo);
            }
        }
        return aux;
    }

    /**
     * Keeps tips up to and including the given week, plus those of the week after it. For week 10
     * it keeps weeks up to 10 and week 11, but skips week 12 because 12-1 is not 10.
     */
    public ArrayList<Consejo> getConsejosHasta(int semana) {
        ArrayList<Consejo> aux = new ArrayList<>();
        for(Consejo consejo : consejos) {
            if(consejo.getSemana() > semana && (consejo.getSemana()-1) != semana) {
                continue;
            }
            aux.add(consejo);
        }
        return aux;
    }

    /**
     * Works like the week filter, but also requires the tip id to contain esp as a substring.
     */
    public ArrayList<Consejo> getConsejos(int semana, String esp) {
        ArrayList<Consejo> aux = new ArrayList<>();
        for(Consejo consejo : consejos) {
            if(consejo.getSemana() == semana && consejo.getId().contains(esp)) {
                aux.add(consejo);
            }
        }
        return aux;
    }

    /**
     * Finds the entry with indexOf and a probe Categoria built from id, so a match depends on
     * Categoria's equals. An unknown id gives index -1, and get then throws
     * IndexOutOfBoundsException.
     */
    public Categoria getCategoria(String id) {
        return categorias.get(categorias.indexOf(new Categoria(id)));
    }

    public String getCategoriaNombre(String id) {
        return categorias.get(categorias.indexOf(new Categoria(id))).getTexto();
    }

    public String getCategoriaImagen(String id) {
        return categorias.get(categorias.indexOf(new Categoria(id))).getImagen();
    }
}
