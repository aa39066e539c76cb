/*
 * Runs timed server-wide events defined in the events config section; while an event runs it
 * multiplies speed, drop or sell values, or turns on a tier upgrade. reload rebuilds the
 * definitions and reconciles events already running, and start schedules a once-per-second tick.
 * Each tick counts down running events and, while fewer than maxActive run, counts down untilNext
 * and then starts a weighted random pick. Running events keep insertion order, so the oldest is
 * ended first when room is needed. Each running event may own a boss bar shown to all players
 * online when it was made; show adds the bars for one more player.
 */
package io.github.dorleto.event;

import io.github.dorleto.DorleTo;
import io.github.dorleto.text.Msg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public final class EventService {

    private enum EventType { SPEED, DROP, SELL, TIER }

    private record EventDef(String id, String name, EventType type, double multiplier,
                            int duration, int weight) {
    }

    private static final class Running {

        private EventDef def;
        /**
         * Seconds left, lowered by one on each tick.
         */
        private long remaining;
        /**
         * Null while boss bars are off or after hide.
         */
        private BossBar bar;

        private Running(EventDef def) {
            this.def = def;
            this.remaining = def.duration();
        }
    }

    private final DorleTo plugin;

    private final Map<String, EventDef> defs = new LinkedHashMap<>();
    private boolean enabled;
    /**
     * Seconds between automatic starts, and the value untilNext is reset to.
     */
    private int interval = 1800;
    private int maxActive = 1;
    private boolean bossbar = true;

    private final Map<String, Running> running = new LinkedHashMap<>();
    /**
     * Seconds until the next automatic start; it only counts down while a slot is free.
     */
    private long untilNext;
    private BukkitTask task;

    public EventService(DorleTo plugin) {
        this.plugin = plugin;
    }

    public void reload() {
        defs.clear();
        ConfigurationSection sec = plugin.settings().events();
        // Only enabled and interval are reset here; maxActive and bossbar keep their previous
        // values.
        if (sec == null) {
            this.enabled = false;
            this.interval = 1800;
            clear();
            return;
        }
        this.enabled = sec.getBoolean("enabled", true);
        this.interval = Math.max(1, sec.getInt("interval", 1800));
        this.maxActive = Math.max(1, sec.getInt("max-active", 1));
        this.bossbar = sec.getBoolean("bossbar", true);

        ConfigurationSection list = sec.getConfigurationSection("list");
        if (list != null) {
            for (String id : list.getKeys(false)) {
                ConfigurationSection entry = list.getConfigurationSection(id);
                if (entry == null) continue;
                EventType type = parseType(entry.getString("type"));
                if (type == null) {
                    plugin.getLogger().warning("Event '" + id + "': invalid type, skipped.");
                    continue;
                }
                double mult = entry.getDouble("multiplier", 1.0);
                // Rejects NaN, infinities and non-positive values, since multiplier multiplies
                // these together.
                if (!Double.isFinite(mult) || mult <= 0) {
                    plugin.getLogger().warning("Event '" + id + "': multiplier must be > 0, skipped.");
                    continue;
                }
                String name = entry.getString("name", id);
                int duration = Math.max(1, entry.getInt("duration", 300));
                // A weight of 0 keeps the event for manual starts, but pickWeighted never chooses
                // it.
                int weight = Math.max(0, entry.getInt("weight", 1));
                defs.put(id, new EventDef(id, name, type, mult, duration, weight));
            }
        }

        // Keep running events in sync with the reloaded definitions
        for (Running r : new ArrayList<>(running.values())) {
            // A running event whose id is gone from the config is dropped through hide, not end,
            // so no event-end message is sent.
            EventDef updated = defs.get(r.def.id());
            if (!enabled || updated == null) {
                hide(r);
                running.remove(r.def.id());
                continue;
            }
            r.def = updated;
            // Only ever shortens: 250 seconds left with a new duration of 100 becomes 100.
            r.remaining = Math.min(r.remaining, updated.duration());
            if (!bossbar) {
                hide(r);
            } else if (r.bar == null) {
                createBar(r);
            }
        }

        // If max-active was lowered, the oldest events are ended through end, so each one is
        // announced.
        while (running.size() > maxActive) {
            end(running.keySet().iterator().next());
        }
        // Resets the countdown when it is unset (0 on first load or after stop) or longer than the
        // new interval.
        if (untilNext <= 0 || untilNext > interval) {
            untilNext = interval;
        }
    }

    /**
     * Cancelling first keeps a repeated start from running two timers.
     */
    public void start() {
        cancelTask();
        if (!enabled || defs.isEmpty()) {
            clear();
            return;
        }
        scheduleTask();
    }

    public void stop() {
        cancelTask();
        clear();
        untilNext = 0L;
    }

    /**
     * A running event with the same id is removed without an announcement so it starts again at
     * full duration, then the oldest events are ended until a slot is free. The timer is scheduled
     * even when events are disabled; tick then cancels itself once nothing is running.
     */
    public boolean startEvent(String id) {
        EventDef def = findEvent(id);
        if (def == null) return false;
        Running same = running.remove(def.id());
        if (same != null) hide(same);
        while (running.size() >= maxActive) {
            end(running.keySet().iterator().next());
        }
        begin(def);
        if (task == null) {
            scheduleTask();
        }
        return true;
    }

    /**
     * A null id stops every running event; otherwise ids match ignoring case. The automatic
     * countdown restarts at the full interval.
     */
    public boolean stopEvent(String id) {
        List<String> ids = new ArrayList<>(running.keySet());
        if (id != null) {
            ids.removeIf(k -> !k.equalsIgnoreCase(id));
        }
        if (ids.isEmpty()) return false;
        ids.forEach(this::end);
        untilNext = interval;
        return true;
    }

    public Set<String> ids() {
        return Collections.unmodifiableSet(defs.keySet());
    }

    public boolean isActive() {
        return !running.isEmpty();
    }

    public String activeName() {
        // Names are joined with a reset tag so styling in one name does not carry into the next.
        return running.isEmpty() ? null
                : running.values().stream().map(r -> r.def.name())
                .collect(java.util.stream.Collectors.joining("<reset>, "));
    }

    /**
     * While events run, returns the smallest time left among them; otherwise the seconds until the
     * next automatic start, or -1 when no timer is running or nothing can start.
     */
    public long secondsLeft() {
        if (!running.isEmpty()) {
            return Math.max(0,
                    running.values().stream().mapToLong(r -> r.remaining).min().orElse(0L));
        }
        return enabled && !defs.isEmpty() && task != null ? Math.max(0, untilNext) : -1;
    }

    public double speedMultiplier() {
        return multiplier(EventType.SPEED);
    }

    public double dropMultiplier() {
        return multiplier(EventType.DROP);
    }

    public double sellMultiplier() {
        return multiplier(EventType.SELL);
    }

    public boolean tierUpgrade() {
        return running.values().stream().anyMatch(r -> r.def.type() == EventType.TIER);
    }

    public void show(Player player) {
        for (Running r : running.values()) {
            if (r.bar != null) {
                player.showBossBar(r.bar);
            }
        }
    }

    /**
     * Product over running events of that type, 1.0 when none: SPEED events at 1.5 and 2.0 give
     * 3.0.
     */
    private double multiplier(EventType type) {
        double out = 1D;
        for (Running r : running.values()) {
            if (r.def.type() == type) {
                out *= r.def.multiplier();
            }
        }
        return out;
    }

    private void scheduleTask() {
        // A 20-tick delay and period, so tick runs about once per second.
        task = Bukkit.getScheduler().runTaskTimer(plugin, this::tick, 20L, 20L);
    }

    private void cancelTask() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    private void tick() {
        // Iterates a copy because end removes entries from running.
        for (Running r : new ArrayList<>(running.values())) {
            r.remaining--;
            if (r.remaining <= 0) {
                end(r.def.id());
                // Resets the countdown only when this end frees the first slot: with maxActive 2
                // and two running, one ending leaves 1 and resets it.
                if (running.size() == maxActive - 1) {
                    untilNext = interval;
                }
            } else {
                updateBar(r);
            }
        }
        if (!enabled || defs.isEmpty()) {
            // With events disabled or undefined, the timer keeps running only until the remaining
            // events finish.
            if (running.isEmpty()) cancelTask();
            return;
        }
        // The countdown is paused while every slot is taken.
        if (running.size() >= maxActive) return;
        untilNext--;
        if (untilNext <= 0) {
            EventDef next = pickWeighted();
            if (next != null) {
                begin(next);
            }
            // Reset even when nothing was picked (all weights 0 or all running), so the next try
            // waits a full interval.
            untilNext = interval;
        }
    }

    /**
     * Does not check maxActive; callers make room first.
     */
    private void begin(EventDef def) {
        Running r = new Running(def);
        running.put(def.id(), r);
        if (bossbar) {
            createBar(r);
        }
        broadcast("event-start",
                Msg.c("event", def.name()),
                Msg.v("duration", formatDuration(def.duration())));
    }

    private void createBar(Running r) {
        r.bar = BossBar.bossBar(Component.empty(), 1.0f,
                BossBar.Color.YELLOW, BossBar.Overlay.PROGRESS);
        updateBar(r);
        Bukkit.getOnlinePlayers().forEach(p -> p.showBossBar(r.bar));
    }

    /**
     * Does nothing for ids that are not running, so the event-end message goes out once per event.
     */
    private void end(String id) {
        Running r = running.remove(id);
        if (r != null) {
            hide(r);
            broadcast("event-end", Msg.c("event", r.def.name()));
        }
    }

    private void updateBar(Running r) {
        if (r.bar != null) {
            r.bar.name(plugin.msg().get("event-bossbar",
                    Msg.c("event", r.def.name()),
                    Msg.v("time", formatDuration(r.remaining))));
            // Share of duration left, clamped to 0..1: 150 of 300 seconds gives 0.5.
            r.bar.progress(Math.max(0f, Math.min(1f, (float) r.remaining / r.def.duration())));
        }
    }

    private void hide(Running r) {
        if (r.bar != null) {
            Bukkit.getOnlinePlayers().forEach(p -> p.hideBossBar(r.bar));
            r.bar = null;
        }
    }

    private void clear() {
        running.values().forEach(this::hide);
        running.clear();
    }

    private void broadcast(String key, TagResolver... values) {
        String text = plugin.msg().raw(key);
        // A message whose raw text is empty turns that announcement off.
        if (text.isEmpty()) return;
        Bukkit.broadcast(plugin.msg().get(key, values));
    }

    /**
     * Exact id first, then the first match ignoring case, in definition order.
     */
    private EventDef findEvent(String id) {
        if (id == null) return null;
        EventDef exact = defs.get(id);
        if (exact != null) return exact;
        for (EventDef def : defs.values()) {
            if (def.id().equalsIgnoreCase(id)) return def;
        }
        return null;
    }

    /**
     * Running and zero-weight events are left out. With weights A=1 and B=3 and neither running,
     * the total is 4; roll 0 picks A and rolls 1 to 3 pick B.
     */
    private EventDef pickWeighted() {
        int totalWeight = 0;
        for (EventDef def : defs.values()) {
            totalWeight += running.containsKey(def.id()) ? 0 : def.weight();
        }
        if (totalWeight <= 0) return null;
        int roll = ThreadLocalRandom.current().nextInt(totalWeight);
        int acc = 0;
        for (EventDef def : defs.values()) {
            if (def.weight() <= 0 || running.containsKey(def.id())) continue;
            acc += def.weight();
            if (roll < acc) return def;
        }
        return null;
    }

    private static EventType parseType(String raw) {
        if (raw == null) return null;
        try {
            return EventType.valueOf(raw.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 125 gives "2m 5s", 45 gives "45s", and negative values give "0s".
     */
    private static String formatDuration(long totalSeconds) {
        long clamped = Math.max(0, totalSeconds);
        long minutes = clamped / 60;
        long seconds = clamped % 60;
        return minutes > 0 ? minutes + "m " + seconds + "s" : seconds + "s";
    }
}
