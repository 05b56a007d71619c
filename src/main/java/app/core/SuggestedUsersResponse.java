package app.core;

/**
 * Accounts suggested next to a profile: a "users" list, parsed as LikeOrViewResponse does.
 */
public class SuggestedUsersResponse extends LikeOrViewResponse {
}
