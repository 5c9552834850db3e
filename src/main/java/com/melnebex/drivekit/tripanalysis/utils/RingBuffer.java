/*
 * Fixed-capacity buffer that overwrites its oldest item once full; toList returns the items oldest
 * first.
 */
package com.melnebex.drivekit.tripanalysis.utils;

import java.util.ArrayList;
import java.util.List;

public final class RingBuffer<T> {

    public List<T> items;
    public int head;
    public final int capacity;

    public RingBuffer(int capacity) {
        this.capacity = capacity;
        this.items = new ArrayList<>(capacity);
    }

    public final void add(T item) {
        if (items.size() < capacity) {
            items.add(item);
        } else {
            items.set(head, item);
            // head now points at the oldest item; e.g. capacity 3 after adding a, b, c, d holds
            // [d, b, c] with head 1, so toList yields b, c, d.
            head = (head + 1) % capacity;
        }
    }

    public final List<T> toList() {
        List<T> result = new ArrayList<>(items.size());
        for (int i= head; i < items.size(); i++) result.add(items.get(i));
        for (int i = 0; i < head; i++) result.add(items.get(i));
        return result;
    }
}
