/*
 * STAND-IN for the real server (PHP pages and JSON services), which is not part of this project.
 * A small HTTP server on loopback that serves the compiled host pages and answers, on the data
 * files of stubs/datos (one TSV file per module, first column the key), what the client asks:
 * propsLoad.php, propsUser.php, module services <module>/<list|add|update|remove|sum>.json, user
 * services (menuGeneral root/list, acceso), meses/vigencia dato.json, file/index.json uploads, and
 * plain pages for reports (reporte) and help (ayuda/). Rows are kept in memory while it runs.
 *
 * Start: java stubs/ServidorStub.java [port]   (port also from -Dpuerto, default 8888)
 * The report host (readerReport.php) is answered on port + 1: its addresses carry { } unencoded,
 * which HttpServer rejects before any handler runs, so a plain ServerSocket reads them.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ServidorStub {

	static final Path DATOS = Paths.get("stubs", "datos");
	static final Path SUBIDOS = Paths.get("target", "subidos");
	static final Path[] RAICES = { Paths.get("src", "main", "webapp"), Paths.get("ejemplo", "webapp"),
			Paths.get("target", "war"), Paths.get("stubs", "web") };
	static final Map<String, Tabla> tablas = new TreeMap<>();

	/** Filas de un modulo; la primera columna es la llave. */
	static class Tabla {
		List<String> columnas;
		List<Map<String, String>> filas = new ArrayList<>();
	}

	public static void main(String[] args) throws IOException {
		int puerto = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("puerto", "8888"));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		server.createContext("/", ServidorStub::atender);
		server.start();
		ServerSocket reportes = new ServerSocket(puerto + 1, 0, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			for (;;)
				reporte(reportes);
		}).start();
		System.out.println("Servidor stub en http://127.0.0.1:" + puerto + "/Oblabex.html");
	}

	static synchronized Tabla tabla(String modulo) throws IOException {
		Tabla t = tablas.get(modulo);
		if (t == null) {
			Path f = DATOS.resolve(modulo + ".tsv");
			if (!Files.exists(f))
				return null;
			t = new Tabla();
			List<String> lineas = Files.readAllLines(f, StandardCharsets.UTF_8);
			t.columnas = Arrays.asList(lineas.get(0).split("\t", -1));
			for (String linea : lineas.subList(1, lineas.size())) {
				if (linea.isEmpty())
					continue;
				String[] v = linea.split("\t", -1);
				Map<String, String> fila = new LinkedHashMap<>();
				for (int i = 0; i < t.columnas.size(); i++)
					fila.put(t.columnas.get(i), i < v.length ? v[i] : "");
				t.filas.add(fila);
			}
			tablas.put(modulo, t);
		}
		return t;
	}

	static void atender(HttpExchange ex) throws IOException {
		try {
			String ruta = ex.getRequestURI().getPath();
			String tipo = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] cuerpo = ex.getRequestBody().readAllBytes();
			if (tipo != null && tipo.startsWith("multipart/form-data")) {
				subir(ex, tipo, cuerpo);
				return;
			}
			Map<String, String> p = parametros(ex.getRequestURI().getRawQuery());
			p.putAll(parametros(new String(cuerpo, StandardCharsets.UTF_8)));
			// Cada peticion queda en la salida, con su cabecera Authorization si la trae
			System.out.println("PETICION " + ruta + " " + p + " " + ex.getRequestHeaders().getOrDefault("Authorization", List.of()));
			String[] partes = ruta.split("/");
			String ultimo = partes[partes.length - 1];
			if (ultimo.equals("propsLoad.php")) {
				propiedades(ex, p);
			} else if (ultimo.equals("propsUser.php")) {
				Map<String, String> fila = new LinkedHashMap<>();
				fila.put("ip", ex.getRemoteAddress().getAddress().getHostAddress());
				responder(ex, exito(List.of(fila), 1));
			} else if (ultimo.equals("dato.json") && partes.length > 1) {
				LocalDate hoy = LocalDate.now();
				String modulo = partes[partes.length - 2];
				texto(ex, 200, modulo.equals("meses") ? "" + hoy.getMonthValue() : "" + hoy.getYear(), "text/plain");
			} else if (ultimo.endsWith(".json") && partes.length > 1) {
				servicio(ex, partes[partes.length - 2], ultimo.substring(0, ultimo.length() - 5), p);
			} else if (ruta.endsWith("/reporte") || ruta.contains("/ayuda/")) {
				texto(ex, 200, pagina(ruta, p), "text/html; charset=UTF-8");
			} else {
				archivo(ex, ruta);
			}
		} catch (Exception e) {
			e.printStackTrace();
			texto(ex, 500, String.valueOf(e), "text/plain");
		}
	}

	/** Pagina simple con la ruta y cada parametro decodificado. */
	static String pagina(String ruta, Map<String, String> p) {
		StringBuilder sb = new StringBuilder("<html><body><h1>" + (ruta.contains("/ayuda/") ? "Ayuda" : "Reporte")
				+ "</h1><p id='ruta'>" + html(ruta) + "</p><ul>");
		for (Map.Entry<String, String> e : p.entrySet())
			sb.append("<li>").append(html(e.getKey())).append(" = ").append(html(e.getValue())).append("</li>");
		return sb.append("</ul></body></html>").toString();
	}

	/** Una peticion al host de reportes, leida de su linea de peticion. */
	static void reporte(ServerSocket reportes) {
		try (Socket s = reportes.accept()) {
			BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			String uri = r.readLine().split(" ")[1];
			for (String l = r.readLine(); l != null && !l.isEmpty(); l = r.readLine())
				;
			int i = uri.indexOf('?');
			String ruta = i < 0 ? uri : uri.substring(0, i);
			Map<String, String> p = parametros(i < 0 ? null : uri.substring(i + 1));
			System.out.println("PETICION " + ruta + " " + p);
			byte[] b = pagina(ruta, p).getBytes(StandardCharsets.UTF_8);
			OutputStream o = s.getOutputStream();
			o.write(("HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=UTF-8\r\nContent-Length: " + b.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			o.write(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** root=0: un registro por propiedad; root=1 y name: esa propiedad. */
	static void propiedades(HttpExchange ex, Map<String, String> p) throws IOException {
		Tabla t = tabla("servicios_yaml");
		List<Map<String, String>> res = new ArrayList<>();
		synchronized (ServidorStub.class) {
			for (Map<String, String> fila : t.filas) {
				if ("1".equals(p.get("root"))) {
					if (fila.get("name").equals(p.get("name")))
						res.add(fila);
				} else {
					res.add(Map.of("name", fila.get("name")));
				}
			}
		}
		responder(ex, exito(res, res.size()));
	}

	static void servicio(HttpExchange ex, String modulo, String accion, Map<String, String> p) throws IOException {
		Tabla t = tabla(modulo);
		if (t == null) {
			responder(ex, fallo("Modulo sin datos: " + modulo));
			return;
		}
		synchronized (ServidorStub.class) {
			String llave = t.columnas.get(0);
			Map<String, String> valores = new LinkedHashMap<>();
			for (String c : t.columnas)
				if (p.containsKey(c))
					valores.put(c, p.get(c));
			switch (accion) {
			case "add": {
				if (valores.get(llave) == null || valores.get(llave).isEmpty()) {
					long max = 0;
					for (Map<String, String> f : t.filas)
						max = Math.max(max, numero(f.get(llave)));
					valores.put(llave, "" + (max + 1));
				} else if (buscar(t, valores.get(llave)) != null) {
					responder(ex, fallo("Ya existe un registro con " + llave + " = " + valores.get(llave)));
					return;
				}
				Map<String, String> fila = new LinkedHashMap<>();
				for (String c : t.columnas)
					fila.put(c, valores.getOrDefault(c, ""));
				t.filas.add(fila);
				responder(ex, exito(List.of(fila), 1));
				return;
			}
			case "update": {
				Map<String, String> fila = buscar(t, p.get(llave));
				if (fila == null) {
					responder(ex, fallo("No existe el registro " + p.get(llave)));
					return;
				}
				fila.putAll(valores);
				responder(ex, exito(List.of(fila), 1));
				return;
			}
			case "remove": {
				Map<String, String> fila = buscar(t, p.get(llave));
				if (fila == null) {
					responder(ex, fallo("No existe el registro " + p.get(llave)));
					return;
				}
				t.filas.remove(fila);
				responder(ex, exito(List.of(fila), 1));
				return;
			}
			default:
				break;
			}
			// Consultas: list, sum, root del menu, hijos del menu (id_menu es el padre) y acceso
			boolean exacto = !"substring".equals(p.get("_textMatchStyle")) && !"startsWith".equals(p.get("_textMatchStyle"));
			if (modulo.equals("menuGeneral")) {
				valores.clear();
				valores.put("padre", accion.equals("root") ? "" : p.getOrDefault("id_menu", ""));
				exacto = true;
			}
			// input es el texto que el usuario escribio: busca en todas las columnas
			String input = p.getOrDefault("input", "").toLowerCase();
			List<Map<String, String>> res = new ArrayList<>();
			for (Map<String, String> f : t.filas)
				if (coincide(f, valores, exacto) && f.values().toString().toLowerCase().contains(input))
					res.add(f);
			if (accion.equals("sum")) {
				Map<String, String> suma = new LinkedHashMap<>();
				for (String c : t.columnas) {
					double s = 0;
					boolean numerica = !res.isEmpty();
					for (Map<String, String> f : res) {
						try {
							s += Double.parseDouble(f.get(c));
						} catch (NumberFormatException e) {
							numerica = false;
						}
					}
					if (numerica)
						suma.put(c, s == Math.rint(s) ? "" + (long) s : "" + s);
				}
				res = List.of(suma);
			}
			int total = res.size();
			int desde = p.containsKey("_startRow") ? Math.min(Integer.parseInt(p.get("_startRow")), total) : 0;
			int hasta = p.containsKey("_endRow") ? Math.min(Integer.parseInt(p.get("_endRow")), total) : total;
			StringBuilder sb = new StringBuilder("{\"response\":{\"status\":0,\"startRow\":" + desde + ",\"endRow\":" + hasta
					+ ",\"totalRows\":" + total + ",\"data\":");
			json(sb, res.subList(desde, Math.max(desde, hasta)));
			responder(ex, sb.append("}}").toString());
		}
	}

	static boolean coincide(Map<String, String> fila, Map<String, String> criterio, boolean exacto) {
		for (Map.Entry<String, String> e : criterio.entrySet()) {
			String v = fila.get(e.getKey());
			String c = e.getValue();
			if (c.isEmpty() && !exacto)
				continue;
			if (exacto ? !v.equals(c) : !v.toLowerCase().contains(c.toLowerCase()))
				return false;
		}
		return true;
	}

	static Map<String, String> buscar(Tabla t, String llave) {
		for (Map<String, String> f : t.filas)
			if (f.get(t.columnas.get(0)).equals(llave))
				return f;
		return null;
	}

	static long numero(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Guarda el archivo de uploadFormElement bajo el nombre de file_name; uno vacio se rechaza. */
	static void subir(HttpExchange ex, String tipo, byte[] cuerpo) throws IOException {
		String frontera = "--" + tipo.substring(tipo.indexOf("boundary=") + 9);
		String todo = new String(cuerpo, StandardCharsets.ISO_8859_1);
		Map<String, String> campos = new LinkedHashMap<>();
		for (String parte : todo.split(frontera)) {
			int fin = parte.indexOf("\r\n\r\n");
			int n = parte.indexOf("name=\"");
			if (fin < 0 || n < 0)
				continue;
			String nombre = parte.substring(n + 6, parte.indexOf('"', n + 6));
			String valor = parte.substring(fin + 4);
			campos.put(nombre, valor.endsWith("\r\n") ? valor.substring(0, valor.length() - 2) : valor);
		}
		String nombre = campos.getOrDefault("file_name", "").replaceAll("[/\\\\]", "_");
		if (nombre.isEmpty() || campos.getOrDefault("uploadFormElement", "").isEmpty()) {
			texto(ex, 400, fallo("Sin archivo"), "text/html");
			return;
		}
		Files.createDirectories(SUBIDOS);
		Files.write(SUBIDOS.resolve(nombre), campos.get("uploadFormElement").getBytes(StandardCharsets.ISO_8859_1));
		Map<String, String> fila = new LinkedHashMap<>();
		fila.put("funcionalidad", campos.getOrDefault("funcionalidad", ""));
		fila.put("file_name", nombre);
		texto(ex, 200, exito(List.of(fila), 1), "text/html");
	}

	static void archivo(HttpExchange ex, String ruta) throws IOException {
		String rel = URLDecoder.decode(ruta, StandardCharsets.UTF_8).replaceFirst("^/+", "");
		for (Path raiz : RAICES) {
			Path f = raiz.resolve(rel).normalize();
			if (f.startsWith(raiz) && Files.isRegularFile(f)) {
				byte[] b = Files.readAllBytes(f);
				ex.getResponseHeaders().set("Content-Type", mime(f.toString()));
				ex.sendResponseHeaders(200, b.length);
				try (OutputStream o = ex.getResponseBody()) {
					o.write(b);
				}
				return;
			}
		}
		System.out.println("NO ENCONTRADO " + ruta);
		texto(ex, 404, "No encontrado: " + ruta, "text/plain");
	}

	static String mime(String n) {
		if (n.endsWith(".html"))
			return "text/html; charset=UTF-8";
		if (n.endsWith(".js"))
			return "application/javascript";
		if (n.endsWith(".css"))
			return "text/css";
		if (n.endsWith(".png"))
			return "image/png";
		if (n.endsWith(".gif"))
			return "image/gif";
		return "application/octet-stream";
	}

	static Map<String, String> parametros(String s) {
		Map<String, String> p = new LinkedHashMap<>();
		if (s == null)
			return p;
		for (String par : s.split("[&;]")) {
			int i = par.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(par.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
		}
		return p;
	}

	static String exito(List<Map<String, String>> filas, int total) {
		StringBuilder sb = new StringBuilder("{\"response\":{\"status\":0,\"startRow\":0,\"endRow\":" + total
				+ ",\"totalRows\":" + total + ",\"data\":");
		json(sb, filas);
		return sb.append("}}").toString();
	}

	static String fallo(String mensaje) {
		// El cliente lee el mensaje de errors o, si no lo recibe, del ultimo registro de data
		String m = "{\"mensaje\":\"" + escapar(mensaje) + "\"}";
		return "{\"response\":{\"status\":3,\"errors\":" + m + ",\"data\":[" + m + "]}}";
	}

	static void json(StringBuilder sb, List<Map<String, String>> filas) {
		sb.append('[');
		for (int i = 0; i < filas.size(); i++) {
			sb.append(i == 0 ? "{" : ",{");
			int j = 0;
			for (Map.Entry<String, String> e : filas.get(i).entrySet()) {
				// Un valor vacio es un atributo que no viene
				if (e.getValue().isEmpty())
					continue;
				sb.append(j++ == 0 ? "" : ",").append('"').append(escapar(e.getKey())).append("\":");
				String v = e.getValue();
				if (v.equals("true") || v.equals("false") || v.matches("-?(0|[1-9]\\d{0,14})(\\.\\d+)?"))
					sb.append(v);
				else
					sb.append('"').append(escapar(v)).append('"');
			}
			sb.append('}');
		}
		sb.append(']');
	}

	static String escapar(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "");
	}

	static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;");
	}

	static void responder(HttpExchange ex, String json) throws IOException {
		texto(ex, 200, json, "application/json; charset=UTF-8");
	}

	static void texto(HttpExchange ex, int estado, String s, String tipo) throws IOException {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(estado, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}
}
