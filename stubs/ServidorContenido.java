/*
 * Sustituto del servidor de contenidos de la clínica, solo para ejecuciones locales.
 * Sirve desde una carpeta los dos recursos que pide la app:
 *   GET /app/embarazo.xml                    -> carpeta/embarazo.xml
 *   GET /modulos/rss/index.asp?codigo=N      -> carpeta/N.xml (N solo dígitos)
 * Atiende también peticiones de proxy (URI absoluta): enruta por ruta y consulta, sin mirar el host.
 * Con la JVM de la app apuntando aquí: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PUERTO
 *
 * Uso: java stubs/ServidorContenido.java [puerto] [carpeta]   (por defecto 8089 y src/main/assets/contenido)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ServidorContenido {

    private static final String TIPO_XML = "application/xml; charset=ISO-8859-1";
    private static final String TIPO_RSS = "application/rss+xml; charset=ISO-8859-1";

    public static void main(String[] args) throws IOException {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path carpeta = Paths.get(args.length > 1 ? args[1] : "src/main/assets/contenido");

        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        servidor.createContext("/", intercambio -> atender(intercambio, carpeta));
        servidor.start();
        System.out.println("ServidorContenido en http://127.0.0.1:" + puerto + " sirviendo " + carpeta.toAbsolutePath());
    }

    private static void atender(HttpExchange intercambio, Path carpeta) throws IOException {
        // Con proxy la URI llega absoluta: solo cuentan ruta y consulta
        URI uri = intercambio.getRequestURI();
        String ruta = uri.getRawPath();
        String consulta = uri.getRawQuery();
        String pedido = ruta + (consulta != null ? "?" + consulta : "");

        Path fichero = null;
        String tipo = TIPO_XML;
        if ("/app/embarazo.xml".equals(ruta) && consulta == null) {
            fichero = carpeta.resolve("embarazo.xml");
        } else if ("/modulos/rss/index.asp".equals(ruta) && consulta != null && consulta.matches("codigo=\\d+")) {
            fichero = carpeta.resolve(consulta.substring("codigo=".length()) + ".xml");
            tipo = TIPO_RSS;
        }

        int estado;
        byte[] cuerpo;
        if (!"GET".equals(intercambio.getRequestMethod())) {
            estado = 405;
            cuerpo = new byte[0];
        } else if (fichero != null && Files.isRegularFile(fichero)) {
            // Los bytes tal cual están en el fichero (ISO-8859-1)
            estado = 200;
            cuerpo = Files.readAllBytes(fichero);
            intercambio.getResponseHeaders().set("Content-Type", tipo);
        } else {
            estado = 404;
            cuerpo = new byte[0];
        }

        intercambio.sendResponseHeaders(estado, cuerpo.length > 0 ? cuerpo.length : -1);
        if (cuerpo.length > 0) {
            try (OutputStream salida = intercambio.getResponseBody()) {
                salida.write(cuerpo);
            }
        }
        intercambio.close();
        System.out.println(intercambio.getRequestMethod() + " " + pedido + " -> " + estado);
    }
}
