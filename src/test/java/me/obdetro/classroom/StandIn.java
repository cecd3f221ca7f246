/*
 * Runs the plugin in a StandInServer on the test's own folder, feeds it console lines and returns
 * what it printed. The scenes bundle lines that tests repeat. restart() stops the server and
 * starts a new one on the same folder, keeping the old output in before so that log() still spans
 * everything. close() stops the server and fails the test if any logged line starts with
 * "[error]".
 */
package me.obdetro.classroom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

import standin.StandInServer;

/**
 * The plugin in the stand-in server on its own folder, driven by console lines as a person would.
 */
class StandIn implements AutoCloseable {
    /**
     * ROOM sets the hub (click 48), moves Admin to 10 64 10, creates the room "Lab", opens it and
     * enables it (click 23).
     */
    static final String[] ROOM = {"join Admin classroom.admin", "join Tea classroom.teacher", "join Stu classroom.player",
            "Admin /rooms", "Admin click 48", "Admin tp 10 64 10", "Admin click 49", "Admin say Lab",
            "Admin click 0", "Admin click 23", "Admin close"};
    /**
     * READY needs ROOM first: Tea opens room 0 and presses the start button at slot 16.
     */
    static final String[] READY = {"Tea /rooms", "Tea click 0", "Tea click 16", "Tea close"};
    /**
     * JOINED needs READY first: the running lesson is listed for Stu at slot 10.
     */
    static final String[] JOINED = {"Stu /lessons", "Stu click 10"};
    /**
     * BUSY needs READY. The tests accept hand-ins and grades only after it.
     */
    static final String[] BUSY = {"Tea use", "Tea click 15", "Tea close"};

    /**
     * These are plain substring checks, so a part may match anywhere in the output. The failure
     * message shows the whole output.
     */
    static void has(String out, String... parts) {
        for (String part : parts) assertTrue(out.contains(part), "expected \"" + part + "\" in:\n" + out);
    }

    static void hasNot(String out, String... parts) {
        for (String part : parts) assertFalse(out.contains(part), "unexpected \"" + part + "\" in:\n" + out);
    }

    private final File folder;
    private final Set<String> with;
    private StandInServer server;
    /**
     * Output of servers already stopped by restart(), so that log() covers every start.
     */
    private String before = "";

    StandIn(File folder, String... with) throws Exception {
        this.folder = folder;
        this.with = Set.of(with);
        start();
    }

    private void start() throws Exception {
        // The classes folder is found as the parent of plugin.yml. new File(URI) throws if that
        // resource sits inside a jar instead of a directory.
        File classes = new File(StandIn.class.getResource("/plugin.yml").toURI()).getParentFile();
        server = new StandInServer(folder, classes, with, System.out);
        server.start();
    }

    void restart() throws Exception {
        server.stop();
        // The log is read after stop() so shutdown output is kept. The newline keeps the last old
        // line apart from the first new one.
        before = log() + "\n";
        start();
    }

    /** Runs console lines, given one by one or as scenes (String[]); returns what was printed. */
    String run(Object... lines) {
        List<String> out = new ArrayList<>();
        for (Object line : lines) {
            // A String[] expands into its lines. Any other object is cast to String, so other
            // types throw ClassCastException.
            for (String one : line instanceof String[] ? (String[]) line : new String[] {(String) line}) out.addAll(server.run(one));
        }
        return String.join("\n", out) + "\n";
    }

    /** Everything printed since the first start. */
    String log() {
        return before + String.join("\n", server.log());
    }

    File file(String name) {
        return new File(folder, "plugins/Classroom/" + name);
    }

    String read(String name) throws IOException {
        return Files.readString(file(name).toPath(), StandardCharsets.UTF_8);
    }

    /** Replaces text in a file of the plugin's folder, as a server owner edits it. */
    void edit(String name, String from, String to) throws IOException {
        String text = read(name);
        // The edit fails loudly if the expected default text is missing, so it never silently
        // leaves the file unchanged.
        assertEquals(true, text.contains(from), name + " holds " + from);
        Files.writeString(file(name).toPath(), text.replace(from, to), StandardCharsets.UTF_8);
    }

    /** Listens to one of the plugin's events, as another plugin would. */
    void listen(String event, Consumer<Event> handler) throws Exception {
        Plugin plugin = Bukkit.getPluginManager().getPlugin("Classroom");
        // The class is loaded through the plugin's own class loader, so it is the same class the
        // plugin fires. Only the current server's plugin is used, so listeners must be added again
        // after restart().
        Class<? extends Event> type = plugin.getClass().getClassLoader().loadClass("me.obdetro.classroom.events." + event).asSubclass(Event.class);
        // The empty Listener serves only as an owner. The executor hands every event of that type
        // to handler.
        Bukkit.getPluginManager().registerEvent(type, new Listener() {}, EventPriority.NORMAL, (listener, e) -> handler.accept(e), plugin);
    }

    /** No listener, command or task of the plugin threw. */
    @Override
    public void close() {
        server.stop();
        // Any line starting with "[error]", including those logged while stopping, fails the test.
        assertEquals(List.of(), server.log().stream().filter(line -> line.startsWith("[error]")).toList());
    }
}
