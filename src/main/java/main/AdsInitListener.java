package main;

/**
 * Handed to the ads initialization in MainActivity; it has nothing to do when initialization completes.
 */
public final class AdsInitListener {
}
