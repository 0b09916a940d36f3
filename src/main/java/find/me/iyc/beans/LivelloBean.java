/*
 * A serializable level record: the picture base name, its difference rectangles, and the
 * completion flag, best time and date that the saved session keeps.
 */
package find.me.iyc.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * A level: the picture pair "nomeImmagine" + a.jpg / b.jpg and its differences.
 */
public class LivelloBean implements Serializable {
	/**
	 * A fixed id lets a saved session still deserialize after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String nomeImmagine;
	/**
	 * The parser fills this after construction through getListaPunti, which returns the list
	 * itself.
	 */
	private ArrayList<PuntoBean> listaPunti = new ArrayList<PuntoBean>();
	private boolean completed = false;
	// -1 means the level has no time record yet.
	private long timeRecord = -1;
	/**
	 * Null until set; the level list formats it only for completed levels that have a record.
	 */
	private Date dateCompleted;

	public LivelloBean(String nomeImmagine) {
		this.nomeImmagine = nomeImmagine;
	}

	public String getNomeImmagine() {
		return nomeImmagine;
	}
	public ArrayList<PuntoBean> getListaPunti() {
		return listaPunti;
	}
	public boolean isCompleted() {
		return completed;
	}
	public void setCompleted(boolean completed) {
		this.completed = completed;
	}
	public long getTimeRecord() {
		return timeRecord;
	}
	public void setTimeRecord(long timeRecord) {
		this.timeRecord = timeRecord;
	}
	public Date getDateCompleted() {
		return dateCompleted;
	}
	public void setDateCompleted(Date dateCompleted) {
		this.dateCompleted = dateCompleted;
	}
}
