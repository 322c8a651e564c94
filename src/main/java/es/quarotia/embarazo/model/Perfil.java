/*
 * Holds the pregnant user's profile and keeps it in the app's private SharedPreferences file,
 * which is named after the package, under seven fixed keys. guardar writes every field and
 * commit() stores them at once. cargar rebuilds a Perfil only when the id key exists, which is the
 * same test userExist uses, and eraseUser removes all seven keys. The class is Parcelable so a
 * profile can be passed between components, and it derives the days and weeks of pregnancy from
 * the conception date in milliseconds.
 */
package es.quarotia.embarazo.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import es.quarotia.embarazo.utils.DateUtils;

public class Perfil implements Parcelable {

    /**
     * These are the keys in the preferences file, and cargar, guardar and eraseUser must all use
     * the same set. ID also serves as the marker that a profile has been saved.
     */
    private static final String ID = "id";
    private static final String NOMBRE = "nombre";
    private static final String FECHA_CONCEPCION = "fechaConcepcion";
    private static final String PESO_PRE = "pesoPre";
    private static final String SEXO = "sexo";
    private static final String NOMBRE_BEBE = "nombreBebe";
    private static final String CODIGO_CLIENTE = "codigoCliente";

    private int id;
    private String nombre;
    private long fechaConcepcion;
    private int pesoPre;
    private String sexo;
    private String nombreBebe;
    private String codigoCliente;

    /**
     * The no-argument constructor sets id to 1, the same id that cargar gives every loaded
     * profile.
     */
    public Perfil() {
        id = 1;
    }

    /**
     * Constructor
     *
     * @param nombre Nombre de la embarazada
     * @param fechaConcepcion Fecha de concepción trasformada en milisegundos
     * @param pesoPre Peso anterior al embarazo
     * @param sexo Sexo de la criatura
     * @param nombreBebe Nombre del bebe
     * @param codigoCliente Codigo de cliente
     */
    public Perfil(int id, String nombre, long fechaConcepcion, int pesoPre, String sexo, String nombreBebe, String codigoCliente) {
        this.id = id;
        this.nombre = nombre;
        this.fechaConcepcion = fechaConcepcion;
        this.pesoPre = pesoPre;
        this.sexo = sexo;
        this.nombreBebe = nombreBebe;
        this.codigoCliente = codigoCliente;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public long getFechaConcepcion() {
        return fechaConcepcion;
    }

    public void setFechaConcepcion(long fechaConcepcion) {
        this.fechaConcepcion = fechaConcepcion;
    }

    public int getPesoPre() {
        return pesoPre;
    }

    public void setPesoPre(int pesoPre) {
        this.pesoPre = pesoPre;
    }

    public String getSexo() {
        return sexo;
    }

    public void setSexo(String sexo) {
        this.sexo = sexo;
    }

    public String getNombreBebe() {
        return nombreBebe;
    }

    public void setNombreBebe(String nombreBebe) {
        this.nombreBebe = nombreBebe;
    }

    public String getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(String codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    /**
     * Returns null when no profile was saved. The stored id is not read back, so the result always
     * has id 1. Missing keys fall back to empty strings, a conception date of 0 and a weight of
     * -1.
     */
    public static Perfil cargar(Context context) {
        Perfil perfil = null;
        SharedPreferences sp = context.getSharedPreferences(context.getApplicationInfo().packageName, Context.MODE_PRIVATE);

        if(sp.contains(ID)) {
            perfil = new Perfil(1, sp.getString(NOMBRE, ""), sp.getLong(FECHA_CONCEPCION, 0), sp.getInt(PESO_PRE, -1), sp.getString(SEXO, ""), sp.getString(NOMBRE_BEBE, ""), sp.getString(CODIGO_CLIENTE, ""));
        }
        return perfil;
    }

    public void guardar(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getApplicationInfo().packageName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putInt(ID, id);
        editor.putString(NOMBRE, nombre);
        editor.putLong(FECHA_CONCEPCION, fechaConcepcion);
        editor.putInt(PESO_PRE, pesoPre);
        editor.putString(SEXO, sexo);
        editor.putString(NOMBRE_BEBE, nombreBebe);
        editor.putString(CODIGO_CLIENTE, codigoCliente);

        // commit() writes synchronously on the calling thread, so the values are stored by the
        // time guardar returns.
        editor.commit();
    }

    /**
     * True once guardar has run and eraseUser has not removed the id key since then.
     */
    public static boolean userExist(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getApplicationInfo().packageName, Context.MODE_PRIVATE);
        return sp.contains(ID);
    }

    public static void eraseUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getApplicationInfo().packageName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.remove(ID);
        editor.remove(NOMBRE);
        editor.remove(FECHA_CONCEPCION);
        editor.remove(PESO_PRE);
        editor.remove(SEXO);
        editor.remove(NOMBRE_BEBE);
        editor.remove(CODIGO_CLIENTE);

        editor.commit();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back one for one.
        // Adding or reordering a field needs the same change in both places.
        dest.writeInt(this.id);
        dest.writeString(this.nombre);
        dest.writeLong(this.fechaConcepcion);
        dest.writeInt(this.pesoPre);
        dest.writeString(this.sexo);
        dest.writeString(this.nombreBebe);
        dest.writeString(this.codigoCliente);
    }

    protected Perfil(Parcel in) {
        this.id = in.readInt();
        this.nombre = in.readString();
        this.fechaConcepcion = in.readLong();
        this.pesoPre = in.readInt();
        this.sexo = in.readString();
        this.nombreBebe = in.readString();
        this.codigoCliente = in.readString();
    }

    public static final Parcelable.Creator<Perfil> CREATOR = new Parcelable.Creator<Perfil>() {
        @Override
        public Perfil createFromParcel(Parcel source) {
            return new Perfil(source);
        }

        @Override
        public Perfil[] newArray(int size) {
            return new Perfil[size];
        }
    };

    /**
     * A date of 0 means no conception date was set, so the result is 0 days and DateUtils is not
     * called.
     */
    public int getDiasEmbarazo() {
        return fechaConcepcion != 0 ? DateUtils.calcularDias(this.fechaConcepcion) : 0;
    }

    /**
     * Counts whole weeks by integer division, so 20 days gives week 2 and 6 days gives week 0.
     */
    public int getSemanaEmbarazo() {
        return getDiasEmbarazo() / 7;
    }
}
