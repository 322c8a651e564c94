package es.quarotia.embarazo.model.apps;

/**
 * Sesión de patadas: hora de comienzo en milisegundos, duración del cronómetro y número de patadas
 */
public class Patada {

    private long fecha;
    private String duracion;
    private int cantidad;

    public Patada() {}

    public Patada(long fecha, String duracion, int cantidad) {
        this.fecha = fecha;
        this.duracion = duracion;
        this.cantidad = cantidad;
    }

    public long getFecha() {
        return fecha;
    }

    public String getDuracion() {
        return duracion;
    }

    public int getCantidad() {
        return cantidad;
    }
}
