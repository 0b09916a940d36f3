package find.me.iyc.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A package of levels, whose pictures and level file are the assets of packageName.
 */
public class ImagePackage implements Serializable {
	/**
	 * Kept fixed so a saved session still loads after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String packageName;
	/**
	 * The getter hands out this list itself, so callers change the session's levels in place.
	 */
	private ArrayList<LivelloBean> listaLivelli = new ArrayList<LivelloBean>();
	// best score reached in this package
	private int record = 0;

	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public ArrayList<LivelloBean> getListaLivelli() {
		return listaLivelli;
	}
	public void setListaLivelli(ArrayList<LivelloBean> listaLivelli) {
		this.listaLivelli = listaLivelli;
	}
	public int getRecord() {
		return record;
	}
	public void setRecord(int record) {
		this.record = record;
	}
}
