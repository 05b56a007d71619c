package app.core;

/**
 * Reply to deleting a collection.
 */
public class CollectionDeleteResponse extends ApiResponse {}
