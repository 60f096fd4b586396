/*
 * Inherits every WebChromeClient callback unchanged; HelpTopicsFragment installs a new instance on
 * its WebView.
 */
package app.help;

import android.webkit.WebChromeClient;

public final class HelpChromeClient extends WebChromeClient {}
