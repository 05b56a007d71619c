/*
 * Holds the id and key of each backend service, filled only through the Builder; the fields are
 * package-private so classes of this package read them directly.
 */
package com.ralrano.java.internal;

/**
 * The ids and keys of the backend services an app uses, passed to RalranoClient.init. A service
 * whose id is left null fails on first use.
 */
public class KeyConfiguration {
    String authId;
    String authKey;
    String objectStorageId;
    String storageId;
    String cloudCodeId;
    String gameId;
    String connectivityId;

    public static class Builder {
        /**
         * Every setter writes into this one instance and build returns it itself, so a setter
         * called after build still changes the built configuration.
         */
        private final KeyConfiguration conf = new KeyConfiguration();

        /**
         * Auth is the only service set with both an id and a key.
         */
        public Builder setAuth(String authId, String authKey) {
            conf.authId = authId;
            conf.authKey = authKey;
            return this;
        }

        public Builder setObjectStorageId(String objectStorageId) {
            conf.objectStorageId = objectStorageId;
            return this;
        }

        public Builder setStorageId(String storageId) {
            conf.storageId = storageId;
            return this;
        }

        public Builder setCloudCodeId(String cloudCodeId) {
            conf.cloudCodeId = cloudCodeId;
            return this;
        }

        public Builder setGameId(String gameId) {
            conf.gameId = gameId;
            return this;
        }

        public Builder setConnectivityId(String connectivityId) {
            conf.connectivityId = connectivityId;
            return this;
        }

        public KeyConfiguration build() {
            return conf;
        }
    }
}
