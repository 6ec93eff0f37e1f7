package com.lanravo;

import java.util.Random;
import java.util.zip.CRC32;

/**
 * Provides a {@link Random} seeded from a hash of the tournament ID, so that the same tournament
 * yields the same pseudorandom sequence.
 */
public final class RandomSource {

    private static long seed;

    /**
     * The CRC32, seed and Random are shared statics; calls from more than one thread are not
     * synchronized.
     */
    private static CRC32 crc = new CRC32();

    private static Random random;

    /**
     * Provides a {@link Random} seeded by the last known tournament ID.
     * 
     * @return the shared {@link Random}
     */
    public static Random getRandom() {
        if (random == null) {
            // If seedFrom has not run yet, the seed is 0.
            random = new Random(seed);
        }
        return random;
    }

    /**
     * Seeds the {@link Random} with the CRC32 hash of the tournament's ID.
     * 
     * @param tournament the {@link CurrentTournament} to hash
     */
    public static void seedFrom(CurrentTournament tournament) {
        int tournamentId = tournament.tournamentId;
        crc.reset();
        // update(int) hashes only the low 8 bits of the id, so ids that differ by a multiple of
        // 256 give the same seed.
        crc.update(tournamentId);
        seed = crc.getValue();
        if (random != null) {
            // Reseeding the existing Random restarts its sequence, so callers holding it also see
            // the new seed.
            random.setSeed(seed);
        }
    }
}
