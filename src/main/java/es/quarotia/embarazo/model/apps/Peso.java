/*
 * Plain holder for one weight entry, built through its full constructor. diferencia is stored but
 * has no getter, so callers can only read fecha, semana and peso.
 */
package es.quarotia.embarazo.model.apps;

/**
 * Peso registrado: fecha en milisegundos, semana de embarazo ("23 S") y kilos
 */
public class Peso {

    private long fecha;
    private String semana;
    private int peso;
    private int diferencia;

    public Peso() {}

    public Peso(long fecha, String semana, int peso, int diferencia) {
        this.fecha = fecha;
        this.semana = semana;
        this.peso = peso;
        this.diferencia = diferencia;
    }

    public long getFecha() {
        return fecha;
    }

    public String getSemana() {
        return semana;
    }

    public int getPeso() {
        return peso;
    }
}
