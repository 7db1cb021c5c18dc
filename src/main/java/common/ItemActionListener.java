/*
 * One callback serves every item action, so implementers branch on the action string.
 */
package common;

/**
 * Implemented by the host activity: the fragments and adapters report a user action on an item
 * ("POST", "NOTIFICATION", "FAVORITES", "LOGIN") with the item it concerns.
 */
public interface ItemActionListener {
    void onItemAction(String action, Object notices);
}
