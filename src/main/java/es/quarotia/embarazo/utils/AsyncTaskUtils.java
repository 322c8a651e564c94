package es.quarotia.embarazo.utils;

import android.os.AsyncTask;

public class AsyncTaskUtils {

    /**
     * Ejecuta la tarea en el pool de hilos, en paralelo con las demás tareas
     */
    public static void executeParallel(AsyncTask<Void, ?, ?> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
