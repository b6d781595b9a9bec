/*
 * Stand-in for com.iobeam.api.resource.DataStore of the iobeam Java client (no registry serves it).
 * Only the members the app calls: it keeps the rows added to it.
 */
package com.iobeam.api.resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataStore {

    private final List<String> columns;
    private final List<Map<String, Object>> rows = new ArrayList<>();

    public DataStore(List<String> columns) {
        this.columns = Collections.unmodifiableList(new ArrayList<>(columns));
    }

    public void add(Map<String, Object> row) {
        rows.add(row);
    }
}
