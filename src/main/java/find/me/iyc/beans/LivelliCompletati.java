package find.me.iyc.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The player's session: every package with its levels, completions and records.
 */
public class LivelliCompletati implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Returned as is. Callers change packages in place, and Utility.salvaSessione saves the whole
	 * list.
	 */
	private ArrayList<ImagePackage> listaPackage = new ArrayList<ImagePackage>();

	public ArrayList<ImagePackage> getListaPackage() {
		return listaPackage;
	}
}
