/*
 * Handles teacher menu actions on a room: flipping the talking, raising-hand and magic
 * permissions, handing an item to every student, and grading one player. Each toggle flips the
 * room flag and then tells every participant, teacher included, the new value. The item and grade
 * actions register a Task or ArgumentTask callback, send a prompt asking for input, and on success
 * reopen the teacher menu.
 */
package me.obdetro.classroom.listeners;

import me.obdetro.classroom.Classroom;
import me.obdetro.classroom.configuration.Language;
import me.obdetro.classroom.inventories.types.TeacherInventory;
import me.obdetro.classroom.rooms.Room;
import me.obdetro.classroom.utils.task.ArgumentTask;
import me.obdetro.classroom.utils.task.Task;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TeacherHandler {

    /**
     * Plugin reference read once, when this class is first initialized.
     */
    private static final Classroom plugin = Classroom.plugin;

    public static void toggleMagicAllowed(Room room) {
        // The flag is flipped first and the message is picked from the new value, so two calls
        // return to where it started.
        room.setMagicAllowed(!room.isMagicAllowed());

        if (room.isMagicAllowed())
            Language.TRIGGER_MAGIC_ALLOWED.send(Room.getAllParticipants(room), null).perform();
        else
            Language.TRIGGER_MAGIC_NOT_ALLOWED.send(Room.getAllParticipants(room), null).perform();
    }

    public static void toggleTalkingAllowed(Room room) {
        room.setTalkingAllowed(!room.isTalkingAllowed());

        if (room.isTalkingAllowed())
            Language.TRIGGER_TALKING_ALLOWED.send(Room.getAllParticipants(room), null).perform();
        else
            Language.TRIGGER_TALKING_NOT_ALLOWED.send(Room.getAllParticipants(room), null).perform();
    }

    public static void toggleRaisingHandAllowed(Room room) {
        room.setRaisingHandAllowed(!room.isRaisingHandAllowed());

        if (room.isRaisingHandAllowed())
            Language.TRIGGER_RAISING_HAND_ALLOWED.send(Room.getAllParticipants(room), null).perform();
        else
            Language.TRIGGER_RAISING_HAND_NOT_ALLOWED.send(Room.getAllParticipants(room), null).perform();
    }

    public static void handleItemGiving(Player player, Room room) {
        Task.create(player, ItemStack.class, (pl, it) -> {
            // Only entries in getPlayers receive the item; assistants and the teacher do not.
            room.getPlayers().forEach(student -> {
                student.getInventory().addItem(it);
            });

            Language.SUCCESS_GAVE_ITEM.send(player).perform();
            Language.TRIGGER_ITEM_HAS_BEEN_GIVEN.send(room.getPlayers(), null).perform();

            TeacherInventory.create(player, room);
        });

        Language.TASK_RIGHT_CLICK_ITEM.send(player).perform();
    }

    public static void handleGrading(Player player, Player argument) {
        // argument is the player being graded; val is the text the teacher supplies.
        ArgumentTask.create(player, argument, String.class, (pl, val) -> {
            int maxGrade = Classroom.config.getInt("max-grades");
            int grade;

            try {
                grade = Integer.parseInt(val);
            } catch (NumberFormatException ignored) {
                Language.ERROR_INCORRECT_GRADE.send(player).perform();

                return;
            }

            // Accepts 0 through max-grades inclusive: with max-grades 10, "0" and "10" pass, while
            // "11", "-1" and "abc" give the same error.
            if (grade <= maxGrade && grade >= 0) {
                PlayerHandler.handleGraded(argument, grade);
                Language.SUCCESS_GRADED_PLAYER.send(player).perform();

                // The room comes from the menu the teacher is viewing, as recorded in
                // inventories().viewing().
                TeacherInventory.create(player, plugin.inventories().viewing().get(player));
            } else
                Language.ERROR_INCORRECT_GRADE.send(player).perform();
        });

        Language.TASK_GIVE_GRADE.send(player).replace("[max]", String.valueOf(Classroom.config.getInt("max-grades"))).perform();
    }

}
