// Stand-in for the ad SDK's request configuration (the ad SDK can't be had here): an empty object.
package P0;

public final class l_2 {
}
