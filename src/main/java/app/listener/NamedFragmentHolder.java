/*
 * Pairs a fixed tag with a fragment reference that stays null until assigned.
 */
package app.listener;

import androidx.fragment.app.Fragment;

public final class NamedFragmentHolder {
	public final String tag;
	public Fragment fragment;
	
	public NamedFragmentHolder(String tag) {
		super();
		this.tag = tag;
	}
}
