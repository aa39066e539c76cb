/* Stand-in for Nexo's CustomBlockMechanic: a placed custom block's item id. */
package com.nexomc.nexo.mechanics.custom_block;

public final class CustomBlockMechanic {
    private final String itemId;

    public CustomBlockMechanic(String itemId) {
        this.itemId = itemId;
    }

    public String getItemID() {
        return itemId;
    }
}
