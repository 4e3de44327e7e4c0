/*
 * Holds only a player list, filled through method_18456.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Minecraft's client level: the players in it.
 */
public class class_638 {
    private final List<class_1657> players = new ArrayList<>();

    public List<class_1657> method_18456() {
        return players;
    }

    public class_1657 method_18470(UUID id) {
        for (class_1657 player : players) {
            if (player.method_5667().equals(id)) return player;
        }
        return null;
    }
}
