package me.obdetro.classroom.inventories;

/**
 * An enum representing the possible panel actions.
 */
public enum ActionType {
    KICK,
    SPEAK,
    GRADE,
    INVITE,
    VIEW_ESSAYS;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
