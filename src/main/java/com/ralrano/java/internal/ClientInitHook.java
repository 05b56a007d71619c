package com.ralrano.java.internal;

/**
 * Run at the end of every RalranoClient.init: drops the services and the session cached for an
 * earlier configuration, so they are built again from the new one and read from the new storage.
 */
class ClientInitHook {

    static void onClientInit() {
        RalranoAuth.instance = null;
        // The signed-in user and its tokens go too, so a new init starts signed out in memory.
        RalranoAuth.currentUser = null;
        RalranoAuth.currentLoginResponse = null;
        ObjectStorageClient.api = null;
        StorageClient.api = null;
        RalranoCloudCode.service = null;
        RalranoGame.service = null;
    }
}
