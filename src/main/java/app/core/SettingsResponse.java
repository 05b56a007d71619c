package app.core;

/**
 * Reply to unmuting a direct thread.
 */
public class SettingsResponse extends ApiResponse {}
