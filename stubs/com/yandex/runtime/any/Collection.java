// Stand-in for the Yandex MapKit runtime (com.yandex.android:maps.mobile is not served): a set of objects
// looked up by their class (the metadata of a geo object).
package com.yandex.runtime.any;

import java.util.ArrayList;
import java.util.List;

public class Collection {
    private final List<Object> items = new ArrayList<>();

    public Collection(Object... items) {
        for (Object item : items) this.items.add(item);
    }

    public <T> T getItem(Class<T> type) {
        for (Object item : items)
            if (type.isInstance(item)) return type.cast(item);
        return null;
    }
}
