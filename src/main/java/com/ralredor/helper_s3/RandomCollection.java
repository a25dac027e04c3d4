package com.ralredor.helper_s3;

import java.util.NavigableMap;
import java.util.Random;
import java.util.TreeMap;

/**
 * Picks an item at random in proportion to its weight. Items are keyed by the running total of
 * the weights, so the first key above a random point in [0, total) is the pick.
 */
public class RandomCollection<E> {
    private final NavigableMap<Double, E> map = new TreeMap<Double, E>();
    private final Random random = new Random();
    private double total = 0;

    // a weight of 0 or less is never picked, so it is not kept
    public void add(double weight, E item) {
        if (weight <= 0)
            return;
        total += weight;
        map.put(total, item);
    }

    /**
     * With nothing to pick (all weights 0) this gives "", the callers' own "no ad" value, as the
     * String they compare with equals.
     */
    @SuppressWarnings("unchecked")
    public E next() {
        if (map.isEmpty())
            return (E) "";
        return map.higherEntry(random.nextDouble() * total).getValue();
    }
}
