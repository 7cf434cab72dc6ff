/*
 * Stand-in for the app's backend, which can't be had here. It serves every request of the app's
 * protocol (../shared/NOTES.md) on this machine, decrypting requests and encrypting answers with
 * the app's own dataencryption.CryptLib. Master data and the first users come from seed.json
 * beside this file, the RWH photos from photos/; OTPs, registered users, uploaded plantations,
 * inspections and their photos are kept in memory while it runs. The README gives the command
 * that starts it; the tests start it themselves.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import dataencryption.CryptLib;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {

    public static final int PORT = 18765;

    private final int port;
    private final File dataDir;
    private final JSONObject seed;
    private final JSONArray users;
    private final CryptLib crypt = new CryptLib();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String[]> otps = new HashMap<>();
    private final List<JSONObject> plantations = new ArrayList<>();
    private final List<JSONObject> inspections = new ArrayList<>();
    private final Map<String, byte[]> plantationPhotos = new HashMap<>();
    private final Map<String, byte[]> inspectionPhotos = new HashMap<>();
    private HttpServer server;

    public StandInServer(int port, File dataDir) throws IOException, JSONException {
        this.port = port;
        this.dataDir = dataDir;
        this.seed = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "seed.json").toPath()), StandardCharsets.UTF_8));
        this.users = seed.getJSONArray("users");
    }

    public static void main(String[] args) throws IOException, JSONException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new StandInServer(port, new File("stubs/server")).start();
        System.out.println("Stand-in server listening on http://localhost:" + port + "/");
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        String type = "application/json";
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.matches("/(getimage|inspgetimage|rwhimage)/.*")) {
                answer = photo(path);
                type = "application/octet-stream";
            } else {
                answer = answer(path, body, exchange.getRequestHeaders().getFirst("Content-Type")).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            answer = null;
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
        exchange.close();
    }

    private synchronized JSONArray answer(String path, byte[] body, String contentType) throws Exception {
        switch (path) {
            case "/getotp": return getOtp(request(body));
            case "/checkotp": return checkOtp(request(body));
            case "/userreg": return register(request(body));
            case "/version":
                return rows(row(true, "version", seed.getString("version")));
            case "/city": return cities(true);
            case "/rwhcity": return cities(false);
            case "/locality": {
                JSONObject req = request(body);
                return localities(true, req.getString("citycode"), req.getString("plantation_area_code"));
            }
            case "/rwhlocality": {
                JSONObject req = new JSONObject(text(body));
                return localities(false, req.getString("citycode"), req.getString("areatypecode"));
            }
            case "/species": {
                JSONArray rows = new JSONArray();
                for (JSONObject s : where(seed.getJSONArray("species"))) {
                    rows.put(row(true, "species_code", s.getString("code"), "species_name", s.getString("name")));
                }
                return rows.length() > 0 ? rows : notFound(true, "species_code", "species_name");
            }
            case "/plant": {
                JSONArray rows = new JSONArray();
                for (JSONObject p : where(seed.getJSONArray("plants"), "species", new JSONObject(text(body)).getString("speciescode"))) {
                    rows.put(row(false, "plant_code", p.getString("code"), "plant_name", p.getString("name")));
                }
                return rows.length() > 0 ? rows : notFound(false, "plant_code", "plant_name");
            }
            case "/activity": {
                JSONArray rows = new JSONArray();
                for (JSONObject a : where(seed.getJSONArray("activities"))) {
                    rows.put(row(false, "activity_code", a.getString("code"), "activity_name", a.getString("name")));
                }
                return rows;
            }
            case "/uploadplant": return uploadPlantation(multipart(body, contentType));
            case "/uploadinspection": return uploadInspection(multipart(body, contentType));
            case "/inspectiondetails": return plantationRows(request(body), false);
            case "/details": return plantationRows(request(body), true);
            case "/inspview": return inspectionRows(request(body));
            case "/rwhdetails": return rwhRows(new JSONObject(text(body)));
            default: return null;
        }
    }

    private JSONArray getOtp(JSONObject req) throws Exception {
        List<JSONObject> found = where(users, "mobile", req.optString("mobileno"));
        if (found.isEmpty()) {
            return notFound(true, "userrowid", "userid", "username", "empCode", "email", "mobile", "otpid", "otp");
        }
        JSONObject user = found.get(0);
        String otpId = String.valueOf(otps.size() + 1);
        String otp = String.valueOf(100000 + random.nextInt(900000));
        otps.put(otpId, new String[]{user.getString("mobile"), otp});
        return rows(row(true, "userrowid", user.getString("userrowid"), "userid", user.getString("userid"),
                "username", user.getString("username"), "empCode", user.getString("status"),
                "email", user.getString("role"), "mobile", user.getString("mobile"), "otpid", otpId, "otp", otp));
    }

    private JSONArray checkOtp(JSONObject req) throws Exception {
        String[] issued = otps.get(req.optString("otpid"));
        boolean matched = issued != null && issued[0].equals(req.optString("mobileno")) && issued[1].equals(req.optString("otp"));
        return rows(row(true, "sts", matched ? "1" : "0", "message", matched ? "otp matched" : "otp not matched"));
    }

    private JSONArray register(JSONObject req) throws Exception {
        String mobile = req.optString("Mobile");
        for (String field : new String[]{"UserName", "UserProfession", "Email", "Mobile"}) {
            if (req.optString(field).trim().isEmpty()) {
                return rows(row(true, "status", "0", "msg", "Please fill in " + field));
            }
        }
        if (!where(users, "mobile", mobile).isEmpty()) {
            return rows(row(true, "status", "11", "msg", "Mobile No. is already registered"));
        }
        users.put(new JSONObject().put("userrowid", String.valueOf(users.length() + 1))
                .put("userid", String.valueOf(1000 + users.length())).put("username", req.getString("UserName"))
                .put("mobile", mobile).put("role", "USER").put("status", "Y"));
        return rows(row(true, "status", "1", "msg", "Registration successful"));
    }

    private JSONArray cities(boolean encrypted) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject c : where(seed.getJSONArray("cities"))) {
            JSONObject row = row(encrypted, "city_code", c.getString("code"), "city_name", c.getString("name"));
            rows.put(encrypted ? row : row.put("token", token()));
        }
        return rows;
    }

    private JSONArray localities(boolean encrypted, String city, String area) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject l : where(seed.getJSONArray("localities"), "city", city, "area", area)) {
            JSONObject row = row(encrypted, "loc_code", l.getString("code"), "loc_name", l.getString("name"));
            rows.put(encrypted ? row : row.put("token", token()));
        }
        if (rows.length() == 0) {
            JSONObject row = notFound(encrypted, "loc_code", "loc_name").getJSONObject(0);
            rows.put(encrypted ? row : row.put("token", token()));
        }
        return rows;
    }

    // A plantation from UploadPhoto's multipart form, under a new ACTIVITY_DET_CODE
    private JSONArray uploadPlantation(Map<String, byte[]> parts) throws Exception {
        crypt.decString(text(parts.get("value1")));
        JSONObject form = new JSONObject(crypt.decString(text(parts.get("value2"))));
        byte[] image = parts.get("IMAGE");
        if (image == null || image.length == 0 || form.optString("city_code").isEmpty()) {
            return rows(row(true, "status", "0", "message", "Details not inserted", "flag", "false"));
        }
        String code = String.valueOf(plantations.size() + 1);
        plantations.add(new JSONObject().put("code", code).put("city", form.getString("city_code"))
                .put("locality", form.getString("locality_code")).put("species", form.getString("species_code"))
                .put("type", form.getString("plantation_type_code")).put("EDT", today())
                .put("LENGTH", form.getString("plantlength")).put("HEIGHT", form.getString("plantheight"))
                .put("SPECIES", form.getString("captionvalue")).put("TOTAL_PLANTS", form.getString("totalplant"))
                .put("LAND_MARK", form.getString("landmark")).put("form", form));
        plantationPhotos.put(code, image);
        return rows(row(true, "status", "1", "message", "Details Inserted", "flag", "true"));
    }

    private JSONArray uploadInspection(Map<String, byte[]> parts) throws Exception {
        crypt.decString(text(parts.get("value1")));
        JSONObject form = new JSONObject(crypt.decString(text(parts.get("value2"))));
        byte[] image = parts.get("IMAGE");
        String plantation = form.optString("activity_det_code");
        if (image == null || image.length == 0 || where(plantations, "code", plantation).isEmpty()) {
            return rows(row(true, "status", "0", "message", "Details not inserted", "flag", "false"));
        }
        String code = String.valueOf(inspections.size() + 1);
        inspections.add(new JSONObject().put("code", code).put("plantation", plantation).put("EDT", today())
                .put("condition", form.getString("condition")).put("height", form.getString("height"))
                .put("remark", form.optString("remark")));
        inspectionPhotos.put(code, image);
        return rows(row(true, "status", "1", "message", "Details Inserted", "flag", "true"));
    }

    // detailsurl (with COUNT) and inspectiondetailsurl (with IMGURL, by plantation type too)
    private JSONArray plantationRows(JSONObject req, boolean withCount) throws Exception {
        List<JSONObject> found = where(plantations, "city", req.optString("city_code"),
                "locality", req.optString("loc_code"), "species", req.optString("species_code"));
        JSONArray rows = new JSONArray();
        for (JSONObject p : found) {
            if (!withCount && req.has("plantation_type_code") && !p.getString("type").equals(req.getString("plantation_type_code"))) {
                continue;
            }
            String last = withCount ? "COUNT" : "IMGURL";
            String lastValue = withCount ? String.valueOf(where(inspections, "plantation", p.getString("code")).size())
                    : "http://localhost:" + port + "/getimage/" + p.getString("code");
            rows.put(row(true, "EDT", p.getString("EDT"), "ACTIVITY_DET_CODE", p.getString("code"),
                    "LENGTH", p.getString("LENGTH"), "HEIGHT", p.getString("HEIGHT"), "SPECIES", p.getString("SPECIES"),
                    "TOTAL_PLANTS", p.getString("TOTAL_PLANTS"), "LAND_MARK", p.getString("LAND_MARK"), last, lastValue));
        }
        return rows.length() > 0 ? rows : notFound(true, "EDT", "ACTIVITY_DET_CODE", "LENGTH", "HEIGHT", "SPECIES",
                "TOTAL_PLANTS", "LAND_MARK", withCount ? "COUNT" : "IMGURL");
    }

    private JSONArray inspectionRows(JSONObject req) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject i : where(inspections, "plantation", req.optString("activity_det_code"))) {
            rows.put(row(true, "EDT", i.getString("EDT"), "PLANT_CONDITION", i.getString("condition"),
                    "HEIGHT", i.getString("height"), "PLANT_DESC", i.getString("remark"), "INSPECTION_CODE", i.getString("code")));
        }
        return rows.length() > 0 ? rows : notFound(true, "EDT", "PLANT_CONDITION", "HEIGHT", "PLANT_DESC", "INSPECTION_CODE");
    }

    private JSONArray rwhRows(JSONObject req) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject s : where(seed.getJSONArray("rwh"), "city", req.optString("city_code"),
                "area", req.optString("build_type_code"), "locality", req.optString("build_code"))) {
            rows.put(row(false, "EDT", s.getString("date"), "RWH_DET_CODE", s.getString("code"),
                    "LANDMARK", s.getString("landmark"), "RWH_DET", s.getString("detail"), "RWH_Source", s.getString("source"),
                    "RWH_Storage", s.getString("storage"), "RWH_STATUS_NAME", s.getString("status"), "RWH_IMG", s.getString("image")));
        }
        return rows.length() > 0 ? rows : notFound(false, "EDT", "RWH_DET_CODE", "LANDMARK", "RWH_DET", "RWH_Source",
                "RWH_Storage", "RWH_STATUS_NAME", "RWH_IMG");
    }

    private synchronized byte[] photo(String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/getimage/")) {
            return plantationPhotos.get(name);
        }
        if (path.startsWith("/inspgetimage/")) {
            return inspectionPhotos.get(name);
        }
        File file = new File(dataDir, "photos/" + name);
        return file.isFile() && name.matches("[\\w.-]+") ? Files.readAllBytes(file.toPath()) : null;
    }

    private JSONObject request(byte[] body) throws Exception {
        return new JSONObject(crypt.decString(new JSONObject(text(body)).getString("reqValue")));
    }

    // One answer row from name/value pairs; an encrypted row has every value encrypted and a
    // fresh token.
    private JSONObject row(boolean encrypted, String... namesAndValues) throws Exception {
        JSONObject row = new JSONObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            row.put(namesAndValues[i], encrypted ? crypt.encString(namesAndValues[i + 1]) : namesAndValues[i + 1]);
        }
        return encrypted ? row.put("token", crypt.encString(token())) : row;
    }

    // The answer to a lookup with no match: one row whose values are all "0"
    private JSONArray notFound(boolean encrypted, String... names) throws Exception {
        String[] namesAndValues = new String[names.length * 2];
        for (int i = 0; i < names.length; i++) {
            namesAndValues[2 * i] = names[i];
            namesAndValues[2 * i + 1] = "0";
        }
        return rows(row(encrypted, namesAndValues));
    }

    private static JSONArray rows(JSONObject row) {
        return new JSONArray().put(row);
    }

    private static List<JSONObject> where(JSONArray items, String... fieldsAndValues) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            found.add(items.getJSONObject(i));
        }
        return where(found, fieldsAndValues);
    }

    private static List<JSONObject> where(List<JSONObject> items, String... fieldsAndValues) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : items) {
            boolean match = true;
            for (int i = 0; i < fieldsAndValues.length; i += 2) {
                match &= item.optString(fieldsAndValues[i]).equals(fieldsAndValues[i + 1]);
            }
            if (match) {
                found.add(item);
            }
        }
        return found;
    }

    // The named parts of a multipart/form-data body
    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Matcher boundaryMatch = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        Map<String, byte[]> parts = new HashMap<>();
        if (!boundaryMatch.find()) {
            return parts;
        }
        String delimiter = "--" + boundaryMatch.group(1);
        String data = new String(body, StandardCharsets.ISO_8859_1);
        int start = data.indexOf(delimiter);
        while (start >= 0 && !data.startsWith("--", start + delimiter.length())) {
            int headersEnd = data.indexOf("\r\n\r\n", start);
            int next = data.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(data.substring(start, headersEnd));
            if (name.find()) {
                parts.put(name.group(1), data.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1));
            }
            start = next + 2;
        }
        return parts;
    }

    private static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private String token() {
        return Long.toHexString(random.nextLong());
    }

    private static String today() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
    }
}
