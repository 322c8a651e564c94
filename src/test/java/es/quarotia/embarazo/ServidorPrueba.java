package es.quarotia.embarazo;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Servidor de contenido de las pruebas: la JVM lo usa como proxy HTTP, así la app mantiene sus URL
 * y recibe lo que cada prueba pone aquí (ruta y consulta -> XML en ISO-8859-1). Lo que no está da 404
 */
public class ServidorPrueba implements AutoCloseable {

    private final HttpServer mServidor;
    private final Map<String, String> mRespuestas = new HashMap<>();

    public ServidorPrueba() throws Exception {
        mServidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServidor.createContext("/", intercambio -> {
            String ruta = intercambio.getRequestURI().getRawPath();
            if (intercambio.getRequestURI().getRawQuery() != null) {
                ruta += "?" + intercambio.getRequestURI().getRawQuery();
            }
            String xml = mRespuestas.get(ruta);
            byte[] cuerpo = xml != null ? xml.getBytes(StandardCharsets.ISO_8859_1) : new byte[0];
            intercambio.getResponseHeaders().set("Content-Type", "application/xml; charset=ISO-8859-1");
            intercambio.sendResponseHeaders(xml != null ? 200 : 404, cuerpo.length > 0 ? cuerpo.length : -1);
            intercambio.getResponseBody().write(cuerpo);
            intercambio.close();
        });
        mServidor.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mServidor.getAddress().getPort()));
    }

    public ServidorPrueba servir(String ruta, String xml) {
        mRespuestas.put(ruta, xml);
        return this;
    }

    @Override
    public void close() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        mServidor.stop(0);
    }
}
