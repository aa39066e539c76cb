/* Stand-in for BentoBox's plugin: the instance and its islands. */
package world.bentobox.bentobox;

import standin.BuiltinPlugin;
import world.bentobox.bentobox.managers.IslandsManager;

/**
 * getInstance returns the last one constructed, or null.
 */
public final class BentoBox extends BuiltinPlugin {
    private static BentoBox instance;
    private final IslandsManager islands = new IslandsManager();

    public BentoBox() {
        super("BentoBox");
        instance = this;
    }

    public static BentoBox getInstance() {
        return instance;
    }

    public IslandsManager getIslands() {
        return islands;
    }
}
