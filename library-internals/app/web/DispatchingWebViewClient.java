// Library code that the shrinker had merged into app/web/DispatchingWebViewClient.java; taken out of that class
// (nothing in the app reaches it) and kept here, out of the build. Line numbers are the first commit's.

// lines 219-237
            return;
        }
        AdLoaderHolder adHolder = (AdLoaderHolder) this.target;
        AdListenerClient listener = adHolder.adListener;
        if (listener != null) {
            try {
                listener.onAdLoadError(mf.O(1, null, null));
            } catch (RemoteException e) {
                H9.v("#007 Could not call remote method.", e);
            }
        }
        AdListenerClient failureListener = adHolder.adListener;
        if (failureListener != null) {
            try {
                failureListener.onAdFailedToLoad(0);
            } catch (RemoteException e) {
                H9.v("#007 Could not call remote method.", e);
            }
        }

// lines 699-793
            case 0: {
                AdLoaderHolder adHolder = (AdLoaderHolder) this.target;
                if (url.startsWith(adHolder.getBaseUrl())) {
                    return false;
                }
                // Each gmsg failure notifies both listener callbacks with matching codes (3 here;
                // 1 and 0 for scriptLoadFailed and for page errors) and then sets the height to 0.
                // Each remote call has its own try, so one failing call does not skip the other.
                if (url.startsWith("gmsg://noAdLoaded")) {
                    AdListenerClient listener = adHolder.adListener;
                    if (listener != null) {
                        try {
                            listener.onAdLoadError(mf.O(3, null, null));
                        } catch (RemoteException e) {
                            H9.v("#007 Could not call remote method.", e);
                        }
                    }
                    AdListenerClient failureListener = adHolder.adListener;
                    if (failureListener != null) {
                        try {
                            failureListener.onAdFailedToLoad(3);
                        } catch (RemoteException e) {
                            H9.v("#007 Could not call remote method.", e);
                        }
                    }
                    adHolder.setAdHeight(0);
                } else if (url.startsWith("gmsg://scriptLoadFailed")) {
                    AdListenerClient listener = adHolder.adListener;
                    if (listener != null) {
                        try {
                            listener.onAdLoadError(mf.O(1, null, null));
                        } catch (RemoteException e) {
                            H9.v("#007 Could not call remote method.", e);
                        }
                    }
                    AdListenerClient failureListener = adHolder.adListener;
                    if (failureListener != null) {
                        try {
                            failureListener.onAdFailedToLoad(0);
                        } catch (RemoteException e) {
                            H9.v("#007 Could not call remote method.", e);
                        }
                    }
                    adHolder.setAdHeight(0);
                } else if (url.startsWith("gmsg://adResized")) {
                    AdListenerClient listener = adHolder.adListener;
                    if (listener != null) {
                        try {
                            listener.onAdResized();
                        } catch (RemoteException e) {
                            H9.v("#007 Could not call remote method.", e);
                        }
                    }
                    // A missing, empty or non-numeric height leaves height at 0, which sets the
                    // same height as the failure messages above. A numeric value is passed through
                    // fc.m with the context before use.
                    String heightParameter = Uri.parse(url).getQueryParameter("height");
                    int height = 0;
                    if (!TextUtils.isEmpty(heightParameter)) {
                        try {
                            fc util = AdClientRegistry.instance.util;
                            height = fc.m(adHolder.context, Integer.parseInt(heightParameter));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    adHolder.setAdHeight(height);
                } else if (!url.startsWith("gmsg://")) {
                    AdListenerClient listener = adHolder.adListener;
                    if (listener != null) {
                        try {
                            listener.onAdClicked();
                            // This call shares one try with onAdClicked, so if that remote call
                            // throws, onAdLeftApplication is skipped.
                            adHolder.adListener.onAdLeftApplication();
                        } catch (RemoteException e) {
                            H9.v("#007 Could not call remote method.", e);
                        }
                    }
                    if (adHolder.urlProcessor != null) {
                        Uri uri = Uri.parse(url);
                        try {
                            // If processing throws g3, the unprocessed uri is kept and the click
                            // still opens the original URL.
                            uri = adHolder.urlProcessor.a(uri, adHolder.context, null, null);
                        } catch (g3 e) {
                            H9.u("Unable to process ad data", e);
                        }
                        url = uri.toString();
                    }
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    adHolder.context.startActivity(intent);
                }
                return true;
            }
