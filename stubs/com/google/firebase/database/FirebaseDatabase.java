// Stand-in for the Firebase Realtime Database client (not served by any registry here): the work
// is done in memory, one database per process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The process-wide database. The tree is made of TreeMaps whose leaves are String, Boolean, Long
 * and Double; a write builds new maps along its path and never changes old ones, so a snapshot
 * can keep a node as it is.
 */
public class FirebaseDatabase {

    /** Array-like keys ("0", "1", ...) sort by number and before the others, which sort as text. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        boolean ia = isIndex(a), ib = isIndex(b);
        if (ia && ib) {
            return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
        }
        return ia != ib ? (ia ? -1 : 1) : a.compareTo(b);
    };

    static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(new ListFromMap()).create();

    private static FirebaseDatabase instance;

    private final List<Registration> registrations = new ArrayList<>();
    private Object root;
    private long lastPushStamp;

    private FirebaseDatabase() {
    }

    /** The one database of this process. */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** Accepted; there is nothing to persist. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /** A 20-character key: "-", the zero-padded millisecond time, then a 6-digit counter. */
    synchronized String nextPushKey() {
        lastPushStamp = Math.max(System.currentTimeMillis() * 1_000_000L, lastPushStamp + 1);
        return String.format(Locale.ROOT, "-%019d", lastPushStamp);
    }

    /** Writes each value (null removes) at base/key, then tells listeners whose value changed. */
    synchronized void update(String base, Map<String, Object> values) {
        Object oldRoot = root;
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object value = toTree(GSON.toJsonTree(e.getValue()));
            root = put(root, keys(join(base, e.getKey())), 0, value);
        }
        for (Registration r : registrations) {
            Object after = get(root, r.path);
            if (!r.once && !Objects.equals(get(oldRoot, r.path), after)) {
                post(r, after);
            }
        }
    }

    synchronized void addListener(String path, ValueEventListener listener, boolean once) {
        Registration r = new Registration(path, listener, once);
        registrations.add(r);
        post(r, get(root, path));
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        registrations.removeIf(r -> r.listener == listener && r.path.equals(path));
    }

    /** Delivers the value on the main thread unless the listener is removed first. */
    private void post(Registration r, Object value) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                if (r.once ? !registrations.remove(r) : !registrations.contains(r)) {
                    return;
                }
            }
            r.listener.onDataChange(new DataSnapshot(new DatabaseReference(this, r.path), value));
        });
    }

    /** The two paths as one, without empty parts. */
    static String join(String base, String path) {
        return Stream.of((base + "/" + path).split("/")).filter(key -> !key.isEmpty())
                .collect(Collectors.joining("/"));
    }

    private static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    private static Object get(Object node, String path) {
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** A copy of node with value at keys[i..]; empty maps become null, so they vanish. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof TreeMap
                ? new TreeMap<>((TreeMap<String, Object>) node) : new TreeMap<>(KEY_ORDER);
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) {
            map.remove(keys[i]);
        } else {
            map.put(keys[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    /** JSON to tree: arrays become maps keyed "0", "1", ...; integral numbers become Long. */
    private static Object toTree(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) {
                return p.getAsBoolean();
            }
            if (p.isString()) {
                return p.getAsString();
            }
            BigDecimal number = p.getAsBigDecimal();
            try {
                return number.longValueExact();
            } catch (ArithmeticException notLong) {
                return number.doubleValue();
            }
        }
        Object node = null;
        if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                node = put(node, new String[] {String.valueOf(i)}, 0, toTree(array.get(i)));
            }
        } else {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                node = put(node, new String[] {entry.getKey()}, 0, toTree(entry.getValue()));
            }
        }
        return node;
    }

    /** Tree to JSON: maps become objects; ListFromMap turns them into arrays where a List is read. */
    static JsonElement toJson(Object node) {
        if (node instanceof Map) {
            JsonObject object = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                object.add((String) e.getKey(), toJson(e.getValue()));
            }
            return object;
        }
        return node instanceof Boolean ? new JsonPrimitive((Boolean) node)
                : node instanceof Number ? new JsonPrimitive((Number) node) : new JsonPrimitive((String) node);
    }

    private static boolean isIndex(String key) {
        return key.matches("0|[1-9][0-9]{0,8}");
    }

    /** Reads a collection stored as a map from its values, in key order. */
    private static final class ListFromMap implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            if (!Collection.class.isAssignableFrom(type.getRawType())) {
                return null;
            }
            TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    JsonElement e = elements.read(in);
                    if (e.isJsonObject()) {
                        JsonArray array = new JsonArray();
                        e.getAsJsonObject().entrySet().forEach(entry -> array.add(entry.getValue()));
                        e = array;
                    }
                    return delegate.fromJsonTree(e);
                }
            };
        }
    }

    private static final class Registration {
        final String path;
        final ValueEventListener listener;
        final boolean once;

        Registration(String path, ValueEventListener listener, boolean once) {
            this.path = path;
            this.listener = listener;
            this.once = once;
        }
    }
}
