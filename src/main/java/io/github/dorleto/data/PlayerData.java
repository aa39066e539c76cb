/*
 * Plain mutable fields that GeneratorStore reads and writes through Gson. isEmpty lets the store
 * skip all-default entries when saving.
 */
package io.github.dorleto.data;

/** Per-player persisted data: bonus slots, an optional limit override, and a level. */
public final class PlayerData {
    public int bonusSlots;
    /** Optional limit override; {@code null} when not set. */
    public Integer limitOverride;
    public int level;

    public boolean isEmpty() {
        return bonusSlots == 0 && limitOverride == null && level == 0;
    }
}
