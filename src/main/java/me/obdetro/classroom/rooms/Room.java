/*
 * Holds one classroom's saved settings and its live lesson state, plus static lookups over the
 * shared RoomManager.rooms set. Name, spawn, teleportation, student limit and state are what
 * rooms.yml stores; teacher, students, assistants, permission flags, raised hands, hand-ins and
 * start time are lesson data that shutdown clears. The hub location and the answering set are
 * static and shared by every room. The lookups scan all rooms and return the first match or null.
 */
package me.obdetro.classroom.rooms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import me.obdetro.classroom.Classroom;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Room {

    /**
     * Null until setHubLocation is called.
     */
    private static Location hubLocation;

    /**
     * Players marked as answering, tracked across all rooms rather than per room.
     */
    private static final Set<Player> answering = new HashSet<>();

    /**
     * Sorts by name ignoring case, while fromKey matches names exactly.
     */
    public static final Comparator<Room> ROOM_COMPARATOR =
            (room1, room2) -> room1.getName().compareToIgnoreCase(room2.getName());

    private final String name;
    private Location spawn;

    private boolean teleport;
    private int maxStudents;

    /**
     * Milliseconds since the epoch when teaching began, or 0 when no lesson has begun; read by
     * canEnd.
     */
    private long startDate;
    private final Set<Player> players = new HashSet<>();
    private final Set<Player> assistants = new HashSet<>();
    /**
     * Null whenever the room has no lesson; set on start and cleared by shutdown.
     */
    @Nullable
    private Player teacher;

    private RoomState state;

    private boolean allowTalking;
    private boolean allowRaisingHand;
    private boolean allowMagic;
    /**
     * Insertion-ordered sets, so raised hands and hand-ins keep the order players acted in.
     */
    private final Set<Player> raisedHands = new LinkedHashSet<>();
    private final Set<Player> handedIn = new LinkedHashSet<>();
    private final List<ItemStack> itemsHandedIn = new ArrayList<>();

    public Room(String name, Location location) {
        // A room made this way has teleportation on and no student limit.
        this(name, location, true, 0);
    }

    public Room(String name, Location location, boolean teleport, int maxStudents) {
        this.name = name;
        this.spawn = location;
        this.teleport = teleport;
        this.maxStudents = maxStudents;

        this.startDate = 0L;
        this.teacher = null;
        // New rooms start DISABLED; shutdown later returns a room to ENABLED instead.
        this.state = RoomState.DISABLED;
        this.allowTalking = false;
        this.allowRaisingHand = false;
        this.allowMagic = false;
    }

    @NotNull
    public String getName() {
        return this.name;
    }

    @NotNull
    public Location getSpawn() {
        return this.spawn;
    }

    public void setSpawn(Location loc) {
        this.spawn = loc;
    }

    public boolean isTeleportation() {
        return this.teleport;
    }

    public void setTeleportation(boolean teleport) {
        this.teleport = teleport;
    }

    public int getMaxStudents() {
        return this.maxStudents;
    }

    public void setMaxStudents(int maxStudents) {
        this.maxStudents = maxStudents;
    }

    /**
     * Example: with a limit of 30, the 30th student makes this true; only players count, not
     * assistants.
     */
    public boolean hasMaxStudents() {
        // 0 means no limit.
        return this.maxStudents != 0 && this.players.size() >= this.maxStudents;
    }

    public long getDate() {
        return this.startDate;
    }

    public void setDate(long date) {
        this.startDate = date;
    }

    @NotNull
    public Set<Player> getPlayers() {
        // Read-only views: membership changes go through the add and remove methods, and the view
        // reflects them.
        return Collections.unmodifiableSet(this.players);
    }

    @NotNull
    public Set<Player> getAssistants() {
        return Collections.unmodifiableSet(this.assistants);
    }

    public void addPlayer(Player player) {
        this.players.add(player);
    }

    public void removePlayer(Player player) {
        this.players.remove(player);
    }

    public void addAssistant(Player player) {
        this.assistants.add(player);
    }

    public void removeAssistant(Player player) {
        this.assistants.remove(player);
    }

    @Nullable
    public Player getTeacher() {
        return this.teacher;
    }

    public void setTeacher(Player teacher) {
        this.teacher = teacher;
    }

    @NotNull
    public RoomState getState() {
        return this.state;
    }

    public void setState(RoomState state) {
        this.state = state;
    }

    public boolean isTalkingAllowed() {
        return this.allowTalking;
    }

    public void setTalkingAllowed(boolean allow) {
        this.allowTalking = allow;
    }

    public boolean isRaisingHandAllowed() {
        return this.allowRaisingHand;
    }

    public void setRaisingHandAllowed(boolean allow) {
        this.allowRaisingHand = allow;
    }

    public boolean isMagicAllowed() {
        return this.allowMagic;
    }

    public void setMagicAllowed(boolean allow) {
        this.allowMagic = allow;
    }

    @NotNull
    public Set<Player> getWhoRaisedHand() {
        // Unlike getPlayers, these getters return the live collections, so callers can change them
        // directly.
        return this.raisedHands;
    }

    @NotNull
    public Set<Player> getWhoHandedIn() {
        return this.handedIn;
    }

    @NotNull
    public List<ItemStack> getItemsHandedIn() {
        return this.itemsHandedIn;
    }

    public boolean canEnd() {
        // lesson-time is in seconds: 600 gives 600000 ms. With startDate 0 the elapsed time equals
        // the current epoch time, so the check passes.
        return (System.currentTimeMillis() - this.startDate) >= (Classroom.config.getLong("conditions.teaching.lesson-time") * 1000L);
    }

    public void shutdown() {
        // Resets only lesson data; name, spawn, teleportation and the student limit stay.
        this.startDate = 0L;
        this.players.clear();
        this.assistants.clear();
        this.teacher = null;
        // Ending puts the room back to ENABLED, whatever its state before the lesson.
        this.state = RoomState.ENABLED;
        this.allowTalking = false;
        this.allowRaisingHand = false;
        this.allowMagic = false;
        this.raisedHands.clear();
        this.handedIn.clear();
        this.itemsHandedIn.clear();
    }

    @Nullable
    public static Location getHubLocation() {
        return hubLocation;
    }

    public static void setHubLocation(Location hubLocation) {
        Room.hubLocation = hubLocation;
    }

    @NotNull
    public static Set<Player> getAnswering() {
        return Collections.unmodifiableSet(answering);
    }

    public static void addAnswering(Player player) {
        answering.add(player);
    }

    public static void removeAnswering(Player player) {
        answering.remove(player);
    }

    public static boolean isAnswering(Player player) {
        return answering.contains(player);
    }

    public static @Nullable Room fromPlayer(Player player) {
        // Matches a player listed as student or assistant; rooms are searched in HashSet order, so
        // a player in several rooms gets whichever comes first.
        return RoomManager.rooms.stream().filter(r -> r.getPlayers().contains(player) || r.getAssistants().contains(player)).findFirst().orElse(null);
    }

    public static @Nullable Room fromOnlyPlayer(Player player) {
        return RoomManager.rooms.stream().filter(r -> r.getPlayers().contains(player)).findFirst().orElse(null);
    }

    public static @Nullable Room fromAssistant(Player player) {
        return RoomManager.rooms.stream().filter(r -> r.getAssistants().contains(player)).findFirst().orElse(null);
    }

    public static @Nullable Room fromTeacher(Player teacher) {
        // The null check skips rooms without a teacher.
        return RoomManager.rooms.stream().filter(r -> r.getTeacher() != null && r.getTeacher().equals(teacher)).findFirst().orElse(null);
    }

    public static @Nullable Room fromKey(String key) {
        return RoomManager.rooms.stream().filter(r -> r.getName().equals(key)).findFirst().orElse(null);
    }

    /**
     * Teacher, students and assistants; a player listed in more than one role appears once.
     */
    public static Set<Player> getAllParticipants(Room room) {
        Set<Player> players = new HashSet<>();

        if (room.getTeacher() != null)
            players.add(room.getTeacher());

        players.addAll(room.getPlayers());
        players.addAll(room.getAssistants());

        return players;
    }

    /**
     * Students together with assistants, in a fresh set that later room changes do not affect.
     */
    public static Set<Player> getStudents(Room room) {
        Set<Player> players = new HashSet<>();

        players.addAll(room.getPlayers());
        players.addAll(room.getAssistants());

        return players;
    }

    public static Set<Player> getAllPlayers() {
        Set<Player> players = new HashSet<>();
        for (Room r : RoomManager.rooms)
            players.addAll(r.getPlayers());

        return players;
    }

    public static Set<Player> getAllAssistants() {
        Set<Player> players = new HashSet<>();
        for (Room r : RoomManager.rooms)
            players.addAll(r.getAssistants());

        return players;
    }

    public static Set<Player> getAllTeachers() {
        Set<Player> teachers = new HashSet<>();
        // Rooms with no teacher add null, so the result can contain null.
        for (Room r : RoomManager.rooms)
            teachers.add(r.getTeacher());

        return teachers;
    }

}
