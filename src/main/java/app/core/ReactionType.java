package app.core;

/**
 * Direct reaction kind; toString() is sent as reaction_type.
 */
public enum ReactionType {
    /**
     * Lowercase so toString() gives "like". Renaming changes what is sent.
     */
    like
}
