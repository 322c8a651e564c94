/*
 * Mutable bean for one item of a clinic feed, filled field by field through setters and read back
 * through getters. Every field, fecha included, is a plain String, so any date parsing or URL
 * checking falls to the code that fills or reads it.
 */
package es.quarotia.embarazo.model.clinica;

/**
 * Elemento de un RSS de la clínica (noticia, presentación, preguntas frecuentes)
 */
public class Noticia {

    private String titulo;
    private String descripcion;
    private String link;
    private String fecha;
    private String imagen;

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }
}
