package app.listener;

import androidx.fragment.app.o_2;

/**
 * Pairs a fixed tab name with a fragment that can be set or replaced later.
 */
public final class NamedFragmentHolder {
	public final String name;
	public o_2 fragment;
	
	public NamedFragmentHolder(String name) {
		super();
		this.name = name;
	}
}
