// Stand-in for the ad SDK's remote interstitial client (the ad SDK can't be had here): never used, since no ad loads.
package V0;

import android.os.RemoteException;

public interface J_2 {
    void P0(s_2 callback) throws RemoteException;
}
