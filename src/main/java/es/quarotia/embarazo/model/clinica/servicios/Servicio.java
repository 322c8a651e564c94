/*
 * Immutable pair of a clinic service name and its price, with the price kept as text exactly as
 * passed in rather than as a number.
 */
package es.quarotia.embarazo.model.clinica.servicios;

/**
 * Servicio de la clínica y su precio
 */
public class Servicio {

    private String nombre;
    private String precio;

    public Servicio(String nombre, String precio) {
        this.nombre = nombre;
        this.precio = precio;
    }

    public String getNombre() {
        return nombre;
    }

    public String getPrecio() {
        return precio;
    }
}
