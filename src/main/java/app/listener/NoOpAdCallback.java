/*
 * Overrides b and e of P0.a_2 with empty bodies, ignoring both.
 */
package app.listener;

public final class NoOpAdCallback extends  P0.a_2{
	public NoOpAdCallback() {
		super();
	}

	@Override
	public final void b(P0.i_2 adError) {}

	@Override
	public final void e() {}
}
