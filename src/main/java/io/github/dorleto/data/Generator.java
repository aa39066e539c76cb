/*
 * Holds one placed generator: its fixed position, owner and placement time, plus its mutable tier,
 * stack amount, corruption flag and unsaved production progress. Each production pass calls
 * advance to turn elapsed seconds into a whole number of drops. The leftover fraction carries into
 * the next pass.
 */
package io.github.dorleto.data;

import java.util.UUID;

/**
 * One placed generator. Its production accumulates as fractional progress so a slow interval still
 * resolves correctly across ticks.
 */
public final class Generator {
    private final BlockPos pos;
    private final UUID owner;
    private final long placedAt;

    /**
     * volatile, so a tier id set on one thread is seen by reads on another.
     */
    private volatile String tierId;
    /** How many generators this entry holds; they share a position, an owner and a tier. */
    private int amount = 1;
    /** Whether this generator is corrupted. */
    private boolean corrupted;
    /** Seconds accumulated toward the next drop. Not persisted. */
    private transient double progress;

    public Generator(BlockPos pos, UUID owner, String tierId, long placedAt) {
        this.pos = pos;
        this.owner = owner;
        this.tierId = tierId;
        this.placedAt = placedAt;
    }

    public BlockPos pos() {
        return pos;
    }

    public UUID owner() {
        return owner;
    }

    public String tierId() {
        return tierId;
    }

    public void tierId(String tierId) {
        this.tierId = tierId;
    }

    public int amount() {
        return amount;
    }

    public void amount(int amount) {
        // Values below 1, including 0 and negatives, become 1.
        this.amount = Math.max(1, amount);
    }

    public boolean corrupted() {
        return corrupted;
    }

    public void corrupted(boolean corrupted) {
        this.corrupted = corrupted;
    }

    public long placedAt() {
        return placedAt;
    }

    /**
     * Adds elapsed seconds and returns how many produced items this pass yields.
     *
     * @param seconds  time since the last production pass
     * @param interval the tier's interval in seconds; zero or below yields nothing
     */
    public int advance(double seconds, double interval) {
        if (interval <= 0) return 0;
        progress += seconds;
        // Whole intervals elapsed. With interval 5 and progress 2, adding 12 gives 14, so 2 drops
        // are due and 4 seconds carry over.
        int due = (int) (progress / interval);
        progress -= due * interval;
        return due;
    }

    /** Clears progress, e.g. across an upgrade. */
    public void resetProgress() {
        // Progress is transient, so a reload also starts every generator from zero.
        progress = 0;
    }
}
