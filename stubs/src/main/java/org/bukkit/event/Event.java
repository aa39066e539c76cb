// Stand-in for Bukkit's Event: base of every event fired through PluginManager.callEvent.
package org.bukkit.event;

public abstract class Event {
    /** The outcome a handler chose for a part of an event. */
    public enum Result { DENY, DEFAULT, ALLOW }

    public String getEventName() { return getClass().getSimpleName(); }
}
