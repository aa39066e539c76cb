// Stand-in for Bukkit's PluginManager: the loaded plugins, enabling and disabling them, listeners and event dispatch, plugin.yml permission defaults.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler info) { }

    private final List<JavaPlugin> plugins = new ArrayList<>();
    /** Kept in priority order, then registration order. */
    private final List<Handler> handlers = new ArrayList<>();

    /** Stand-in: adds a loaded (not yet enabled) plugin. */
    public void addPlugin(JavaPlugin plugin) { plugins.add(plugin); }

    /** Stand-in: forgets a disabled plugin (reload loads its jar anew). */
    public void removePlugin(JavaPlugin plugin) { plugins.remove(plugin); }

    public Plugin[] getPlugins() { return plugins.toArray(new Plugin[0]); }

    public Plugin getPlugin(String name) {
        for (JavaPlugin p : plugins) if (p.getName().equals(name)) return p;
        return null;
    }

    public boolean isPluginEnabled(String name) {
        Plugin p = getPlugin(name);
        return p != null && p.isEnabled();
    }

    /** Enables the plugin; an exception from onEnable is logged and the plugin disabled. */
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) return;
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable t) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), t);
            disablePlugin(plugin);
        }
    }

    /** Disables the plugin, then drops its listeners, tasks and services. */
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable t) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), t);
        }
        handlers.removeIf(h -> h.plugin == plugin);
        Bukkit.getScheduler().cancelTasks(plugin);
        Bukkit.getServicesManager().unregisterAll(plugin);
    }

    /** Registers every @EventHandler method of the listener's class and superclasses, public or not. */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                EventHandler info = m.getAnnotation(EventHandler.class);
                if (info == null || m.isBridge() || m.getParameterCount() != 1
                        || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
                m.setAccessible(true);
                int at = handlers.size();
                while (at > 0 && handlers.get(at - 1).info.priority().compareTo(info.priority()) > 0) at--;
                handlers.add(at, new Handler(plugin, listener, m, info));
            }
        }
    }

    /** Passes the event to each handler whose parameter type accepts it; a failing handler is logged and the rest still run. */
    public void callEvent(Event event) {
        for (Handler h : List.copyOf(handlers)) {
            if (!h.method.getParameterTypes()[0].isInstance(event) || !h.plugin.isEnabled()
                    || (h.info.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled())) continue;
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                h.plugin.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + h.plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Stand-in: who holds the node when nobody set it, from the loaded plugins' plugin.yml: its own
     * "default", else that of a permission listing it as a true child; null when none says.
     */
    public PermissionDefault permissionDefault(String node) {
        return permissionDefault(node, 0);
    }

    private PermissionDefault permissionDefault(String node, int depth) {
        for (JavaPlugin p : plugins) {
            for (Map.Entry<?, ?> e : p.getDescription().permissions().entrySet()) {
                if (String.valueOf(e.getKey()).equalsIgnoreCase(node) && e.getValue() instanceof Map<?, ?> m && m.get("default") != null) {
                    return PermissionDefault.getByName(String.valueOf(m.get("default")));
                }
            }
        }
        if (depth > 8) return null;
        for (JavaPlugin p : plugins) {
            for (Map.Entry<?, ?> e : p.getDescription().permissions().entrySet()) {
                Object c = e.getValue() instanceof Map<?, ?> m ? m.get("children") : null;
                boolean child = c instanceof Map<?, ?> cm ? Boolean.TRUE.equals(cm.get(node)) : c instanceof List<?> l && l.contains(node);
                PermissionDefault d = child ? permissionDefault(String.valueOf(e.getKey()), depth + 1) : null;
                if (d != null) return d;
            }
        }
        return null;
    }

    /** Stand-in: every permission node the loaded plugins' plugin.yml names, children included. */
    public Set<String> permissionNodes() {
        Set<String> out = new LinkedHashSet<>();
        for (JavaPlugin p : plugins) {
            p.getDescription().permissions().forEach((k, v) -> {
                out.add(String.valueOf(k));
                Object c = v instanceof Map<?, ?> m ? m.get("children") : null;
                if (c instanceof Map<?, ?> cm) cm.keySet().forEach(n -> out.add(String.valueOf(n)));
                else if (c instanceof List<?> l) l.forEach(n -> out.add(String.valueOf(n)));
            });
        }
        return out;
    }
}
