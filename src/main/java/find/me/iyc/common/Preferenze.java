/*
 * Holds the sound setting, on by default, that Utility loads and saves.
 */
package find.me.iyc.common;

public class Preferenze {

	private boolean soundON = true;

	public boolean isSoundON() {
		return soundON;
	}
	public void setSoundON(boolean soundON) {
		this.soundON = soundON;
	}
}
