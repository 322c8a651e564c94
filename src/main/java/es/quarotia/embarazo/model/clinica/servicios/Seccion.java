package es.quarotia.embarazo.model.clinica.servicios;

import java.util.ArrayList;

/**
 * Sección de servicios de la clínica con sus servicios y precios
 */
public class Seccion {

    private String nombre;
    private ArrayList<Servicio> servicios = new ArrayList<>();

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public ArrayList<Servicio> getServicios() {
        return servicios;
    }

    public void addServicio(Servicio servicio) {
        servicios.add(servicio);
    }
}
