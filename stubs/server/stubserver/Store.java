/*
 * Stand-in server (see StubServer): its in-memory state. Each stubs/server/data/NAME.json file is a
 * JSON array of objects and seeds the table NAME; handlers read and change the tables while the server runs.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public final class Store {
    private static final Map<String, List<JSONObject>> TABLES = new ConcurrentHashMap<>();

    private Store() {
    }

    /** The data folder: the tables' seeds and the plain pages the server hands out as they are. */
    static File dir() {
        File dir = new File(System.getProperty("stubserver.data", "stubs/server/data"));
        return dir.isDirectory() ? dir : new File(System.getProperty("basedir", "."), "stubs/server/data");
    }

    static synchronized void load() {
        File dir = dir();
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) {
            throw new IllegalStateException("no data folder at " + dir.getAbsolutePath());
        }
        for (File f : files) {
            try {
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                Images.seeded(text);
                JSONArray rows = new JSONArray(text);
                List<JSONObject> list = table(f.getName().replace(".json", ""));
                for (int i = 0; i < rows.length(); i++) {
                    list.add(rows.getJSONObject(i));
                }
            } catch (Exception e) {
                throw new IllegalStateException("bad data file " + f, e);
            }
        }
    }

    /** The rows of a table (created empty when it has no data file); synchronize on it to change it. */
    public static List<JSONObject> table(String name) {
        return TABLES.computeIfAbsent(name, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    /** The rows that match, in table order. */
    public static List<JSONObject> where(String name, Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> rows = table(name);
        synchronized (rows) {
            for (JSONObject row : rows) {
                if (test.test(row)) {
                    out.add(row);
                }
            }
        }
        return out;
    }

    /** The first row whose field, read as text, equals value; null when none. */
    public static JSONObject find(String name, String field, Object value) {
        List<JSONObject> rows = where(name, r -> String.valueOf(value).equals(r.optString(field, null)));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** One more than the largest numeric value of field in the table. */
    public static synchronized long nextId(String name, String field) {
        long max = 0;
        for (JSONObject row : where(name, r -> true)) {
            max = Math.max(max, row.optLong(field, 0));
        }
        return max + 1;
    }

    public static void insert(String name, JSONObject row) {
        table(name).add(row);
    }

    /** Whether an area code lies in the area asked for: all when none is asked, "310000" (a city) holds "310101". */
    public static boolean inArea(String asked, String code) {
        String prefix = asked == null ? "" : asked.replaceAll("(00)+$", "");
        return code.startsWith(prefix);
    }

    /** Rows page (1-based) of size, of the given list. */
    public static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }
}
