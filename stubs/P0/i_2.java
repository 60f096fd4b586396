// Stand-in for the ad SDK's load error (the ad SDK can't be had here): "no fill".
package P0;

public final class i_2 {
}
