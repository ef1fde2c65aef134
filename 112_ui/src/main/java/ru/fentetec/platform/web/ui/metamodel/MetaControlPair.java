/*
 * Collects the two controls of one pair: a plain control becomes master and replaces any earlier
 * master, while DEPEND and GRIDCOL controls only fill empty slots.
 */
package ru.fentetec.platform.web.ui.metamodel;

public class MetaControlPair {

	private MetaControl master;
	private MetaControl slave;

	public MetaControlPair() {
		master = null;
		slave = null;
	}

	public void addControl(MetaControl control) {
		switch (control.getType()) {
		// A first grid column added to an empty pair ends up as both master and slave.
		case GRIDCOL:
			if (master == null) {
				master = control;
			}
			// falls through: a grid column may also fill the slave slot
		case DEPEND:
			if (slave == null) {
				slave = control;
			}
			break;
		default:
			master = control;
			break;
		}
	}

	public MetaControl getMasterControl() {
		return master;
	}

	public MetaControl getSlaveControl() {
		return slave;
	}

}
