package es.quarotia.embarazo.model.apps;

/**
 * Contracción: hora de comienzo en milisegundos, duración y frecuencia respecto a la anterior
 */
public class Contraccion {

    private long fecha;
    private String duracion;
    private String frecuencia;

    public Contraccion() {}

    public Contraccion(long fecha, String duracion, String frecuencia) {
        this.fecha = fecha;
        this.duracion = duracion;
        this.frecuencia = frecuencia;
    }

    public long getFecha() {
        return fecha;
    }

    public String getDuracion() {
        return duracion;
    }

    public String getFrecuencia() {
        return frecuencia;
    }
}
