/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A tree of values addressed by dot-separated paths ("rooms.lab.state"). */
public class MemorySection implements ConfigurationSection {
    /**
     * No default configuration is consulted, unlike Bukkit, and the path separator is always a
     * dot.
     */
    protected final Map<String, Object> map = new LinkedHashMap<>();

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof MemorySection) {
                ((MemorySection) value).getKeys(true).forEach(child -> keys.add(key + "." + child));
            }
        });
        return keys;
    }

    @Override
    public boolean isSet(String path) {
        return get(path) != null;
    }

    @Override
    public Object get(String path) {
        return get(path, null);
    }

    @Override
    public Object get(String path, Object def) {
        int dot = path.indexOf('.');
        if (dot < 0) return map.getOrDefault(path, def);
        Object child = map.get(path.substring(0, dot));
        return child instanceof MemorySection ? ((MemorySection) child).get(path.substring(dot + 1), def) : def;
    }

    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) map.remove(path);
            else map.put(path, value instanceof Map ? sectionOf((Map<?, ?>) value) : value);
            return;
        }
        Object child = map.get(path.substring(0, dot));
        if (!(child instanceof MemorySection)) {
            if (value == null) return;
            child = new MemorySection();
            map.put(path.substring(0, dot), child);
        }
        ((MemorySection) child).set(path.substring(dot + 1), value);
    }

    static MemorySection sectionOf(Map<?, ?> values) {
        MemorySection section = new MemorySection();
        values.forEach((key, value) -> section.map.put(String.valueOf(key), value instanceof Map ? sectionOf((Map<?, ?>) value) : value));
        return section;
    }

    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path, def);
        return value != null ? value.toString() : def;
    }

    @Override
    public int getInt(String path) {
        Object value = get(path);
        // A numeric string such as "12" gives 0 here, as in getLong and getDouble, where Bukkit
        // parses such strings.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @Override
    public long getLong(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    @Override
    public double getDouble(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
    }

    @Override
    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean && (Boolean) get(path);
    }

    @Override
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        // Every non-null element is kept as its String.valueOf text; Bukkit keeps only strings,
        // characters, booleans and numbers and skips maps or lists.
        if (get(path) instanceof List) {
            for (Object value : (List<?>) get(path)) {
                if (value != null) result.add(String.valueOf(value));
            }
        }
        return result;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }
}
