// Stand-in for Bukkit's BukkitScheduler: tasks run on tick() (the console's "tick"); async tasks run at once on the caller's thread.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long now;
    private int ids;

    public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(plugin, task, 0, 0); }

    /** First run after delay ticks (at least the next tick), then every period ticks (at least 1). */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, Math.max(1, period));
    }

    private BukkitTask schedule(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask t = new BukkitTask(++ids, plugin, task, now + Math.max(1, delay), period);
        tasks.add(t);
        return t;
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        BukkitTask t = new BukkitTask(++ids, plugin, task, now, 0);
        run(t);
        t.cancelled = true;
        return t;
    }

    public void cancelTasks(Plugin plugin) {
        for (BukkitTask t : tasks) if (t.owner == plugin) t.cancelled = true;
        tasks.removeIf(t -> t.cancelled);
    }

    /** Stand-in: one server tick; runs every task that is due, in scheduling order. */
    public void tick() {
        now++;
        for (BukkitTask t : List.copyOf(tasks)) {
            if (t.cancelled || t.due > now) continue;
            run(t);
            if (t.period > 0) t.due = now + t.period;
            else t.cancelled = true;
        }
        tasks.removeIf(t -> t.cancelled);
    }

    private static void run(BukkitTask t) {
        try {
            t.run.run();
        } catch (RuntimeException e) {
            t.owner.getLogger().log(Level.WARNING, "Task #" + t.id + " for " + t.owner.getName() + " generated an exception", e);
        }
    }
}
