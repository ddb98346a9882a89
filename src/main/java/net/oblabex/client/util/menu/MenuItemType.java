/*
 * Two kinds of menu entry: branch node or leaf.
 */
package net.oblabex.client.util.menu;

public enum MenuItemType {
	NODE, LEAF
}
