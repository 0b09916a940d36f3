package find.me.iyc.beans;

import java.io.Serializable;

/**
 * One difference of a level: a rectangle in the coordinates of the reference picture
 * (Costanti.DIMENSIONE_IMMAGINE_X by DIMENSIONE_IMMAGINE_Y).
 */
public class PuntoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int x;
	private int y;
	private int width;
	private int height;
	/**
	 * Not transient, so found differences are saved with the session.
	 */
	private boolean selezionato = false;

	/**
	 * For example, x 300 with width 60 on the 600-wide picture starts at half its width and covers
	 * a tenth of it.
	 */
	public PuntoBean(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX() {
		return x;
	}
	public int getY() {
		return y;
	}
	public int getWidth() {
		return width;
	}
	public int getHeight() {
		return height;
	}
	public boolean isSelezionato() {
		return selezionato;
	}
	public void setSelezionato(boolean selezionato) {
		this.selezionato = selezionato;
	}
}
