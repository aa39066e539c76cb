/* Stand-in for Oraxen's Mechanic: a placed custom block's item id. */
package io.th0rgal.oraxen.mechanics;

public class Mechanic {
    private final String itemId;

    public Mechanic(String itemId) {
        this.itemId = itemId;
    }

    public String getItemID() {
        return itemId;
    }
}
