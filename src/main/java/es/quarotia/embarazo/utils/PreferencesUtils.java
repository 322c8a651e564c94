/*
 * Static helpers that read and write one private SharedPreferences file, opening it again on each
 * call. Booleans, ints, strings and sets take the key as a string, while floats and longs take a
 * string resource id that getKey turns into the key. Every write is committed synchronously.
 * guardarLista and getLista store a whole ArrayList as one JSON string through Jackson.
 */
package es.quarotia.embarazo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Clase para gestionar los datos en SharedPreferences
 */
public class PreferencesUtils {

    /**
     * Every helper opens this one file; renaming it leaves earlier values behind in the old file.
     */
    public static final String PREFERENCES_FILENAME = "ZuatzuEmbarazoPreferencias";
    public static final String PRIMERA_VEZ = "primera_vez";
    public static final String CONSEJOS_LEIDOS = "consejos_leidos";
    public static final String LISTA_APP_PESOS = "lista_app_pesos";
    public static final String LISTA_APP_PATADAS = "lista_app_patadas";
    public static final String LISTA_APP_CONTRACCIONES = "lista_app_contracciones";

    /**
     * Devuelve el nombre de la clave de un recurso
     *
     * @param context Contexto actual
     * @param keyId Identificador del string con el nombre de la clave
     * @return Nombre de la clave
     */
    public static String getKey(Context context, int keyId) {
        // keyId must name a string resource, or the lookup throws Resources.NotFoundException.
        return context.getString(keyId);
    }

    public static boolean getBoolean(Context context, String keyId, boolean defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(keyId, defaultValue);
    }

    public static void setBoolean(Context context, String keyId, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(keyId, value);
        // commit writes before it returns, so a read straight after sees the new value.
        editor.commit();
    }

    public static int getInt(Context context, String keyId, int defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(keyId, defaultValue);
    }

    public static void setInt(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static float getFloat(Context context, int keyId, float defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        // The stored key is the resource's text, not its number; passing that same text to a
        // String-keyed helper names the same entry.
        return sharedPreferences.getFloat(getKey(context, keyId), defaultValue);
    }


    public static void setFloat(Context context, int keyId, float value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat(getKey(context, keyId), value);
        editor.commit();
    }

    public static long getLong(Context context, int keyId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        // This method takes no default: a missing key returns -1, so a stored -1 reads the same as
        // no value.
        return sharedPreferences.getLong(getKey(context, keyId), -1);
    }

    public static void setLong(Context context, int keyId, long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(getKey(context, keyId), value);
        editor.commit();
    }

    public static String getString(Context context, String keyId, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(keyId, defaultValue);
    }

    public static void setString(Context context, String keyId, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(keyId, value);
        editor.commit();
    }

    public static Set<String> getSet(Context context, String keyId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        return sharedPreferences.getStringSet(keyId, new HashSet<String>());
    }

    public static void addStringToSet(Context context, String keyId, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        // The copy is needed because the set returned by getStringSet must not be changed, and
        // putting back that same instance may not be saved.
        Set<String> set = new HashSet<>(sharedPreferences.getStringSet(keyId, new HashSet<String>()));
        // A value that is already present leaves the set unchanged, but the set is still written
        // and committed.
        set.add(value);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(keyId, set);
        editor.commit();
    }

    public static void removePreference(Context context, String keyId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removing a missing key still commits and changes nothing.
        editor.remove(keyId);
        editor.commit();
    }

    public static void guardarLista(Context context, String keyId, ArrayList lista) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            ObjectMapper mapper = new ObjectMapper();
            // Elements are written as a JSON array by their runtime type; if serialization throws,
            // putString is never reached and the old value stays.
            editor.putString(keyId, mapper.writeValueAsString(lista));
            editor.commit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param clase clase del ArrayList
     * @return El array de tipo clase
     */
    public static ArrayList getLista(Context context, String keyId, Class clase) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_FILENAME, Context.MODE_PRIVATE);
            // A missing key and any read or parse failure both return null, while a stored empty
            // list, "[]", returns an empty ArrayList.
            String lista = sharedPreferences.getString(keyId, null);
            if (lista != null) {
                ObjectMapper mapper = new ObjectMapper();
                // The collection type binds each element to clase, so a two-element JSON array
                // read with a model class yields an ArrayList of two instances of that class
                // rather than maps.
                return mapper.readValue(lista, mapper.getTypeFactory().constructCollectionType(ArrayList.class, clase));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
