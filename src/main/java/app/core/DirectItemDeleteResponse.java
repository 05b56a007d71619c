package app.core;

/**
 * Reply to deleting a direct item.
 */
public class DirectItemDeleteResponse extends ApiResponse {}
