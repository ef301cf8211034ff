package com.valnezo.base.util;

import java.util.List;

public class ListUtils {

    /** Inserts at index, kept within the list; returns where the item went. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int insertAt(int index, List list, Object item) {
        int position = Math.max(0, Math.min(index, list.size()));
        list.add(position, item);
        return position;
    }
}
