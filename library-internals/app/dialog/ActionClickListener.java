// Library code that the shrinker had merged into app/dialog/ActionClickListener.java; taken out of that class
// (nothing in the app reaches it) and kept here, out of the build. Line numbers are the first commit's.

// lines 84-94
            // Keeps the tapped item index so a later positive-button handler can read which choice
            // was made.
            case 0:
                ((AtomicInteger) this.target).set(which);
                return;
            case 1:
                ((GestureDialog) this.target).close();
                return;
            case 2:
                ServiceRegistry.instance.uriLauncher.open(((SupportHolder) this.target).context, Uri.parse("https://support.google.com/dfp_premium/answer/7160685#push"));
                return;
