package ru.calvofen.bynumber.numcolo.view.explosion;

/**
 * Tunes the explosion to the speed of the device. The time the area map took to build is the
 * measure: a slow build means a slow device, which gets fewer particles.
 */
public class ExplosionHelper {

    /**
     * Particles per side of the exploded view; ExplosionField reads it.
     */
    public static int particleGrid = 15;

    public static void start(float mapBuildTime) {
        if (mapBuildTime > 500) {
            particleGrid = 8;
        } else if (mapBuildTime > 200) {
            particleGrid = 11;
        } else {
            particleGrid = 15;
        }
    }
}
