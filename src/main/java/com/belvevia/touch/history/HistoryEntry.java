package com.belvevia.touch.history;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * One history row: the word, its translation, the picture file, the thumbnail and the highlight.
 */
public class HistoryEntry {
	public int id;
	public String value;
	public String translate;
	/**
	 * The file showHistoryEntry decodes into the full picture; bitmap holds only the thumbnail.
	 */
	public String picturePath;
	public Bitmap bitmap;
	/**
	 * Set again as the highlight when the entry is reopened from the history.
	 */
	public Rect rect;
	public String toFlag;
	public String fromFlag;
	public String result;

	HistoryEntry(int id, String value, String translate, String picturePath, Bitmap bitmap, Rect rect,
			String toFlag, String fromFlag, String result) {
		this.id = id;
		this.value = value;
		this.translate = translate;
		this.picturePath = picturePath;
		this.bitmap = bitmap;
		this.rect = rect;
		this.toFlag = toFlag;
		this.fromFlag = fromFlag;
		this.result = result;
	}
}
