// Stand-in for Bukkit's BukkitTask: a scheduled task that can be cancelled.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitTask {
    final int id;
    final Plugin owner;
    final Runnable run;
    final long period;
    long due;
    boolean cancelled;

    BukkitTask(int id, Plugin owner, Runnable run, long due, long period) {
        this.id = id;
        this.owner = owner;
        this.run = run;
        this.due = due;
        this.period = period;
    }

    public void cancel() { cancelled = true; }
}
