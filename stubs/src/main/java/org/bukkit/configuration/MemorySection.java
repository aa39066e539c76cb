// Stand-in for Bukkit's MemorySection: an ordered in-memory section; reads without a default fall back to the root's defaults,
// a section missing here but set in the defaults is made anew, empty.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    /** Only used on the root: the section that missing values are read from. */
    protected ConfigurationSection defaults;
    private final MemorySection root;
    private final String path;

    protected MemorySection() {
        root = this;
        path = "";
    }

    protected MemorySection(MemorySection parent, String key) {
        root = parent.root;
        path = parent.path.isEmpty() ? key : parent.path + "." + key;
    }

    private Object def(String p) {
        ConfigurationSection d = root.defaults;
        return d == null ? null : d.get(path.isEmpty() ? p : path + "." + p, null);
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((k, v) -> {
            keys.add(k);
            if (deep && v instanceof ConfigurationSection s) s.getKeys(true).forEach(c -> keys.add(k + "." + c));
        });
        return keys;
    }

    @Override
    public boolean isSet(String p) { return get(p, null) != null; }

    @Override
    public Object get(String p) { return get(p, def(p)); }

    @Override
    public Object get(String p, Object d) {
        // The separator is always '.', where Bukkit reads it from the root's options, and an empty
        // path gives the default here instead of this section itself.
        int i = p.indexOf('.');
        Object v = map.get(i < 0 ? p : p.substring(0, i));
        if (i >= 0) return v instanceof ConfigurationSection s ? s.get(p.substring(i + 1), d) : d;
        return v == null ? d : v;
    }

    @Override
    public void set(String p, Object value) {
        int i = p.indexOf('.');
        if (i >= 0) {
            String key = p.substring(0, i);
            if (!(map.get(key) instanceof ConfigurationSection)) {
                if (value == null) return;
                map.put(key, new MemorySection(this, key));
            }
            ((ConfigurationSection) map.get(key)).set(p.substring(i + 1), value);
        } else if (value == null) {
            map.remove(p);
        } else if (value instanceof Map<?, ?> m) {
            // Bukkit's set stores a Map as it is; here it becomes a nested section with each entry
            // passed through set, so dotted keys and inner maps nest too.
            MemorySection s = new MemorySection(this, p);
            m.forEach((k, v) -> s.set(String.valueOf(k), v));
            map.put(p, s);
        } else {
            map.put(p, value);
        }
    }

    @Override
    public String getString(String p) {
        Object v = get(p);
        return v == null || v instanceof ConfigurationSection ? null : v.toString();
    }

    @Override
    public String getString(String p, String d) {
        Object v = get(p, d);
        return v == null || v instanceof ConfigurationSection ? d : v.toString();
    }

    @Override
    public int getInt(String p) { return getInt(p, def(p) instanceof Number n ? n.intValue() : 0); }

    @Override
    public int getInt(String p, int d) { return get(p, d) instanceof Number n ? n.intValue() : d; }

    @Override
    public boolean isInt(String p) { return get(p) instanceof Integer; }

    @Override
    public double getDouble(String p, double d) { return get(p, d) instanceof Number n ? n.doubleValue() : d; }

    @Override
    public boolean getBoolean(String p, boolean d) { return get(p, d) instanceof Boolean b ? b : d; }

    @Override
    public List<String> getStringList(String p) {
        List<String> out = new ArrayList<>();
        if (get(p) instanceof List<?> l) {
            for (Object o : l) {
                if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) out.add(String.valueOf(o));
            }
        }
        return out;
    }

    /** Where only the defaults have the section, a new empty one is made here: its keys are its own. */
    @Override
    public ConfigurationSection getConfigurationSection(String p) {
        Object v = get(p, null);
        if (v == null && def(p) instanceof ConfigurationSection) {
            set(p, Map.of());
            v = get(p, null);
        }
        return v instanceof ConfigurationSection s ? s : null;
    }
}
