/*
 * Provides room and player values to PlaceholderAPI under the "classroom" identifier. The
 * placeholder text is split at its first underscore. "player_<field>" reads the requesting
 * player's stats or their current room, and "room_<key>_<field>" looks up a room by key. Unknown
 * prefixes or fields give null, and incomplete requests or unknown room keys give an empty string.
 */
package me.obdetro.classroom;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.obdetro.classroom.configuration.Language;
import me.obdetro.classroom.configuration.PlayerData;
import me.obdetro.classroom.rooms.Room;

import org.bukkit.entity.Player;

public class ClassroomPlaceholderExpansion extends PlaceholderExpansion {

    @Override
    public boolean persist() {
        // Keeps the expansion registered when PlaceholderAPI itself reloads.
        return true;
    }

    @Override
    public boolean canRegister() {
        return true;
    }

    @Override
    public String getAuthor() {
        // This is the list's toString, so two authors A and B come out as "[A, B]".
        return Classroom.plugin.getDescription().getAuthors().toString();
    }

    @Override
    public String getIdentifier() {
        return "classroom";
    }

    @Override
    public String getVersion() {
        return Classroom.plugin.getDescription().getVersion();
    }

    @Override
    public String onPlaceholderRequest(Player player, String identifier) {
        // The limit of 2 keeps the rest intact, so "room_lab_state" becomes ["room", "lab_state"].
        String[] args = identifier.split("_", 2);
        if (args.length == 0) return "";

        switch (args[0]) {
            case "player" -> {
                if (args.length == 1) return "";
                PlayerData data = PlayerData.get(player);

                switch (args[1]) {
                    case "average" -> {
                        // Scaled but not rounded, so an average of 0.875 gives "87.5", while
                        // /class stats rounds the same value to 88.
                        return (data.getAverageScore() * 100.0) + "";
                    }

                    case "classes_attended" -> {
                        return data.getClassesAttended() + "";
                    }

                    case "room" -> {
                        // A player not in any room gets the configured "none" text instead of a
                        // room name.
                        return Room.fromPlayer(player) != null ? Room.fromPlayer(player).getName() : Language.GENERAL_NONE.raw();
                    }

                    case "teacher" -> {
                        return Room.fromPlayer(player) != null ? Room.fromPlayer(player).getTeacher().getDisplayName() : Language.GENERAL_NOBODY.raw();
                    }

                    case "students" -> {
                        // Outside a room the count falls back to "0" rather than an empty string.
                        return Room.fromPlayer(player) != null ? Room.fromPlayer(player).getPlayers().size() + "" : "0";
                    }

                    case "max_students" -> {
                        return Room.fromPlayer(player) != null ? Room.fromPlayer(player).getMaxStudents() + "" : "0";
                    }
                }

                // An unrecognised player field returns null, which PlaceholderAPI treats as an
                // unknown placeholder.
                return null;
            }

            // An empty branch, so "room" requests continue to the room lookup after this switch.
            case "room" -> {}

            default -> {
                return null;
            }
        }

        if (args.length == 1) return "";
        // The key ends at the first underscore, so "lab_max_students" gives key "lab" and field
        // "max_students"; a room key that itself contains an underscore cannot be addressed.
        final String[] other = args[1].split("_", 2);
        if (other.length < 2) return "";

        Room room = Room.fromKey(other[0]);
        if (room == null) {
            return "";
        }

        switch (other[1]) {
            case "teacher" -> {
                // Unlike the player branch, this checks for a missing teacher and shows the
                // configured "nobody" text.
                return room.getTeacher() != null ? room.getTeacher().getDisplayName() : Language.GENERAL_NOBODY.raw();
            }

            case "magic_allowed" -> {
                return room.isMagicAllowed() + "";
            }

            case "talking_allowed" -> {
                return room.isTalkingAllowed() + "";
            }

            case "raising_hand_allowed" -> {
                return room.isRaisingHandAllowed() + "";
            }

            case "state" -> {
                // Shows the enum constant in lower case, for example READY becomes "ready".
                return room.getState().toString().toLowerCase();
            }

            case "students" -> {
                return room.getPlayers().size() + "";
            }

            case "max_students" -> {
                return room.getMaxStudents() + "";
            }
        }

        return null;
    }
}
