/*
 * Converts millisecond spans to whole days or weeks, truncating; calcularDias measures from the
 * given time until now.
 */
package es.quarotia.embarazo.utils;

public class DateUtils {

    private static final long UN_DIA_MS = 24 * 60 * 60 * 1000;

    public static int calcularSemanas(long fechaInicio, long fechaFin) {
        return (int) ((fechaFin - fechaInicio) / UN_DIA_MS / 7);
    }

    public static int calcularDias(long fecha) {
        return (int) ((System.currentTimeMillis() - fecha) / UN_DIA_MS);
    }
}
