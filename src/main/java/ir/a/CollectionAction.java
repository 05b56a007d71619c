/*
 * Three collection actions; ordinals follow declaration order, SHOW being 0.
 */
package ir.a;

public enum CollectionAction {
    SHOW,
    ADDITEM,
    CHANGE_COVER
}
