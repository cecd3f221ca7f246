/* Stand-in for the Spigot API (no registry here serves it): only the members Classroom calls. */
package org.bukkit.configuration.file;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

/** YAML through snakeyaml; a Location is stored as a map tagged "==: org.bukkit.Location". */
public class YamlConfiguration extends FileConfiguration {
    private static final String TYPE_KEY = "==";

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            // Every failure is silent here; Bukkit stays silent only for a missing file and logs
            // other read or parse failures as errors.
            config.load(file);
        } catch (Exception ignored) {
            // A missing or broken file gives an empty configuration, as on a server.
        }
        return config;
    }

    private static Yaml yaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        return new Yaml(new SafeConstructor(new LoaderOptions()), new Representer(options), options);
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object root;
        try {
            root = yaml().load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException("Invalid YAML", e);
        }
        map.clear();
        if (root == null) return;
        if (!(root instanceof Map)) throw new InvalidConfigurationException("Top level is not a map.", null);
        ((Map<?, ?>) root).forEach((key, value) -> set(String.valueOf(key), fromYaml(value)));
    }

    @SuppressWarnings("unchecked")
    private static Object fromYaml(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> values = (Map<String, Object>) value;
        // Only Location is rebuilt from a "==" tag; Bukkit does this for every registered
        // serializable class, so any other tagged map ends up a plain section here.
        if (Location.class.getName().equals(values.get(TYPE_KEY))) return Location.deserialize(values);
        Map<String, Object> converted = new LinkedHashMap<>();
        values.forEach((key, child) -> converted.put(String.valueOf(key), fromYaml(child)));
        return converted;
    }

    @Override
    public String saveToString() {
        Map<String, Object> root = toYaml(this);
        return root.isEmpty() ? "" : yaml().dump(root);
    }

    private static Map<String, Object> toYaml(MemorySection section) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (String key : section.getKeys(false)) {
            Object value = section.get(key);
            if (value instanceof MemorySection) value = toYaml((MemorySection) value);
            else if (value instanceof Location) {
                Map<String, Object> location = new LinkedHashMap<>();
                location.put(TYPE_KEY, Location.class.getName());
                location.putAll(((Location) value).serialize());
                value = location;
            } else if (value instanceof List) value = new ArrayList<>((List<?>) value);
            result.put(key, value);
        }
        return result;
    }
}
