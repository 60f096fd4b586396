/*
 * Interface for anything that can supply a ResultData through getResult.
 */
package parcel;

import result.ResultData;

public interface Provider {
    ResultData getResult();
}
