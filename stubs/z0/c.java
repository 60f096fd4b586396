// Stand-in for the billing library's result (Play Billing can't be had here): response code and debug message.
package z0;

public final class c {
    public final int a;
    public final String c;

    public c(int responseCode, String debugMessage) {
        this.a = responseCode;
        this.c = debugMessage;
    }
}
