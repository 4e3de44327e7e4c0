/*
 * Matches played sounds to recorded players. Every instance registers in one static list and
 * shares one static tick counter. `tickAll` advances the counter and drops expired records.
 * `record` stores a player under its UUID with an expiry tick. `soundPlayed` offers each sound to
 * every attributor. There, a sound that passes the filter and is not intercepted goes to the
 * nearest live candidate within the radius. That candidate's record is then cut short and
 * `onAttributed` is called with it.
 */
package main.walksy.lib.api.sound;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_638;
import net.minecraft.class_6880;

import org.jetbrains.annotations.Nullable;

/**
 * Gives a played sound to the player who most likely caused it. Callers record candidate players with some
 * data; a matching sound within the radius is attributed to the nearest recorded candidate that passes the
 * filter. A record lives for {@code expireAfterTicks} client ticks; once attributed it stays live through
 * the next tick only.
 */
public final class SoundAttributor<T> {
    /**
     * Shared by all attributors; `register` adds to it, and `tickAll` and `soundPlayed` walk it.
     */
    private static final List<SoundAttributor<?>> REGISTERED = new ArrayList<>();
    /**
     * Client tick count, advanced only by `tickAll`.
     */
    private static int tick;

    private final Predicate<class_6880<class_3414>> sounds;
    private final double radius;
    private final int expireAfterTicks;
    private final BiPredicate<class_1657, T> candidateFilter;
    private final @Nullable Predicate<SoundHeard> intercept;
    private final Consumer<Attribution<T>> onAttributed;
    private final Map<UUID, Recorded<T>> records = new HashMap<>();

    /**
     * `expiresAt` is an absolute tick; a record is live while `expiresAt > tick`.
     */
    private record Recorded<T>(class_1657 player, T data, int expiresAt) {}

    private SoundAttributor(Builder<T> builder) {
        this.sounds = builder.sounds;
        this.radius = builder.radius;
        this.expireAfterTicks = builder.expireAfterTicks;
        this.candidateFilter = builder.candidateFilter;
        this.intercept = builder.intercept;
        this.onAttributed = builder.onAttributed;
    }

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    public void record(class_1657 player, T data) {
        // Keying by UUID means a new record for the same player replaces the old data and expiry.
        // At tick 100 with `expireAfterTicks` 20, `expiresAt` is 120: the record is live through
        // tick 119 and purged when `tickAll` reaches 120.
        records.put(player.method_5667(), new Recorded<>(player, data, tick + expireAfterTicks));
    }

    public boolean isRecorded(class_1657 player) {
        Recorded<T> recorded = records.get(player.method_5667());
        return recorded != null && recorded.expiresAt() > tick;
    }

    /** Ages every attributor's records by one client tick. */
    public static void tickAll() {
        tick++;
        // The counter rises before the purge, so a record expiring at 120 goes on the call that
        // makes `tick` 120.
        for (SoundAttributor<?> attributor : REGISTERED) attributor.records.values().removeIf(r -> r.expiresAt() <= tick);
    }

    /** Offers a played sound to every registered attributor. */
    public static void soundPlayed(class_6880<class_3414> sound, class_243 position) {
        // Iterates a copy, so a callback that registers an attributor during `hear` does not
        // change the list being walked.
        for (SoundAttributor<?> attributor : List.copyOf(REGISTERED)) attributor.hear(sound, position);
    }

    private void hear(class_6880<class_3414> sound, class_243 position) {
        if (!sounds.test(sound)) return;
        // A true result from `intercept` ends handling: nothing is attributed and the records stay
        // as they were.
        if (intercept != null && intercept.test(new SoundHeard(position))) return;
        Recorded<T> nearest = null;
        // Squared distances avoid a square root. A radius of 4 gives a bound of 16, so a candidate
        // 3 blocks away (9) qualifies. The default radius of 0 admits only a distance of exactly
        // 0.
        double nearestSq = radius * radius;
        for (Recorded<T> recorded : records.values()) {
            if (recorded.expiresAt() <= tick || !candidateFilter.test(recorded.player(), recorded.data())) continue;
            double distanceSq = recorded.player().method_73189().method_1025(position);
            // Using `<=` admits a candidate exactly at the radius. Among equal distances, the one
            // met later in the HashMap's unspecified order wins.
            if (distanceSq <= nearestSq) {
                nearest = recorded;
                nearestSq = distanceSq;
            }
        }
        if (nearest == null) return;
        // An expiry of `tick + 1` keeps the winner live for further sounds in the current tick;
        // the next `tickAll` removes it.
        records.put(nearest.player().method_5667(), new Recorded<>(nearest.player(), nearest.data(), tick + 1));
        // `distanceSq` is the squared distance from the winner to the sound.
        onAttributed.accept(new Attribution<>(nearest.player(), nearest.data(), nearestSq, position));
    }

    /** A matching sound, offered to {@code intercept} before it is attributed. */
    public static final class SoundHeard {
        private final class_243 position;

        private SoundHeard(class_243 position) {
            this.position = position;
        }

        /**
         * Scans every player in the client level, recorded or not, with no radius. The strict `<`
         * keeps the first of equal distances. Returns null with no level or no match.
         */
        public @Nullable class_1657 nearestPlayer(Predicate<class_1657> filter) {
            class_638 level = class_310.method_1551().field_1687;
            if (level == null) return null;
            class_1657 nearest = null;
            double nearestSq = Double.MAX_VALUE;
            for (class_1657 player : level.method_18456()) {
                double distanceSq = player.method_73189().method_1025(position);
                if (filter.test(player) && distanceSq < nearestSq) {
                    nearest = player;
                    nearestSq = distanceSq;
                }
            }
            return nearest;
        }
    }

    public record Attribution<T>(class_1657 player, T data, double distanceSq, class_243 soundPosition) {}

    public static final class Builder<T> {
        /**
         * By default every sound and every candidate pass, and the callback does nothing. Radius
         * and expiry default to 0; with expiry 0 a record's `expiresAt` equals the current tick,
         * so it is never live.
         */
        private Predicate<class_6880<class_3414>> sounds = sound -> true;
        private double radius;
        private int expireAfterTicks;
        private BiPredicate<class_1657, T> candidateFilter = (player, data) -> true;
        private @Nullable Predicate<SoundHeard> intercept;
        private Consumer<Attribution<T>> onAttributed = attribution -> { };

        public Builder<T> sounds(Predicate<class_6880<class_3414>> sounds) {
            this.sounds = sounds;
            return this;
        }

        public Builder<T> radius(double radius) {
            this.radius = radius;
            return this;
        }

        public Builder<T> expireAfterTicks(int ticks) {
            this.expireAfterTicks = ticks;
            return this;
        }

        public Builder<T> candidateFilter(BiPredicate<class_1657, T> filter) {
            this.candidateFilter = filter;
            return this;
        }

        /** Runs before attribution; a true result consumes the sound. */
        public Builder<T> intercept(Predicate<SoundHeard> intercept) {
            this.intercept = intercept;
            return this;
        }

        public Builder<T> onAttributed(Consumer<Attribution<T>> onAttributed) {
            this.onAttributed = onAttributed;
            return this;
        }

        public SoundAttributor<T> register() {
            SoundAttributor<T> attributor = new SoundAttributor<>(this);
            // Joining `REGISTERED` is what lets `tickAll` and `soundPlayed` reach this attributor.
            REGISTERED.add(attributor);
            return attributor;
        }
    }
}
