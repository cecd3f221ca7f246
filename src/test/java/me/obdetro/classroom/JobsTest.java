/*
 * Drives the plugin end to end through StandIn, which takes a temporary folder and optional
 * dependency names. Each test feeds scripted lines such as join, say, slash commands, click, menu,
 * inv, tp, tick and restart to run, then checks the returned output, the log or the written files
 * with has and hasNot. ROOM, READY, JOINED and BUSY are scripts that tests chain in that order. By
 * their output, ROOM creates the room Lab, READY starts a lesson with Tea as teacher, and JOINED
 * makes Stu attend. Later steps in a test therefore depend on the state the earlier ones left.
 */
package me.obdetro.classroom;

import static me.obdetro.classroom.StandIn.BUSY;
import static me.obdetro.classroom.StandIn.JOINED;
import static me.obdetro.classroom.StandIn.READY;
import static me.obdetro.classroom.StandIn.ROOM;
import static me.obdetro.classroom.StandIn.has;
import static me.obdetro.classroom.StandIn.hasNot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test a job of the plugin, each through the stand-in server as players use it.
 */
class JobsTest {
    /**
     * JUnit gives each test method a new empty directory, so files and data written by one test
     * never reach another.
     */
    @TempDir
    File folder;

    @Test
    void startAndStop() throws Exception {
        // Three dependency names are passed so the log must report each one as loaded. The bare
        // server further down gets none and must log no such line.
        try (StandIn s = new StandIn(folder, "Vault", "PlaceholderAPI", "Magic")) {
            // Starting in an empty folder must leave all six configuration and data files in
            // place.
            for (String file : new String[] {"config.yml", "menu.yml", "grades.yml", "language.yml", "data.yml", "rooms.yml"}) {
                assertTrue(s.file(file).isFile(), file);
            }
            has(s.log(), "Vault dependency loaded.", "PlaceholderAPI dependency loaded.", "Magic dependency loaded.");
            // The update check finishes apart from startup, so this polls the log up to 100 times
            // at 50 ms, about five seconds, before the error line is expected.
            for (int i = 0; i < 100 && !s.log().contains("checking for updates"); i++) Thread.sleep(50);
            has(s.log(), "An error occurred while checking for updates.");

            // Stats and a started lesson are set up before the restart, so the checks after it
            // show what was saved and loaded back.
            s.run(ROOM, "Admin /class stats Stu attended set 3");
            has(s.run(READY), "Started the class!");
            s.restart();
            // Disabling the plugin sends the teacher to 0 64 0, and the next start loads the one
            // room again.
            has(s.log(), "[server] Disabling Classroom", "* Tea teleported to 0.0 64.0 0.0", "Loaded 1 rooms.");
            // The saved room keeps state ENABLED and a hub location.
            has(s.read("rooms.yml"), "state: ENABLED", "hub-location:");
            // The attended count of 3 set before the restart is still there after it.
            has(s.run("join Stu classroom.player", "Stu /class stats"), "Classes attended: 3");
            // After the restart, slot 0 of the room list shows Lab on LIME_WOOL and slot 49 shows
            // a POPPY.
            has(s.run("join Admin classroom.admin", "Admin /rooms", "Admin menu"), "0 LIME_WOOL \"Lab\"", "49 POPPY");
        }
        try (StandIn s = new StandIn(new File(folder, "bare"))) {
            hasNot(s.log(), "dependency loaded");
        }
        // This folder's rooms.yml and data.yml hold the same unparsable YAML text.
        File broken = new File(folder, "broken/plugins/Classroom");
        broken.mkdirs();
        for (String file : new String[] {"rooms.yml", "data.yml"}) Files.writeString(new File(broken, file).toPath(), "rooms: [\n");
        // The plugin is started and used on the broken files. The check after the block then
        // demands that both files still read exactly as they were written.
        try (StandIn s = new StandIn(new File(folder, "broken"))) {
            s.run("join Stu classroom.player", "Stu /class stats");
        }
        for (String file : new String[] {"rooms.yml", "data.yml"}) assertEquals("rooms: [\n", Files.readString(new File(broken, file).toPath()));
    }

    @Test
    void help() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            // The four players hold different permissions, and Guest holds none.
            s.run("join Admin classroom.admin", "join Tea classroom.teacher", "join Stu classroom.player", "join Guest");
            // Only the admin's help includes the reload line.
            has(s.run("Admin /class help"), "[Admin] /class reload / Reload the config files.");
            // Bare /class prints the help as well, and the teacher's help includes forcejoin.
            has(s.run("Tea /class"), "[Tea] /class forcejoin <player>");
            // An unknown subcommand falls back to the player help.
            has(s.run("Stu /class nonsense"), "[Stu] /class leave / Leave your current lesson.");
            hasNot(s.run("Stu /class help"), "/class reload");
            // A player without any classroom permission is refused instead of shown help.
            has(s.run("Guest /class help"), "[Guest] Classroom > You don't have the permission to do that!");
            // A line with no player name is sent by the console, and it is refused because the
            // command is for players only.
            has(s.run("/class help"), "[console] Classroom > Only players can do that!");
        }
    }

    @Test
    void stats() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            s.run("join Admin classroom.admin", "join Stu classroom.player");
            // A new player starts at zero classes attended and an average of 0%.
            has(s.run("Stu /class stats"), "Stats of Stu", "Classes attended: 0", "Average score: 0%");
            // A plain player may read but not change statistics.
            has(s.run("Stu /class stats Stu attended set 9"), "[Stu] Classroom > You don't have the permission to do that!");
            has(s.run("Admin /class stats Stu attended set 3"), "Successfully changed the statistics!");
            // The score is set to 0 with the rest, then plus 30 and minus 6 gives a total of 24.
            s.run("Admin /class stats Stu score add 30", "Admin /class stats Stu score remove 6");
            // 24 points over 3 classes is 8 of the default maximum grade of 10, shown as 80%.
            has(s.run("Admin /class stats Stu"), "[Admin] > Stats of Stu", "Classes attended: 3", "Average score: 80%");
            s.restart();
            // data.yml stores the raw total of 24, not the percentage.
            has(s.read("data.yml"), "total-score: 24", "classes-attended: 3");
        }
    }

    @Test
    void tabCompletion() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            // Admin and Tea also hold classroom.player, next to their own rights.
            s.run("join Admin classroom.admin classroom.player", "join Tea classroom.teacher classroom.player", "join Stu classroom.player");
            // Each expected text runs from the bracketed prefix to the newline, so it pins the
            // whole completion line and not just one entry.
            has(s.run("Admin tab class "), "[Admin tab] reload\n");
            has(s.run("Tea tab class f"), "[Tea tab] forcejoin\n");
            has(s.run("Stu tab class "), "[Stu tab] help, leave, stats\n");
            // Player names are completed by prefix, so S leaves only Stu.
            has(s.run("Tea tab class forcejoin S"), "[Tea tab] Stu\n");
            has(s.run("Admin tab class stats "), "[Admin tab] Admin, Tea, Stu\n");
            // Stu gets an empty list where an admin gets player names.
            has(s.run("Stu tab class stats "), "[Stu tab] \n");
            // After a target player, the stat names are offered, and after a stat, the three
            // operations.
            has(s.run("Admin tab class stats Stu "), "[Admin tab] attended, score\n");
            has(s.run("Admin tab class stats Stu score "), "[Admin tab] set, add, remove\n");
        }
    }

    @Test
    void reload() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            s.run("join Admin classroom.admin", "Admin /class stats Admin score set 5");
            // The message in language.yml is changed on disk while the server runs.
            s.edit("language.yml", "Successfully changed the statistics!", "Stats saved.");
            // The reload is announced on the console and confirmed to the player who ran it.
            has(s.run("Admin /class reload"), "[console] Classrooms > Reloaded Classrooms", "[Admin] Classroom > Reloaded the plugin (");
            // After the reload, the changed message is used at once.
            has(s.run("Admin /class stats Admin score set 1"), "[Admin] Classroom > Stats saved.");
            s.restart();
            // The score was set to 5 and then to 1, so the saved total is 1 and not a sum.
            has(s.read("data.yml"), "total-score: 1");
            String[][] tops = {{"language.yml", "general:"}, {"menu.yml", "inventories:"}, {"grades.yml", "grades:"}};
            // Appending " [" to each top key makes that YAML unparsable.
            for (String[] top : tops) s.edit(top[0], top[1], top[1] + " [");
            s.run("join Admin classroom.admin", "Admin /class reload");
            // A reload on broken files must leave them as they were rather than write anything
            // over them.
            for (String[] top : tops) has(s.read(top[0]), top[1] + " [");
        }
    }

    @Test
    void roomOverview() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            String out = s.run(ROOM);
            // The ROOM script shows the steps: set the main spawn, name the room in chat, then
            // create it.
            has(out, "Set the main spawn to your location.", "Please send the name of your room in the chat.", "Created a room.");
            // Slot 49 of /rooms starts creating a room, and typing a name that already exists is
            // refused.
            has(s.run("Admin /rooms", "Admin click 49", "Admin say Lab"), "This room already exists!");
            has(s.run("Admin /rooms", "Admin menu"), "0 LIME_WOOL \"Lab\"");
            // The same slot 0 opens the editing panel for Admin and the teacher panel for Tea.
            has(s.run("Admin click 0"), "* Admin opened Room Editing Panel");
            has(s.run("Tea /rooms", "Tea click 0"), "* Tea opened Teacher Panel");
        }
    }

    @Test
    void roomEditingPanel() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            s.run(ROOM, "Admin /rooms", "Admin click 0");
            // Slot 23 toggles the room state. One click from the start shows disabled on red
            // glass.
            has(s.run("Admin click 23", "Admin menu"), "23 RED_STAINED_GLASS \"State\" | - State: disabled");
            // Slot 25 switches the room to walking mode.
            has(s.run("Admin click 25", "Admin menu"), "25 LIGHT_BLUE_STAINED_GLASS \"Walking\"");
            // Slot 28 asks for the capacity in chat, and the reply 5 appears in the menu lore.
            has(s.run("Admin click 28", "Admin say 5", "Admin menu"), "Successfully changed the capacity!", "- Capacity: 5");
            // Slot 20 sets the room spawn to where the clicker stands, here 20 64 20.
            has(s.run("Admin tp 20 64 20", "Admin click 20"), "Set the new spawn to your location.");
            // After moving away to 0 64 0, slot 19 teleports Admin back to that new spawn.
            has(s.run("Admin /rooms", "Admin click 0", "Admin tp 0 64 0", "Admin click 19"), "* Admin teleported to 20.0 64.0 20.0", "Teleported you to the room.");
            // Slot 40 of the editing panel opens the teacher panel.
            has(s.run("Admin /rooms", "Admin click 0", "Admin click 40"), "* Admin opened Teacher Panel");
            // Slot 36 of the teacher panel leads back to the room overview.
            has(s.run("Admin click 40", "Admin click 36"), "* Admin opened Overview Panel");
            // Slot 22 removes the room and returns to the overview, where Lab is no longer listed.
            has(s.run("Admin click 0", "Admin click 22", "Admin menu"), "Removed the room.", "[Admin menu] Overview Panel");
            hasNot(s.run("Admin menu"), "\"Lab\"");
        }
    }

    @Test
    void startLesson() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            // Starting the lesson moves Tea to the room spawn at 10 64 10 and names Tea the
            // teacher.
            has(s.run(ROOM, READY), "* Tea teleported to 10.0 64.0 10.0", "[Tea] Classroom > Started the class! You're the teacher");
            // Inventory slot 0 holds one NETHER_STAR named for the room, the managing tool.
            has(s.run("Tea inv"), "0 1 NETHER_STAR \"Manage Lab\"");
            // A started room shows GREEN_WOOL with state ready, where an idle one shows LIME_WOOL.
            has(s.run("Admin /rooms", "Admin menu"), "0 GREEN_WOOL \"Lab\" | - State: ready");
        }
    }

    @Test
    void announce() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            // Every output contains the empty text, so this line only runs the setup.
            has(s.run(ROOM, READY), "");
            // Using the tool opens the teacher panel, and slot 12 there announces the lesson to
            // players and to the console.
            has(s.run("Tea use", "Tea click 12"), "[Stu] Classroom > There is a new lesson available: Lab!",
                    "[console] Classroom > There is a new lesson available: Lab!");
        }
    }

    @Test
    void joinLesson() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            // Bob joins now so the forcejoin below has a player to move.
            s.run(ROOM, "join Bob classroom.player");
            // Before READY, the lesson list is empty.
            has(s.run("Stu /lessons"), "There aren't any lessons available at the moment!");
            // Joining tells both the teacher and the student, and moves the student to the room
            // spawn.
            has(s.run(READY, JOINED), "[Tea] Classroom > Stu is now attending the lesson!",
                    "[Stu] Classroom > You successfully joined the lesson Lab!", "* Stu teleported to 10.0 64.0 10.0");
            has(s.run("Tea /class forcejoin Bob"), "[Bob] Classroom > You successfully joined the lesson Lab!");
            // For a student already attending, slot 10 shows Lab on RED_WOOL with a note, and
            // clicking it must not join again.
            has(s.run("Stu /lessons", "Stu menu"), "10 RED_WOOL \"Lab\" | You are currently already");
            hasNot(s.run("Stu click 10"), "attending");
        }
    }

    @Test
    void walkIntoLesson() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            // Slot 25 puts Lab into walking mode before the lesson starts. Tea stands one block
            // off the spawn, and Admin is moved to the nether world.
            s.run(ROOM, "Admin /rooms", "Admin click 0", "Admin click 25", "Admin close", "Tea tp 10 64 11", "Admin tp 0 64 0 world_nether");
            s.run(READY, "Stu /lessons", "Stu click 10");
            // In walking mode, choosing the lesson from the menu does not make Stu attend yet.
            hasNot(s.log(), "Stu is now attending");
            // Stu attends only after walking to 10 64 12, two blocks from the spawn, and after 20
            // ticks have passed.
            has(s.run("Stu tp 10 64 12", "tick 20"), "[Stu] Classroom > You successfully joined the lesson Lab!");
        }
    }

    @Test
    void teachAndEnd() throws Exception {
        try (StandIn s = new StandIn(folder, "Vault")) {
            // Slot 15 of the teacher panel starts the teaching, and students are told to be quiet.
            has(s.run(ROOM, READY, JOINED, "Tea use", "Tea click 15"), "[Tea] Classroom > You began with teaching this lesson!",
                    "[Stu] Classroom > The lesson has started! Be quiet please!");
            // While the configured lesson time has not passed, the end button is a WHITE_BED.
            has(s.run("Tea menu"), "15 WHITE_BED \"End lesson\"");
            // With lesson-time set to 0 and reloaded, the time counts as passed at once, so after
            // the next click the button shows a RED_BED.
            s.edit("config.yml", "lesson-time: 300", "lesson-time: 0");
            s.run("Admin /class reload");
            has(s.run("Tea click 0", "Tea menu"), "15 RED_BED \"End lesson\"");
            // Ending sends teacher and student to 0 64 0, runs the console give command and pays
            // $100.00 through the economy dependency passed to StandIn.
            has(s.run("Tea click 15"), "* Tea teleported to 0.0 64.0 0.0", "* Stu teleported to 0.0 64.0 0.0",
                    "[console ran] give Tea diamond 10", "[Tea] Classroom > You earned $100.00 from this class. Current balance: $100.00.",
                    "[Tea] Classroom > You ended this lesson!", "[Stu] Classroom > The lesson has ended.");
            // Once the lesson ends, the room is back on LIME_WOOL.
            has(s.run("Admin /rooms", "Admin menu"), "0 LIME_WOOL \"Lab\"");
        }
    }

    @Test
    void classroomControls() throws Exception {
        try (StandIn s = new StandIn(folder, "Magic")) {
            s.run(ROOM, READY, JOINED, BUSY);
            // While the lesson is under way, students may not talk at first.
            has(s.run("Stu say hello"), "[Stu] Classroom > Talking is not allowed at the moment!");
            // Slot 20 toggles talking. The first click allows it, and the second click forbids it
            // again.
            has(s.run("Tea use", "Tea click 20"), "[Stu] Classroom > You can now talk with the teacher and your fellow classmates.");
            has(s.run("Stu say hello"), "[Tea] [Student] Stu: hello");
            s.run("Tea click 20");
            has(s.run("Stu /rh"), "Raising your hand is not allowed at the moment!");
            // Slot 21 allows raising hands, and each student may raise a hand once.
            has(s.run("Tea click 21", "Stu /raisehand"), "[Stu] Classroom > You can now raise your hand", "[Tea] Classroom > Stu raised his/her hand.");
            has(s.run("Stu /rh"), "[Stu] Classroom > You already raised your hand once!");
            // Slot 21 forbids hands again. Slot 22 then lists the students, and slot 0 picks Stu
            // to answer.
            has(s.run("Tea click 21", "Tea click 22", "Tea click 0"), "[Tea] Classroom > Stu, please answer the question.");
            has(s.run("Stu say the answer"), "[Tea] [Student] Stu: the answer");
            // The chosen student may speak one message, and the next one is refused.
            has(s.run("Stu say more"), "Talking is not allowed at the moment!");
            // Spells are blocked until slot 19 allows them, and even then fireball stays
            // forbidden.
            has(s.run("Stu cast heal"), "You can't cast any spell at the moment.", "* Stu could not cast heal");
            has(s.run("Tea use", "Tea click 19"), "[Stu] Classroom > You can cast spells in this lesson");
            has(s.run("Stu cast heal", "Stu cast fireball"), "* Stu cast heal", "This spell is never allowed in class!", "* Stu could not cast fireball");
        }
    }

    @Test
    void roomChat() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            s.run(ROOM, READY, JOINED);
            String out = s.run("Admin say outside");
            // Chat from outside a lesson reaches no one inside it.
            has(out, "[Admin] <Admin> outside");
            hasNot(out, "[Tea] <Admin>", "[Stu] <Admin>");
            out = s.run("Tea say inside");
            // A lesson member's chat goes to the lesson members only, with a [Teacher] prefix, so
            // the outside Admin hears nothing.
            has(out, "[Stu] [Teacher] Tea: inside", "[Tea] [Teacher] Tea: inside");
            hasNot(out, "[Admin]");
        }
    }

    @Test
    void kick() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            s.run(ROOM, READY, JOINED);
            // Slot 24 lists the students as heads with action kick, and clicking a head sends that
            // student to 0 64 0.
            has(s.run("Tea use", "Tea click 24", "Tea menu"), "0 PLAYER_HEAD \"Stu\" | Click to choose this player. | - Action: kick");
            has(s.run("Tea click 0"), "* Stu teleported to 0.0 64.0 0.0", "[Tea] Classroom > Stu has been kicked out of the lesson!");
        }
    }

    @Test
    void assistantsAndTakeOver() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            s.run(ROOM, READY, JOINED, "join Ann classroom.teacher", "join Tom classroom.teacher", "join Bob classroom.player", "Bob /lessons", "Bob click 10");
            // A second teacher clicking slot 29 in the room panel becomes an assistant.
            has(s.run("Ann /rooms", "Ann click 0", "Ann click 29"), "[Ann] Classroom > You became an assistant.", "[Tea] Classroom > Ann will now assist this class!");
            // The assistant gets the same managing tool.
            has(s.run("Ann inv"), "NETHER_STAR \"Manage Lab\"");
            // Slot 30 of the teacher panel, then a head in slot 0, forces that player to assist.
            has(s.run("Tea use", "Tea click 30", "Tea click 0"), "You were forced by the teacher to be an assistant!", "will now assist this class!");
            // Slot 28 lets Tom take over. Tea is sent to 0 64 0 and the class hears the new
            // teacher's name.
            has(s.run("Tom /rooms", "Tom click 0", "Tom click 28"), "* Tea teleported to 0.0 64.0 0.0",
                    "[Tea] Classroom > You're class has been taken over", "[Tom] Classroom > You took over this lesson.",
                    "Classroom > Your new teacher of this class is Tom!");
        }
    }

    @Test
    void teleports() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            s.run(ROOM, READY, JOINED, "Tea tp 5 64 5");
            // Slot 11 brings every student to the teacher's spot at 5 64 5.
            has(s.run("Tea use", "Tea click 11"), "* Stu teleported to 5.0 64.0 5.0", "[Stu] Classroom > You were teleported to the teacher.",
                    "[Tea] Classroom > Teleported all students to your location.");
            // Slot 10 sends the teacher back to the room spawn.
            has(s.run("Tea use", "Tea click 10"), "* Tea teleported to 10.0 64.0 10.0", "[Tea] Classroom > Teleported you to the room.");
        }
    }

    @Test
    void giveItem() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            s.run(ROOM, READY, JOINED);
            // Slot 25 waits for the teacher to use an item rather than taking an answer in chat.
            has(s.run("Tea use", "Tea click 25"), "Please right-click with the item you want to give.");
            // Tea selects hotbar slot 1, holds 3 diamonds there and uses them.
            has(s.run("Tea select 1", "Tea item DIAMOND 3", "Tea use"), "[Tea] Classroom > The item has been given to all players.",
                    "[Stu] Classroom > You got an item from the teacher.");
            // Stu receives the whole stack of 3 in slot 0.
            has(s.run("Stu inv"), "0 3 DIAMOND");
        }
    }

    @Test
    void handInAndEssays() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            s.run(ROOM, READY, JOINED, BUSY);
            // Handing in takes the held writable book from the student and tells the teacher.
            has(s.run("Stu item WRITABLE_BOOK", "Stu /handin"), "[Stu] Classroom > You handed in your essay!", "[Tea] Classroom > Stu handed in their essay.");
            hasNot(s.run("Stu inv"), "WRITABLE_BOOK");
            // Slot 33 of the teacher panel lists the essays.
            has(s.run("Tea use", "Tea click 33", "Tea menu"), "0 WRITABLE_BOOK");
            s.run("Tea click 0");
            // Clicking an essay moves it to Tea's slot 1, because slot 0 holds the tool, and
            // removes it from the list.
            has(s.run("Tea inv"), "1 1 WRITABLE_BOOK");
            hasNot(s.run("Tea menu"), "0 WRITABLE_BOOK");
        }
    }

    @Test
    void grade() throws Exception {
        try (StandIn s = new StandIn(folder, "Vault")) {
            s.run(ROOM, READY, JOINED, BUSY);
            // Picking a student who has already left gives no grade prompt.
            hasNot(s.run("Tea use", "Tea click 34", "Stu /class leave", "Tea click 0"), "Please send the grade");
            // Closing the menu and force-joining Stu again sets up a fresh attempt.
            s.run("Tea close", "Tea /class forcejoin Stu");
            has(s.run("Tea use", "Tea click 34", "Tea click 0"), "Please send the grade of this player in the chat (max: 10).");
            // Grade 7 sends Stu to 0 64 0, runs the give command with 7 and pays $70.00, which is
            // 7 times 10.
            has(s.run("Tea say 7"), "* Stu teleported to 0.0 64.0 0.0", "[console ran] give Stu diamond 7",
                    "[Stu] Classroom > You earned $70.00 from this class. Current balance: $70.00.",
                    "[Stu] Classroom > You have been graded 7/10!", "[Tea] Classroom > Graded the player!");
            // One class with a total of 7 out of a maximum of 10 gives 70%.
            has(s.run("Stu /class stats"), "Classes attended: 1", "Average score: 70%");
            s.restart();
            has(s.read("data.yml"), "classes-attended: 1", "total-score: 7");
        }
    }

    @Test
    void leave() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            s.run(ROOM, READY, JOINED);
            has(s.run("Stu /class leave"), "* Stu teleported to 0.0 64.0 0.0", "[Stu] Classroom > You left your lesson.");
            // In the lesson list, slot 49 is a leave button on a RED_BED.
            has(s.run(JOINED, "Stu /lessons", "Stu menu"), "49 RED_BED \"Leave\"");
            has(s.run("Stu click 49"), "[Stu] Classroom > You left your lesson.");
            s.run(JOINED, "Stu quit");
            // A student who quit is no longer listed for kicking.
            hasNot(s.run("Tea use", "Tea click 24", "Tea menu"), "PLAYER_HEAD");
            // When the teacher quits, the attending student is sent to 0 64 0 and told why.
            has(s.run("join Stu classroom.player", "Stu /lessons", "Stu click 10", "Tea quit"),
                    "* Stu teleported to 0.0 64.0 0.0", "[Stu] Classroom > The teacher left the room");
        }
    }

    @Test
    void chairs() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            // lesson-time 0 lets the lesson end at once at the close of this test.
            s.edit("config.yml", "lesson-time: 300", "lesson-time: 0");
            s.run(ROOM, "Admin /class reload", READY, JOINED, "join Bob classroom.player", "Bob /lessons", "Bob click 10");
            // Sitting on the chair block at 12 64 12 puts Stu at its centre, 12.5 and 62.8. Facing
            // north gives yaw 180, and facing east gives -90 below.
            has(s.run("Stu sit 12 64 12 north"), "* Stu sits at 12.5 62.8 12.5 facing yaw 180.0");
            // A chair holds only one player.
            has(s.run("Bob sit 12 64 12 north"), "[Bob] Classroom > Someone is already sitting on this chair.");
            // Standing up puts the player above the chair at 65.1.
            has(s.run("Stu dismount"), "* Stu stood up", "* Stu teleported to 12.5 65.1 12.5");
            has(s.run("Bob sit 12 64 12 east"), "* Bob sits at 12.5 62.8 12.5 facing yaw -90.0");
            s.run("Bob /class leave");
            // When Bob leaves the lesson, the chair is free again.
            has(s.run("Stu sit 12 64 12 north"), "* Stu sits at");
            // Ending the lesson while Stu sits must not teleport Stu to the stand-up spot within
            // two ticks.
            hasNot(s.run(BUSY, "Tea use", "Tea click 15", "tick 2"), "* Stu teleported to 12.5 65.1 12.5");
        }
    }

    @Test
    void commandsInClass() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            s.run(ROOM, READY, JOINED);
            String out = s.run("Stu /spawn");
            // A student in class may not run other commands, and the blocked command is not run.
            has(out, "[Stu] Classroom > This command isn't allowed while in class!");
            hasNot(out, "[Stu ran] spawn");
            // /class commands still work for a student in class.
            has(s.run("Stu /class stats"), "Stats of Stu");
            // The teacher may run other commands during the lesson.
            has(s.run("Tea /spawn"), "[Tea ran] spawn");
        }
    }

    @Test
    void managingTool() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            s.run(ROOM, READY);
            // Using the managing tool opens the teacher panel.
            has(s.run("Tea use"), "* Tea opened Teacher Panel");
            // The tool cannot be dropped.
            has(s.run("Tea close", "Tea drop"), "* Tea could not drop NETHER_STAR");
        }
    }

    @Test
    void placeholders() throws Exception {
        try (StandIn s = new StandIn(folder, "PlaceholderAPI")) {
            s.run(ROOM, READY, JOINED, "Admin /class stats Stu attended set 2", "Admin /class stats Stu score set 15");
            has(s.run("papi Stu %classroom_player_room%/%classroom_player_teacher%/%classroom_player_students%/%classroom_player_max_students%"),
                    "[papi] Lab/Tea/1/0");
            // A total of 15 over 2 classes is 7.5 of 10, read as 75.0.
            has(s.run("papi Stu %classroom_player_classes_attended% %classroom_player_average%"), "[papi] 2 75.0");
            has(s.run("papi Admin %classroom_room_Lab_state% %classroom_room_Lab_teacher% %classroom_room_Lab_students%"), "[papi] ready Tea 1");
            s.edit("language.yml", "Successfully changed the statistics!", "Saved, %classroom_player_classes_attended% classes.");
            // A placeholder in a language line is filled for the receiving player, here Admin,
            // whose count was just set to 4.
            has(s.run("Admin /class reload", "Admin /class stats Admin attended set 4"), "[Admin] Classroom > Saved, 4 classes.");
        }
    }

    @Test
    void eventsForOtherPlugins() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            StringBuilder fired = new StringBuilder();
            for (String event : new String[] {"RoomCreateEvent", "RoomDeleteEvent", "RoomStartEvent", "RoomTeachEvent", "RoomEndEvent",
                    "PlayerRoomJoinEvent", "PlayerRoomLeaveEvent", "PlayerGradeEvent"}) {
                // Each listener appends the event's name, so the final string records the firing
                // order.
                s.listen(event, e -> fired.append(e.getEventName()).append(' '));
            }
            s.edit("config.yml", "lesson-time: 300", "lesson-time: 0");
            s.run(ROOM, "Admin /class reload", READY, JOINED, BUSY);
            // The script grades Stu with 5, ends the lesson through slot 15 and deletes the room
            // through slot 22.
            s.run("Tea use", "Tea click 34", "Tea click 0", "Tea say 5", "Tea use", "Tea click 15", "Admin /rooms", "Admin click 0", "Admin click 22");
            // Grading removes the student, so a leave event comes just before the grade event.
            assertEquals("RoomCreateEvent RoomStartEvent PlayerRoomJoinEvent RoomTeachEvent PlayerRoomLeaveEvent PlayerGradeEvent "
                    + "RoomEndEvent RoomDeleteEvent ", fired.toString());
        }
    }

    @Test
    void customising() throws Exception {
        try (StandIn s = new StandIn(folder)) {
            // The edits rename the teacher panel, change the console command run on grading and
            // lower max-grades to 5.
            s.edit("menu.yml", "Teacher Panel", "Desk");
            s.edit("grades.yml", "broadcast [player] scored [grade] in his class!", "say [player] got [grade]/[max]");
            s.edit("config.yml", "max-grades: 10", "max-grades: 5");
            s.run(ROOM, "Admin /class reload");
            s.run(READY, JOINED, BUSY);
            has(s.run("Tea use"), "* Tea opened Desk");
            // The grade prompt uses the new maximum.
            has(s.run("Tea click 34", "Tea click 0"), "(max: 5)");
            // Grade 4 fills [player], [grade] and [max] in the command as Stu, 4 and 5.
            has(s.run("Tea say 4"), "[console ran] say Stu got 4/5", "You have been graded 4/5!");
        }
    }
}
