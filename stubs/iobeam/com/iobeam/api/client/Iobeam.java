/*
 * Stand-in for com.iobeam.api.client.Iobeam of the iobeam Java client (no registry serves it).
 * Only the members the app calls. It keeps the data stores it creates (and what is added to them)
 * and sends nothing: sendAsync() does no network call.
 */
package com.iobeam.api.client;

import com.iobeam.api.ApiException;
import com.iobeam.api.resource.DataStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Iobeam {

    private final Builder settings;
    private final List<DataStore> dataStores = new ArrayList<>();

    private Iobeam(Builder settings) {
        this.settings = settings;
    }

    public DataStore createDataStore(String... columns) {
        DataStore store = new DataStore(Arrays.asList(columns));
        dataStores.add(store);
        return store;
    }

    // Nothing is sent: the stand-in has no iobeam backend.
    public void sendAsync() throws ApiException {
    }

    public static class Builder {
        private final long projectId;
        private final String projectToken;
        private String savePath;
        private String deviceId;

        public Builder(long projectId, String projectToken) {
            this.projectId = projectId;
            this.projectToken = projectToken;
        }

        public Builder saveIdToPath(String path) {
            this.savePath = path;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Iobeam build() {
            return new Iobeam(this);
        }
    }
}
