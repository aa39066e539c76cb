// Stand-in for Bukkit's PersistentDataType: the value types a PersistentDataContainer holds; values are stored as they are.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    PersistentDataType<String, String> STRING = new Of<>(String.class);
    PersistentDataType<Integer, Integer> INTEGER = new Of<>(Integer.class);
    PersistentDataType<Double, Double> DOUBLE = new Of<>(Double.class);

    Class<C> getComplexType();

    /** Stand-in: a type stored as itself. */
    record Of<T>(Class<T> type) implements PersistentDataType<T, T> {
        @Override
        public Class<T> getComplexType() { return type; }
    }
}
