/*
 * Mutable clinic doctor record filled through its setters, whose identity is its name alone.
 * equals and hashCode both look only at nombre, so records with the same name but different titles
 * or images count as one in hash collections.
 */
package es.quarotia.embarazo.model.clinica;

/**
 * Médico de la clínica. Dos médicos son iguales si tienen el mismo nombre
 */
public class Medico {

    private String nombre;
    private String titulacion;
    private String especializacion;
    private String sociaNumeraria;
    private String image;
    private String imageGris;

    public Medico() {}

    public Medico(String nombre) {
        this.nombre = nombre;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getTitulacion() {
        return titulacion;
    }

    public void setTitulacion(String titulacion) {
        this.titulacion = titulacion;
    }

    public String getEspecializacion() {
        return especializacion;
    }

    public void setEspecializacion(String especializacion) {
        this.especializacion = especializacion;
    }

    public String getSociaNumeraria() {
        return sociaNumeraria;
    }

    public void setSociaNumeraria(String sociaNumeraria) {
        this.sociaNumeraria = sociaNumeraria;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageGris() {
        return imageGris;
    }

    public void setImageGris(String imageGris) {
        this.imageGris = imageGris;
    }

    @Override
    public boolean equals(Object o) {
        // A Medico whose nombre is null never equals anything, itself included, so lookups by
        // equals never find it in lists or sets.
        return o instanceof Medico && nombre != null && nombre.equals(((Medico) o).nombre);
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0, which stays consistent with equals because such objects never
        // compare equal.
        return nombre != null ? nombre.hashCode() : 0;
    }
}
