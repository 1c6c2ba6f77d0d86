// Stand-in for the events backend the app calls (api/ApiRoute.kt): in-memory services over seed.json, plus /img/* and /docs/* placeholders.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class EventsBackend {
    private final HttpServer server;
    private final JSONObject st;
    private final byte[] png;

    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String m) { super(m); this.code = code; }
    }

    private EventsBackend(HttpServer s) throws Exception {
        server = s;
        st = new JSONObject(seed().replace("{base}", "http://127.0.0.1:" + port() + "/"));
        BufferedImage im = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++) for (int x = 0; x < 32; x++) im.setRGB(x, y, new Color(0x3F51B5).getRGB());
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(im, "png", o);
        png = o.toByteArray();
        s.createContext("/", this::handle);
        s.start();
    }

    public static EventsBackend start(int port) {
        try {
            return new EventsBackend(HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/events/services/"; }

    public void stop() { server.stop(0); }

    /** Live state: usuarios (tokens, eventos = enrolments), calificaciones, respuestas, plus the seed lists. */
    public JSONObject state() { return st; }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    private static String seed() throws IOException {
        Path p = Paths.get("stubs/backend/seed.json");
        String prop = System.getProperty("backend.seed");
        if (!Files.exists(p) && prop != null) p = Paths.get(prop);
        if (Files.exists(p)) return new String(Files.readAllBytes(p), UTF_8);
        try (InputStream in = EventsBackend.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new FileNotFoundException("seed.json (set -Dbackend.seed)");
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    private synchronized void handle(HttpExchange x) throws IOException {
        String p = x.getRequestURI().getPath(), ct = "application/json; charset=utf-8";
        byte[] b;
        if (p.startsWith("/img/")) {
            b = png;
            ct = "image/png";
        } else if (p.startsWith("/docs/")) {
            b = "%PDF-1.4\n% placeholder document\n%%EOF\n".getBytes(UTF_8);
            ct = "application/pdf";
        } else {
            JSONObject r;
            try {
                Map<String, String> f = new HashMap<>();
                form(x.getRequestURI().getRawQuery(), f);
                form(new String(x.getRequestBody().readAllBytes(), UTF_8), f);
                try {
                    r = call(p.substring(p.lastIndexOf('/') + 1), f);
                } catch (Fail e) {
                    r = new JSONObject().put("status", e.code).put("mensaje", e.getMessage());
                } catch (Exception e) {
                    r = new JSONObject().put("status", 400).put("mensaje", "Invalid request: " + e.getMessage());
                }
                b = r.toString().getBytes(UTF_8);
            } catch (Exception e) {
                b = "{\"status\":500,\"mensaje\":\"Server error\"}".getBytes(UTF_8);
            }
        }
        x.getResponseHeaders().set("Content-Type", ct);
        x.sendResponseHeaders(200, b.length);
        try (OutputStream o = x.getResponseBody()) { o.write(b); }
    }

    private static void form(String s, Map<String, String> f) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private static String need(Map<String, String> f, String k) {
        String v = f.get(k);
        if (v == null || v.isEmpty()) throw new Fail(400, "Missing field: " + k);
        return v;
    }

    private static int idx(JSONArray a, String v) {
        for (int i = 0; i < a.length(); i++) if (v.equalsIgnoreCase(String.valueOf(a.opt(i)))) return i;
        return -1;
    }

    private List<JSONObject> all(String list, String key, String val) throws Exception {
        JSONArray a = st.getJSONArray(list);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            if (val.equalsIgnoreCase(o.optString(key))) out.add(o);
        }
        return out;
    }

    private JSONObject find(String list, String key, String val) throws Exception {
        List<JSONObject> l = all(list, key, val);
        return l.isEmpty() ? null : l.get(0);
    }

    private JSONObject get(String list, String val, String what) throws Exception {
        JSONObject o = find(list, "id", val);
        if (o == null) throw new Fail(404, what + " not found: " + val);
        return o;
    }

    private JSONObject user(Map<String, String> f) throws Exception {
        JSONObject u = find("usuarios", "email", need(f, "email"));
        if (u == null) throw new Fail(404, "The user is not registered.");
        return u;
    }

    private JSONArray filter(String list, String key, String val) throws Exception {
        return new JSONArray(all(list, key, val));
    }

    private JSONObject call(String s, Map<String, String> f) throws Exception {
        JSONObject r = new JSONObject().put("status", 200), u;
        boolean social = f.containsKey("fb_token") || f.containsKey("gg_token");
        switch (s) {
            case "loginUser": {
                u = find("usuarios", "email", need(f, "uname"));
                if (u == null) throw new Fail(404, "The user is not registered.");
                if (!social && !need(f, "upass").equals(u.optString("pass"))) throw new Fail(401, "Wrong user or password.");
                return r.put("user", new JSONObject().put("id", u.get("id")).put("nombre", u.get("nombre")).put("email", u.get("email")));
            }
            case "regUser": {
                String e = need(f, "email"), n = need(f, "nombre"), pw = social ? "" : need(f, "pass");
                if (find("usuarios", "email", e) != null) throw new Fail(409, "The submitted mail is already registered on the system.");
                JSONArray us = st.getJSONArray("usuarios");
                int id = 1;
                for (int i = 0; i < us.length(); i++) id = Math.max(id, us.getJSONObject(i).getInt("id") + 1);
                us.put(new JSONObject().put("id", id).put("nombre", n).put("apellido", f.getOrDefault("apellido", "")).put("email", e)
                        .put("pass", pw).put("tel", "").put("tokens", new JSONArray()).put("eventos", new JSONArray()));
                return r.put("id", id);
            }
            case "recoverPassword":
                user(f);
                return r.put("mensaje", "A recovery e-mail has been sent.");
            case "regToken": {
                JSONArray t = user(f).getJSONArray("tokens");
                if (idx(t, need(f, "token")) < 0) t.put(f.get("token"));
                return r;
            }
            case "desactivaToken": {
                JSONArray t = user(f).getJSONArray("tokens");
                int i = idx(t, need(f, "token"));
                if (i >= 0) t.remove(i);
                return r;
            }
            case "getAllEventos":
                need(f, "email");
                return r.put("eventos", st.getJSONArray("eventos"));
            case "getEventsFromUser": {
                JSONArray en = user(f).getJSONArray("eventos"), out = new JSONArray(), ev = st.getJSONArray("eventos");
                for (int i = 0; i < ev.length(); i++) if (idx(en, ev.getJSONObject(i).optString("id")) >= 0) out.put(ev.get(i));
                return r.put("eventos", out);
            }
            case "regUserInEvent": {
                JSONArray en = user(f).getJSONArray("eventos");
                int id = get("eventos", need(f, "evento_id"), "Event").getInt("id");
                if (idx(en, "" + id) < 0) en.put(id);
                return r;
            }
            case "getUserPerfil":
                u = user(f);
                return r.put("perfil", new JSONArray().put(new JSONObject().put("id", u.get("id")).put("nombre", u.optString("nombre"))
                        .put("email", u.optString("email")).put("pass", u.optString("pass")).put("tel", u.optString("tel"))
                        .put("ciudad_id", u.optInt("ciudad_id", 0))));
            case "updatePerfil": {
                u = user(f);
                String c = f.get("ciudad_id"), pw = f.get("pass");
                if (c != null) c = "" + get("ciudades", c, "City").getInt("id");
                u.put("nombre", need(f, "nombre"));
                if (f.containsKey("tel")) u.put("tel", f.get("tel"));
                if (pw != null && !pw.isEmpty()) u.put("pass", pw);
                if (c != null) u.put("ciudad_id", Integer.parseInt(c));
                return r;
            }
            case "getCiudades":
                return r.put("response", st.getJSONArray("ciudades"));
            case "getAllExposFromEvento":
                return r.put("response", filter("expos", "evento_id", get("eventos", need(f, "evento_id"), "Event").optString("id")));
            case "getAgendaFromExpo":
                return r.put("agenda", filter("agenda", "expo_id", get("expos", need(f, "expo_id"), "Schedule").optString("id")));
            case "getEventMemories":
                return r.put("response", filter("memorias", "evento_id", get("eventos", need(f, "event_id"), "Event").optString("id")));
            case "getEventDocuments":
                return r.put("response", filter("documentos", "evento_id", get("eventos", need(f, "event_id"), "Event").optString("id")));
            case "extrasDeEventos":
                return r.put("extras", filter("extras", "evento_id", get("eventos", need(f, "evento_id"), "Event").optString("id")));
            case "CiudadInfo":
                return r.put("informacion", filter("info", "ciudad_id", get("ciudades", need(f, "ciudad_id"), "City").optString("id")));
            case "getUserNotification":
                user(f);
                return r.put("response", st.getJSONArray("notificaciones"));
            case "calificar": {
                String ev = get("eventos", need(f, "event_id"), "Event").optString("id");
                st.getJSONArray("calificaciones").put(new JSONObject().put("event_id", ev).put("email", user(f).getString("email"))
                        .put("calificacion", need(f, "calificacion")).put("comentarios", f.getOrDefault("comentarios", "")));
                return r.put("mensaje", "Thank you for rating this event.");
            }
            case "encuestasDeEventos": {
                String ev = get("eventos", need(f, "event_id"), "Event").optString("id"), e = user(f).getString("email");
                JSONArray out = new JSONArray();
                for (JSONObject p : all("encuestas", "evento_id", ev)) {
                    JSONObject c = new JSONObject(p.toString());
                    JSONArray q = c.getJSONArray("preguntas");
                    boolean done = false;
                    for (int i = 0; i < q.length(); i++) {
                        JSONObject a = answer(e, q.getJSONObject(i).optString("id"));
                        done |= a != null;
                        q.getJSONObject(i).put("respuesta", a == null ? "" : a.getString("respuesta"));
                    }
                    out.put(c.put("contestada", done));
                }
                return r.put("encuestas", out);
            }
            case "setRespuestasEnEncuesta": {
                String e = user(f).getString("email");
                JSONObject p = get("encuestas", need(f, "idEncuesta"), "Poll");
                JSONArray in = new JSONArray(need(f, "respuestas")), q = p.getJSONArray("preguntas");
                if (in.length() == 0) throw new Fail(400, "No answers sent.");
                List<JSONObject> add = new ArrayList<>();
                for (int i = 0; i < in.length(); i++) {
                    JSONObject a = in.getJSONObject(i);
                    String qid = a.getString("idPregunta"), res = a.getString("resPos");
                    boolean ok = false;
                    for (int j = 0; j < q.length(); j++) ok |= qid.equals(q.getJSONObject(j).optString("id"));
                    if (!ok) throw new Fail(404, "Question not found: " + qid);
                    add.add(new JSONObject().put("email", e).put("encuesta_id", p.optString("id")).put("pregunta_id", qid).put("respuesta", res));
                }
                JSONArray st2 = st.getJSONArray("respuestas");
                for (JSONObject a : add) {
                    JSONObject old = answer(e, a.getString("pregunta_id"));
                    if (old != null) old.put("respuesta", a.getString("respuesta"));
                    else st2.put(a);
                }
                return r.put("mensaje", "The poll has been answered.");
            }
            default:
                throw new Fail(404, "Unknown service: " + s);
        }
    }

    private JSONObject answer(String email, String qid) throws Exception {
        for (JSONObject a : all("respuestas", "pregunta_id", qid)) if (email.equalsIgnoreCase(a.getString("email"))) return a;
        return null;
    }
}
