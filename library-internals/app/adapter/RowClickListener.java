// Library code that the shrinker had merged into app/adapter/RowClickListener.java; taken out of that class
// (nothing in the app reaches it) and kept here, out of the build. Line numbers are the first commit's.

// lines 83-92
            default:
                WrapperAdapter wrapper = (WrapperAdapter) this.adapter;
                // Acts only when a click listener is set and position lies within the delegate's
                // count.
                if (wrapper.clickListener != null && this.position < wrapper.delegate.getCount()) {
                    wrapper.delegate.getHeaderId(this.position);
                    ((HeaderListView) wrapper.clickListener.listView).getClass();
                    throw null;
                }
                return;
