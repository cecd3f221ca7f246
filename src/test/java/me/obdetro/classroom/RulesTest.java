/*
 * Drives the Classroom plugin through StandIn console lines and checks what it prints for the
 * refusals, validation messages and limits the rest of the plugin relies on. Most tests build
 * their state with the ROOM, READY, JOINED and BUSY scenes in that order, because each scene
 * assumes the one before it. Some tests write rooms.yml through rooms() before the StandIn starts,
 * because the plugin reads that file when it starts. Each StandIn is closed by try-with-resources,
 * and close() also fails the test if any logged line starts with "[error]".
 */
package me.obdetro.classroom;

import static me.obdetro.classroom.StandIn.BUSY;
import static me.obdetro.classroom.StandIn.JOINED;
import static me.obdetro.classroom.StandIn.READY;
import static me.obdetro.classroom.StandIn.ROOM;
import static me.obdetro.classroom.StandIn.has;
import static me.obdetro.classroom.StandIn.hasNot;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.event.Cancellable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules and error paths that the jobs rest on.
 */
class RulesTest {
    /**
     * A Location in the YAML map form, with the "==" type key. rooms() places every room here;
     * replacing "10.0" with "0.0" changes only x and z, so the hub lands at 0 64 0.
     */
    private static final String AT = "{==: org.bukkit.Location, world: world, x: 10.0, y: 64.0, z: 10.0, yaw: 0.0, pitch: 0.0}";

    /**
     * JUnit gives each test a new empty directory to use as the server folder, so config edits and
     * rooms.yml files do not carry over between tests.
     */
    @TempDir
    File folder;

    /** Writes rooms.yml with the given enabled rooms at 10 64 10 (and the hub, if asked) before the start. */
    private void rooms(boolean hub, int count) throws Exception {
        // The YAML has no hub when hub is false; overviewNeedsTheHubAndHasPages relies on that.
        StringBuilder yaml = new StringBuilder(hub ? "hub-location: " + AT.replace("10.0", "0.0") + "\nrooms:\n" : "rooms:\n");
        for (int i = 1; i <= count; i++) {
            // For i = 1 this writes "  R01: {location: ..., state: ENABLED, teleportation: true,
            // max-students: 0}". %02d keeps the names two digits wide, up to R46.
            yaml.append(String.format("  R%02d: {location: %s, state: ENABLED, teleportation: true, max-students: 0}%n", i, AT));
        }
        // The server has not created plugins/Classroom yet, and Files.writeString does not create
        // parent directories.
        new File(folder, "plugins/Classroom").mkdirs();
        Files.writeString(new File(folder, "plugins/Classroom/rooms.yml").toPath(), yaml.toString());
    }

    @Test
    void statsArguments() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            s.run("join Admin classroom.admin", "join Stu classroom.player");
            // Each of these four lines contains one word the command rejects, and each must give
            // the invalid-argument message rather than the usage message.
            for (String bad : new String[] {"score add ten", "grade add 1", "score double 2", "attended times 2"}) {
                has(s.run("Admin /class stats Stu " + bad), "The argument you used (player or something else) is invalid.");
            }
            // Too few words gives the usage message instead of the invalid-argument message.
            has(s.run("Admin /class stats Stu score"), "You used the command wrong.");
            has(s.run("Admin /class stats Stu score add"), "You used the command wrong.");
            // A player without admin rights who names someone else still gets his own stats, as
            // the expected header shows.
            has(s.run("Stu /class stats Admin"), "Stats of Stu");
            // log() covers everything printed since the start, so this proves that none of the
            // lines above changed a value.
            hasNot(s.log(), "Successfully changed");
        }
    }

    @Test
    void capacityPromptAndFullRooms() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            // Admin opens the editor of room 0 (Lab). In that editor, click 28 asks for the
            // capacity in chat.
            s.run(ROOM, "join Bob classroom.player", "Admin /rooms", "Admin click 0");
            has(s.run("Admin click 28", "Admin say ten"), "Please specify a valid integer higher than 0, or 0 if there is no limit.");
            // The prompt is opened again before each answer: both "ten" and -1 must be rejected.
            has(s.run("Admin /rooms", "Admin click 0", "Admin click 28", "Admin say -1"), "Please specify a valid integer");
            s.run("Admin /rooms", "Admin click 0", "Admin click 28", "Admin say 1", "Admin close");
            // With a capacity of 1, Stu alone fills the room, and the teacher is told the lesson
            // can start.
            has(s.run(READY, JOINED), "[Tea] Classroom > This room has reached its maximum capacity. You can start your lesson!");
            has(s.run("Bob /lessons", "Bob menu"), "10 ORANGE_WOOL \"Lab\"");
            // The full lesson is still listed for Bob at slot 10, but clicking it must not let him
            // in.
            hasNot(s.run("Bob click 10"), "Bob is now attending");
            // forcejoin is bound by the same capacity.
            has(s.run("Tea /class forcejoin Bob"), "[Tea] Classroom > This room has reached its maximum capacity.");
        }
    }

    @Test
    void gradePrompt() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            s.run(ROOM, READY, JOINED, BUSY);
            for (String bad : new String[] {"seven", "11"}) {
                // "seven" is not a number and 11 is above the 10 of the "x/10" grade, so both must
                // be refused before a valid grade is given.
                has(s.run("Tea use", "Tea click 34", "Tea click 0", "Tea say " + bad), "Please specify an integer higher or equal to 0");
            }
            hasNot(s.log(), "You have been graded");
            has(s.run("Tea use", "Tea click 34", "Tea click 0", "Tea say 10"), "You have been graded 10/10!");
        }
    }

    @Test
    void handInRefusals() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            s.run(ROOM, "join Bob classroom.player");
            // Stu holds a writable book but is in no lesson, so he gets the join refusal.
            has(s.run("Stu item WRITABLE_BOOK", "Stu /handin"), "[Stu] Classroom > Join a lesson first before doing that!");
            s.run(READY, JOINED);
            // Stu has joined, but a hand-in is refused until the BUSY scene has run.
            has(s.run("Stu /handin"), "You can't hand in your essay right now!");
            s.run(BUSY);
            // Bob holds nothing and is in no lesson, yet gets the item refusal. These assertions
            // therefore expect the held item to be checked before lesson membership.
            has(s.run("Bob /handin"), "[Bob] Classroom > The item you wanted to hand in is not allowed!", "[Bob] /handin");
            s.run("Bob /lessons");
            has(s.run("Tea /class forcejoin Bob", "Bob item ARROW", "Bob /handin"), "[Bob] Classroom > The item you wanted to hand in is not allowed!");
            // A stone gives its own "not a book" message, unlike the arrow above.
            has(s.run("Bob item STONE", "Bob /handin"), "The item you wanted to hand in is not a book!");
            s.run("Stu /handin");
            // Stu's second hand-in is refused, and the written book stays in his inventory.
            has(s.run("Stu item WRITTEN_BOOK", "Stu /handin"), "You already handed in your essay!");
            has(s.run("Stu inv"), "WRITTEN_BOOK");
        }
    }

    @Test
    void raisingHandsMoreThanOnce() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            // The edit changes only the file; the reload in the next line makes the plugin read
            // it.
            s.edit("config.yml", "multiple-times-raising-hands-allowed: false", "multiple-times-raising-hands-allowed: true");
            s.run(ROOM, "Admin /class reload", READY, JOINED, BUSY, "Tea use", "Tea click 21", "Stu /rh");
            has(s.run("Stu /rh"), "[Tea] Classroom > Stu raised his/her hand.");
        }
    }

    @Test
    void walkInRadiusAndHeight() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            // Click 25 turns on walking mode. The teacher must stand at the room's spot, 10 64 10,
            // or the start is refused (see startRefusedForWalkingRoomFromAfar).
            s.run(ROOM, "Admin /rooms", "Admin click 0", "Admin click 25", "Admin close", "Tea tp 10 64 10", READY);
            // At 10 64 14 Stu is 4 blocks away on the same level, and at 10 66 12 he is 2 blocks
            // up. Both are too far. The ticks give the walk-in check time to run.
            s.run("Stu tp 10 64 14", "tick 40", "Stu tp 10 66 12", "tick 40");
            hasNot(s.log(), "Stu is now attending");
            // At 10 65 12 he is 1 up and 2 away, which counts as walking in.
            has(s.run("Stu tp 10 65 12", "tick 20"), "Stu is now attending the lesson!");
        }
    }

    @Test
    void startRefusals() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            // Art is created disabled. It takes slot 0 ahead of Lab, which moves to slot 1, as
            // roomsAndHubSurviveARestart also shows.
            s.run(ROOM, "Admin /rooms", "Admin click 49", "Admin say Art", "Admin close");
            has(s.run("Tea /rooms", "Tea click 0", "Tea menu"), "16 BOOK \"Start lesson\" | This room has to be enabled");
            hasNot(s.run("Tea click 16"), "Started the class!");
            s.run("Admin /rooms", "Admin click 0", "Admin click 23", "Admin close");
            // Once Art is enabled, Tea starts Lab at slot 1. Ann then finds Lab taken.
            has(s.run("Tea /rooms", "Tea click 1", "Tea click 16", "join Ann classroom.teacher", "Ann /rooms", "Ann click 1", "Ann menu"),
                    "16 BOOK \"Start lesson\" | There is already a lesson");
            // Tea is teaching Lab, so she cannot start Art either.
            has(s.run("Tea /rooms", "Tea click 0", "Tea menu"), "16 BOOK \"Start lesson\" | You are already teaching/following a lesson!");
            hasNot(s.run("Tea click 16", "Ann click 16"), "Started the class!");
        }
    }

    @Test
    void startRefusedForWalkingRoomFromAfar() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            s.run(ROOM, "Admin /rooms", "Admin click 0", "Admin click 25", "Admin close");
            has(s.run("Tea /rooms", "Tea click 0", "Tea menu"), "16 BOOK \"Start lesson\" | In this room, walking mode");
            hasNot(s.run("Tea click 16"), "Started the class!");
            // The same coordinates in another world are still refused, so the start checks the
            // world as well as the position.
            has(s.run("Tea tp 10 64 10 world_nether", "Tea /rooms", "Tea click 0", "Tea menu"), "16 BOOK \"Start lesson\" | In this room, walking mode");
        }
    }

    @Test
    void atMost28ReadyRooms() throws Exception {
        // 29 enabled rooms plus a hub. All of them fit one overview page (45 room slots, 0 to 44).
        rooms(true, 29);
        try (StandIn s = new StandIn(folder)) {
            // Teacher Ti starts the room at slot i-1, so rooms R01 to R28 end up with lessons.
            for (int i = 1; i <= 28; i++) s.run("join T" + i + " classroom.teacher", "T" + i + " /rooms", "T" + i + " click " + (i - 1), "T" + i + " click 16");
            has(s.log(), "[T28] Classroom > Started the class!");
            // R29 at slot 28 is open, but the start button refuses because of the 28-lesson cap.
            has(s.run("join Last classroom.teacher", "Last /rooms", "Last click 28", "Last menu"), "16 BOOK \"Start lesson\" | There can be at most 28 lessons");
            hasNot(s.run("Last click 16"), "Started the class!");
        }
    }

    @Test
    void overviewNeedsTheHubAndHasPages() throws Exception {
        // 46 rooms and no hub: 45 fill the first page and R46 goes to the second.
        rooms(false, 46);
        try (StandIn s = new StandIn(folder)) {
            String out = s.run("join Admin classroom.admin", "Admin /rooms", "Admin menu");
            // Without a hub, room slots show red panes and there is no create button at 49.
            has(out, "0 RED_STAINED_GLASS_PANE", "44 RED_STAINED_GLASS_PANE", "53 ARROW \"Next page\"");
            hasNot(out, "49 POPPY");
            // Click 48 sets the hub. After that, rooms show as wool and the create button appears.
            has(s.run("Admin click 48", "Admin menu"), "44 LIME_WOOL \"R45\"", "49 POPPY");
            out = s.run("Admin click 53", "Admin menu");
            // The last page has a previous arrow at 45 and no next arrow at 53.
            has(out, "0 LIME_WOOL \"R46\"", "45 ARROW \"Previous page\"");
            hasNot(out, "53 ARROW");
        }
    }

    @Test
    void forceJoinRefusals() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            // Guest joins without any Classroom permission.
            s.run(ROOM, "join Guest", "join Bob classroom.player");
            // Before READY, Tea is not teaching, so the check for a running lesson comes first.
            has(s.run("Tea /class forcejoin Bob"), "You're not teaching currently!");
            s.run(READY, JOINED);
            has(s.run("Tea /class forcejoin"), "You used the command wrong.");
            has(s.run("Tea /class forcejoin Nobody"), "The argument you used (player or something else) is invalid.");
            has(s.run("Tea /class forcejoin Guest"), "The player you specified doesn't have the permission to do that!");
            has(s.run("Tea /class forcejoin Stu"), "This player is already following/teaching a lesson!");
            // Bob was never forced in, so he cannot leave.
            has(s.run("Bob /class leave"), "Join a lesson first before doing that!");
        }
    }

    @Test
    void commandsAllowedInClass() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            // The edit asserts that commands are disabled by default, so this test shows enabling
            // them lets Stu's command through to the server.
            s.edit("config.yml", "commands:\n  enabled: false", "commands:\n  enabled: true");
            s.run(ROOM, "Admin /class reload", READY, JOINED);
            has(s.run("Stu /spawn"), "[Stu ran] spawn");
        }
    }

    @Test
    void chairsOnlyOnBottomStairsInRooms() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            s.run(ROOM, READY, JOINED, "join Bob classroom.player");
            // Bob is in no lesson, and Stu picks the top half of a stair; neither sits down.
            hasNot(s.run("Bob sit 12 64 12 north", "Stu sit 13 64 13 south top"), "sits at");
            s.edit("config.yml", "chairs:\n  enabled: true", "chairs:\n  enabled: false");
            // Once chairs are disabled, even a bottom stair inside the lesson gives no seat.
            hasNot(s.run("Admin /class reload", "Stu sit 12 64 12 north"), "sits at");
        }
    }

    @Test
    void placeholdersOfUnknownRoomsAndKeys() throws Exception {
        // The extra name makes the server load PlaceholderAPI as well.
        try (StandIn s = new StandIn(folder, "PlaceholderAPI")) {
            s.run("join Stu classroom.player");
            // An unknown room gives an empty value, a player in no room gives "None", and an
            // unknown key is left as written.
            has(s.run("papi Stu [%classroom_room_Nope_state%] %classroom_player_room% %classroom_other%"), "[papi] [] None %classroom_other%");
        }
    }

    @Test
    void cancelledJoinAndStart() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            // Every RoomStartEvent is cancelled, so READY must not start the lesson.
            s.listen("RoomStartEvent", event -> ((Cancellable) event).setCancelled(true));
            s.run(ROOM);
            hasNot(s.run(READY), "Started the class!");
            // The listener belongs to the old server and is not carried over. Rooms persist, but
            // players have to join again.
            s.restart();
            s.listen("PlayerRoomJoinEvent", event -> ((Cancellable) event).setCancelled(true));
            s.run("join Tea classroom.teacher", "join Stu classroom.player", READY);
            hasNot(s.run(JOINED), "You successfully joined");
        }
    }

    @Test
    void roomsAndHubSurviveARestart() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            // Art is made a walking room with capacity 4, and the data is then checked to survive
            // a restart.
            s.run(ROOM, "Admin /rooms", "Admin click 49", "Admin say Art", "Admin click 0", "Admin click 25", "Admin click 28", "Admin say 4");
            s.restart();
            String out = s.run("join Admin classroom.admin", "Admin /rooms", "Admin menu", "Admin click 0", "Admin menu");
            has(out, "0 RED_WOOL \"Art\"", "1 LIME_WOOL \"Lab\"", "49 POPPY", "LIGHT_BLUE_STAINED_GLASS \"Walking\"", "- Capacity: 4");
            // Click 19 teleports Admin to Art's saved spot. Art was created at 10 64 10, where
            // ROOM left Admin.
            has(s.run("Admin click 19"), "* Admin teleported to 10.0 64.0 10.0");
        }
    }
}
