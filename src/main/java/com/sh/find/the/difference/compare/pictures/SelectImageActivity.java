/*
 * Lists the levels of the package named in the launching intent's "dati" bundle, taken from the
 * session held by the application object. A tap starts GameActivity with the package name and the
 * row index. Each row shows a downsampled preview from that package's assets and, for a completed
 * level with a record, the formatted time and date. listaLivelli is the package's own list, not a
 * copy, so refresh() only has to redraw to show changed records.
 */
package com.sh.find.the.difference.compare.pictures;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import find.me.iyc.beans.ImagePackage;
import find.me.iyc.beans.LivelloBean;
import find.me.iyc.common.Utility;

import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;

/**
 * Arcade mode: the levels of one package with their time records; a tap plays that level.
 */
public class SelectImageActivity extends Activity {

	/** The running selection, refreshed and closed by GameActivity. */
	public static SelectImageActivity istanza;

	String packageName;
	/**
	 * Stays this empty list when no package in the session has the requested name, so the screen
	 * shows no rows.
	 */
	ArrayList<LivelloBean> listaLivelli = new ArrayList<LivelloBean>();
	BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		istanza = this;
		// getBundleExtra gives null when the intent has no "dati" bundle, which makes this line
		// throw.
		packageName = getIntent().getBundleExtra("dati").getString("packageName");
		// The loop does not stop at a match, so if two packages share the name the last one wins.
		for (ImagePackage imgPackage : ((Differenze) getApplicationContext()).getLivelliCompletati().getListaPackage())
			if (imgPackage.getPackageName().equals(packageName))
				listaLivelli = imgPackage.getListaLivelli();

		// requestWindowFeature has to come before setContentView, which is why the window setup
		// follows the data lookup here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.select_image);

		adapter = new BaseAdapter() {
			public int getCount() {
				return listaLivelli.size();
			}
			public Object getItem(int position) {
				return listaLivelli.get(position);
			}
			public long getItemId(int position) {
				return position;
			}
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row keeps its old texts, so both branches below must set every text
				// view.
				View item = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.gallery_image, parent, false);
				LivelloBean livello = listaLivelli.get(position);
				mostraAnteprima((ImageView) item.findViewById(R.id.gallery_image), livello);
				((TextView) item.findViewById(R.id.txtDescizione)).setText(getString(R.string.level) + " " + (position + 1));
				TextView txtRecord = (TextView) item.findViewById(R.id.txtRecord);
				TextView txtRecordData = (TextView) item.findViewById(R.id.txtRecordData);
				// Both conditions are needed: a level can be completed yet still hold -1, meaning
				// no time record, and then shows blank texts.
				if (livello.isCompleted() && livello.getTimeRecord() != -1) {
					txtRecord.setText(getString(R.string.timerecord) + " " + Utility.formattaTempoTrascorso(livello.getTimeRecord()));
					txtRecordData.setText(DateFormat.getDateInstance().format(livello.getDateCompleted()));
				} else {
					// Clears texts that a recycled row may still show for another level.
					txtRecord.setText("");
					txtRecordData.setText("");
				}
				return item;
			}
		};
		ListView imageGallery = (ListView) findViewById(R.id.imageGallery);
		imageGallery.setAdapter(adapter);
		imageGallery.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SelectImageActivity.this, GameActivity.class);
				Bundle b = new Bundle();
				b.putString("packageName", packageName);
				// The 0-based index is sent, while the row label shows position + 1.
				b.putInt("numLivelloCorrente", position);
				intent.putExtra("dati", b);
				startActivity(intent);
			}
		});
	}

	/** A small copy of the level's first picture. */
	private void mostraAnteprima(ImageView view, LivelloBean livello) {
		try {
			// The preview is the level's first picture, "<nomeImmagine>a.jpg", read from the
			// assets of the package being listed.
			InputStream in = getPackageManager().getResourcesForApplication(packageName).getAssets().open(livello.getNomeImmagine() + "a.jpg");
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of the width and height: a 600 by 360 picture becomes 150 by
			// 90, one sixteenth of the pixels.
			options.inSampleSize = 4;
			view.setImageBitmap(BitmapFactory.decodeStream(in, null, options));
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Shows the records after a level was completed. */
	public void refresh() {
		// Rebuilds the rows from the same shared list, so changes to its LivelloBean entries
		// appear without reloading anything.
		adapter.notifyDataSetChanged();
	}
}
