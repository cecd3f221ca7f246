/*
 * Room lifecycle states: READY and BUSY mark a running lesson and are saved as ENABLED.
 */
package me.obdetro.classroom.rooms;

public enum RoomState {

    DISABLED,
    ENABLED,
    READY,
    BUSY;

    public boolean isRunning() {
        return this == RoomState.READY || this == RoomState.BUSY;
    }

    public RoomState toConfigValue() {
        if (this != RoomState.READY && this != RoomState.BUSY)
            return this;

        return RoomState.ENABLED;
    }

}
