package me.obdetro.classroom.inventories;

/**
 * An enum representing all classroom menus.
 */
public enum MenuType {
    OVERVIEW,
    ROOM,
    TEACHER,
    NORMAL_PLAYER,
    CHOOSE_PLAYER,
    CHOOSE_ITEM,
}
