package com.j.velvatix.presentation.fragment.sample;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sample content for user interfaces.
 */
public class SampleData {

    /**
     * A list of sample (dummy) items.
     */
    public static List<SampleItem> items = new ArrayList<>();

    /**
     * A map of sample (dummy) items, by ID.
     */
    public static Map<String, SampleItem> itemsById = new HashMap<>();

    static {
        // Add some sample items.
        addItem(new SampleItem("1", "Item 1") );
        addItem(new SampleItem("2", "Item 2"));
        addItem(new SampleItem("3", "Item 3"));
    }

    /**
     * Keeps the list and the map in step. A duplicate id adds a second list entry but replaces the
     * map entry.
     */
    private static void addItem(SampleItem item) {
        items.add(item);
        itemsById.put(item.id, item);
    }

    /**
     * A dummy item representing a piece of content.
     */
    public static class SampleItem {
        public String id;
        public String label;

        public SampleItem(String id, String label) {
            this.id = id;
            this.label = label;
        }

        /**
         * The label is returned so that default list adapters display it.
         */
        @Override
        public String toString() {
            return label;
        }
    }
}
