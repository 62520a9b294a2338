/*
 * Finds the word under a touch point in a bitmap with Tesseract OCR on a background thread.
 * startRecognition stores the bitmap, point, language, base scale and handler, then starts the
 * thread. run calls recognizeAt, which tries five crop scales through recognizeAtScale and keeps
 * the most confident result. Each recognizeAtScale call overwrites the shared fields words,
 * charBoxes, selectedIndex and utf8Text. getLineText, getSelectedCharIndex, getResultLocation and
 * findTextBounds read those fields afterwards. run then posts an OcrResultPoster to the handler,
 * which passes the word, line text and offset to onRecognized unless cancel was called.
 */
package com.belvevia.touch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;

import com.googlecode.leptonica.android.Pixa;
import com.googlecode.tesseract.android.ResultIterator;
import com.googlecode.tesseract.android.TessBaseAPI;

import java.util.ArrayList;

public class OcrThread extends Thread
{
    private final static String LOG_TAG = "OCR"; 

	/**
	 * Words of the line that held the most confident word, in the order recognizeAtScale built
	 * them; their boxes are in full-bitmap coordinates.
	 */
	public ArrayList words = new ArrayList();
	/**
	 * Character boxes of the line that gave the selected word; while recognizeAtScale runs, it
	 * temporarily holds the boxes of the line being processed.
	 */
	ArrayList charBoxes = new ArrayList();
	/**
	 * Set by cancel and checked only by OcrResultPoster, so recognition itself still runs to the
	 * end.
	 */
	boolean cancelled = false;
	Bitmap bitmap;
	/**
	 * Starts as the touch point; recognizeAt moves it to the center of the best word box found so
	 * far.
	 */
	int centerY;
	String language;
	/**
	 * Offset of the selected word within resultText, computed in run from charCount.
	 */
	int textOffset;
	Handler handler;
	String resultText;
	/**
	 * Raw OCR text of the line processed last, which need not be the line that gave the result; it
	 * is set to empty when OCR throws or returns null.
	 */
	String utf8Text;
	int centerX;
	/**
	 * Index into words of the chosen word, starting at 255; getSelectedCharIndex reuses it as an
	 * index into charBoxes.
	 */
	public int selectedIndex = 255;
	/**
	 * Running total added to by getLineText; nothing resets it, so each call adds to the previous
	 * value.
	 */
	int charCount = 0;
    /**
     * Set for the Japanese, Korean and Chinese codes, whose results are located character by
     * character instead of by space-separated words.
     */
    boolean spacelessScript = false;
	/**
	 * Base crop scale; recognizeAt multiplies it by 1 through 5.
	 */
	float scale = 1.0F;

	OcrThread()
	{
	}
	
	 /**
	  * Draws the source into a new ARGB_8888 bitmap through a zero-saturation color matrix, giving
	  * a gray copy and leaving the source unchanged.
	  */
	 public static Bitmap desaturate(Bitmap src)
	    {
	        Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
	                Bitmap.Config.ARGB_8888);

	        Canvas c = new Canvas(dest);
	        Paint paint = new Paint();
	        ColorMatrix cm = new ColorMatrix();
	        cm.setSaturation(0);
	        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
	        paint.setColorFilter(f);
	        c.drawBitmap(src, 0, 0, paint);

	        return dest;
	    }
	    
	    
	/**
	 * Sharpens a bitmap
	 * @param src
	 * @param weight centre weight of the sharpening kernel
	 */
    public static Bitmap sharpen(Bitmap src, double weight)
    {
        // The four neighbors get -2 each and the center gets weight, so the kernel sums to weight
        // minus 8 (4 for a weight of 12), the value given as scale below.
        double[][] SharpConfig = new double[][] { { 0, -2, 0 }, { -2, weight, -2 }, { 0, -2, 0 } };
        
        ConvolutionFilter convMatrix = new ConvolutionFilter(3);
        convMatrix.setKernel(SharpConfig);
        convMatrix.scale = weight - 8;
        return ConvolutionFilter.apply_native_convolution(src, convMatrix);
	    }
	    
	/**
	 * Tries crop scales of base times 1 through 5 (1, 2, 3, 4, 5 for a base of 1) and returns at
	 * once when one gives a word above 80 confidence. Otherwise it reruns the most confident
	 * scale, because each recognizeAtScale call overwrites words, charBoxes and selectedIndex, and
	 * those fields must end up describing the returned word. When every scale returns null,
	 * bestIndex stays 0 and the first scale is run again.
	 */
	private OcrWord recognizeAt(Bitmap bitmap,int x,int y,String language)
	{
	    OcrWord result[] = new OcrWord[5];
	    float scales[] = new float[5];
	    
	    int bestIndex = 0;
	    float bestConfidence = 0;
	    DebugLog.warn(LOG_TAG, "width:"+bitmap.getWidth()+" height:"+bitmap.getHeight()+" x="+x+" y="+y);
	    for(int i=0;i<5;i++)
	    {
	        scales[i] = this.scale*(i+1);
	        result[i] = recognizeAtScale(bitmap,x,y,language,scales[i]);
	        if(result[i]!=null) {
	            if(result[i].confidence>80){
	                return result[i];
	            }
	            if(result[i].confidence > bestConfidence)
	            {
	                bestConfidence = result[i].confidence;
	                // Keeps the best word's center, which getSelectedCharIndex later compares char
	                // boxes against.
	                centerX = (result[i].box.left+result[i].box.right)/2;
	                centerY = (result[i].box.bottom+result[i].box.top)/2;
	                bestIndex = i;
	            }
	            
	        }
	    }
	    return this.recognizeAtScale(bitmap,x,y,language, scales[bestIndex]);
	}

    
	/**
	 * Slides a two-character window over the text and writes each character from itself and the
	 * one after it. Hebrew final letters not followed by a comma or period become other letters, a
	 * backtick becomes yod, and punctuation is dropped. The last character is appended after the
	 * loop unless it is '!', ',' or '.'. Example: for 'ab.', a and b are kept, the period becomes
	 * a zero char, and trim removes that char, giving 'ab'. The word is changed in place and also
	 * returned.
	 */
	private OcrWord correctHebrewText(OcrWord word)
	{
		
		char[] replaced = new char[256];
		int rindex = 0;
		char[] characters = new char[2];
		// A one-letter text skips the loop, so its only letter is placed where the last character
		// is read.
		if (word.text.length() == 1)
			characters[1] = word.text.charAt(0);
		for (int i = 0; i < word.text.length() - 1; i++)
		{
			word.text.getChars(i, i + 2, characters, 0);
			if (characters[0] == 0x05DF && (characters[1] != ',' && characters[1] != '.'))
			{
				replaced[rindex++] = 0x05D5; // final nun inside a word -> vav
			} else if (characters[0] == 0x05DD && (characters[1] != ',' && characters[1] != '.'))
			{
				replaced[rindex++] = 0x05E0; // final mem inside a word -> nun + vav
				replaced[rindex++] = 0x05D5;
			} else if ((characters[0] == 0x05da || characters[0] == 0x05e3)
					&& (characters[1] != ',' && characters[1] != '.'))
			{
				replaced[rindex++] = 0x05E8; // final kaf or final pe inside a word -> resh
			} else if (characters[0] == 0x0060) // tick for yud
			{
				
				replaced[rindex++] = 0x05D9; // yod
				
			} else if (!isPunctuation(characters[0]))
			{
				
				replaced[rindex++] = characters[0];
				
			}
		}

		char [] resTmp = new char[rindex + 1];
		System.arraycopy(replaced, 0, resTmp, 0, rindex);

		// For an empty text, characters keeps its initial zeros and the text becomes just its trim.
		if (characters[1] == '!' || characters[1] == ',' || characters[1] == '.')
			resTmp[rindex] = 0; // no last character
		else
			resTmp[rindex] = characters[1];

		String newTxt = new String(resTmp);
		word.text = newTxt.trim();
		DebugLog.debug("OCR", "Recognized after hue:" + newTxt);
		return word;
	}
	
	/**
	 * When the image was cropped (scale above 1), it shifts word boxes and the current char boxes
	 * by the crop offset back into full-bitmap coordinates. Then each word box is widened about
	 * its center by (n+2)/n for n letters, about one letter width on each side: 100 px for 4
	 * letters becomes 150.
	 */
	private void adjustWordBoxes(ArrayList words,int yoffset,int xoffset,float scale)
	{
		if(scale>1)
		{
			for (int i = 0; i < words.size(); i++)
			{
				OcrWord word = (OcrWord) words.get(i);
				int top = word.box.top + yoffset;
				int left = word.box.left + xoffset;
				int width = word.box.width();
				int height = word.box.height();
				word.box = new Rect(left,top,left+width,top + height);
				
			}
			// Uses the charBoxes field, which at this point holds the boxes of the line just
			// processed.
			for (int i = 0; i < charBoxes.size(); i++)
				((CharBox) charBoxes.get(i)).box.offset(xoffset, yoffset);
		}
		for(int i=0;i<words.size();i++)
		{
			OcrWord word = (OcrWord) words.get(i);
			int width = word.box.width();
			int hcent = word.box.left+width/2;
			int nlc = word.text.length();
			// Empty text keeps its width, which avoids a division by zero.
			if(nlc!=0)
				width = width*(nlc+2)/nlc;
			word.box.left = hcent-width/2;
			word.box.right = hcent+width/2;
		}
	}


	/**
	 * The characters correctHebrewText drops: comma, period, exclamation mark and colon.
	 */
	private boolean isPunctuation(char c)
	{
		return c == ',' || c == '.' || c == '!' || c == ',' || c == ':';
	}
	
	/**
	 * Returns a new array in reverse order, so Hebrew query words follow the reversed order in
	 * which Hebrew words were built.
	 */
	private String[] reverseWords(String[] newWords)
	{
	    String[] reversed = new String[newWords.length];
	    int index = newWords.length-1;
	    int rIndex = 0;
	    while(index>=0)
	        reversed[rIndex++] = newWords[index--];
	    return reversed;
	}
	
	/**
	 * Returns a gray copy and recycles the input, so callers must not use the original bitmap
	 * afterwards.
	 */
	public static Bitmap toGrayscale(Bitmap bmpOriginal)
	{
	    Bitmap dest = desaturate(bmpOriginal);    
	    bmpOriginal.recycle();
	    return dest;
	}
	
	/**
	 * Spaceless scripts are matched by character through findTextBounds. Other text is split on
	 * spaces and matched against consecutive words starting on the selected word's line, and the
	 * box spans the first and last matched words. Later matches replace earlier ones, so the last
	 * match wins. An exception, such as a match running past the end of words, is logged, and the
	 * box found so far, or null, is returned.
	 */
	public Rect getResultLocation(String text){
		if (spacelessScript)
		{
			return findTextBounds(text);
		}
		Rect box = null;
		try
		{
			String []newWords = text.split(" ");
			if (language.equals("heb"))
			    newWords = reverseWords(newWords);
			int lineno = ((OcrWord) words.get(selectedIndex)).lineIndex;
			for (int i = 0; i < words.size(); i++)
			{
				OcrWord word = (OcrWord) words.get(i);
				if (word.lineIndex != lineno)
					continue;
				if (newWords[0].equals(word.text))
				{
					int nw = newWords.length;
					boolean suc = true;
					int j;
					for (j = 1; j < nw; j++)
					{
						if (!newWords[j].equals(((OcrWord) words.get(i + j)).text))
							suc = false;
					}

					if (suc)
					{
						box = new Rect();
						box.left = ((OcrWord) words.get(i)).box.left;
						box.right = ((OcrWord) words.get(i + j - 1)).box.right;
						// Top and bottom come only from the first and last words, not from the
						// words between them.
						box.top = Math.min(((OcrWord) words.get(i)).box.top,
								((OcrWord) words.get(i + j - 1)).box.top);
						box.bottom = Math.max(((OcrWord) words.get(i)).box.bottom,
								((OcrWord) words.get(i + j - 1)).box.bottom);
					}

				}
			}
		} catch (Exception e)
		{
			DebugLog.error("Babylon", "Exception in getResultLocation");
		}
		return box;
	}

	/**
	 * For a scale above 1, it crops a window 1/scale the size of the bitmap around the point. It
	 * then finds text lines that contain the point, or else the nearest one within 100 px
	 * vertically. Each such line is OCRed alone, its box text is split into words, and the word
	 * under the point is picked. The fields keep the most confident line's words, char boxes and
	 * word index. It returns that word, or null when nothing is found or an image step fails.
	 */
	public OcrWord recognizeAtScale(Bitmap bitmap, int x, int y, String language,float scale)
	{
		String externalPath = Environment.getExternalStorageDirectory().toString();
		boolean hebrewOrArabic = false;

		DebugLog.debug("OCR", "Recog:Scale=" + scale);
		TessBaseAPI baseApi = new TessBaseAPI();
		// Tesseract data is read from the Babylon folder on external storage.
		baseApi.init(externalPath + "/Babylon", language);

		baseApi.setPageSegMode(TessBaseAPI.PSM_AUTO_OSD);
		if (language.equals("heb") || language.equals("ara"))
		{
			// Digits and these symbols are never output for Hebrew and Arabic.
			baseApi.setVariable("tessedit_char_blacklist", "1234567890{}()`'\"~\\/_");
			hebrewOrArabic = true;
		}
		int yoffset = 0;
		int xoffset = 0;
		if(scale == 0)
		    this.scale = 1;
		if(scale>1)
		{
			// Example: a 1000x800 bitmap at scale 2 gives a 500x400 window; a point at x=900 gives
			// an xoffset of 650, which is clamped to 500 so the window fits, and x becomes 400
			// inside the window.
			int newWidth = (int)(bitmap.getWidth()/scale);
			int newHeight = (int)(bitmap.getHeight()/scale);
			xoffset = Math.max(0,x-newWidth/2);	
			yoffset = Math.max(0,y-newHeight/2);
			if(xoffset+newWidth > bitmap.getWidth())
				xoffset = bitmap.getWidth()-newWidth;
			if(yoffset+newHeight>bitmap.getHeight())
				yoffset = bitmap.getHeight()-newHeight;
			// Moves the point into the crop's coordinates; adjustWordBoxes later adds the offsets
			// back.
			x-=xoffset;
			y-=yoffset;
			try
			{
				bitmap = Bitmap.createBitmap(bitmap, xoffset,yoffset, newWidth, newHeight);
			}catch(Exception e)
			{
				baseApi.end();
				return null;
			}
		}
		try
		{
			baseApi.setImage(bitmap);
		} catch (Exception e)
		{
			baseApi.end();
			return null;
		}
		ArrayList linesCont = new ArrayList();
		// minDif and nearestLine track the line whose vertical center is closest to y among the
		// lines that do not contain the point.
		int minDif = 10000;
		int nearestLine = 1000;
		Pixa textLines = baseApi.getTextlines();
		int nlines = textLines.size();
		for (int i = 0; i < nlines; i++)
		{
			Rect bbox = textLines.getBoxRect(i);

			if (bbox.contains(x, y))
			{
				DebugLog.debug("OCR", "Contains:" + i);
				linesCont.add(bbox);
			} else
			{
				int dif = Math.abs(bbox.centerY() - y);
				if (minDif > dif)
				{
					minDif = dif;
					nearestLine = i;

				}
			}
		}
		// The nearest line is a fallback only when no line contains the point and the line is
		// under 100 px away; for example, a line centered 60 px from y is used.
		if (minDif < 100)
		{
			if (linesCont.size() == 0)
				linesCont.add(textLines.getBoxRect(nearestLine));
		}
		// The line rectangles are copied into linesCont, so the native lines can go.
		textLines.recycle();

		if (linesCont.size() == 0)
		{
			baseApi.end();
			return null;
		}
		OcrWord word = null;
		float bestConfidence = 0;
		OcrWord bestWord = null;

		// The layout pass is done; below, each line is OCRed with its own TessBaseAPI.
		baseApi.end();
		System.gc();
		TessBaseAPI api = null;
		// Keeps the boxes held before this call if no line yields a word.
		ArrayList bestCharBoxes = charBoxes;
		for (int i = 0; i < linesCont.size(); i++)
		{
			api = new TessBaseAPI();
			api.init(externalPath + "/Babylon", language);

			api.setPageSegMode(TessBaseAPI.PSM_AUTO_OSD);
			if (language.equals("heb") || language.equals("ara"))
			{
				api.setVariable("tessedit_char_blacklist", "1234567890{}()'\"~\\/_");
				hebrewOrArabic = true;
			}
			ArrayList newWords = new ArrayList();
			int newWordIndex = 255;

			Rect line = (Rect) linesCont.get(i);
			Bitmap lineimage = null;
			try
			{
				// The line rectangle is in the coordinates of the possibly cropped bitmap, which
				// is the one used here.
				lineimage = Bitmap.createBitmap(bitmap, line.left, line.top, line.width(), line.height());
			} catch (Exception e)
			{
			    api.end();
			    return null;
			}
			// toGrayscale recycles the color crop, so only the gray copy remains.
			lineimage = toGrayscale(lineimage);
			
			DebugLog.debug("OCR", "Orig width:" + bitmap.getWidth() + " Sub width:" + lineimage.getWidth());
			api.clear();
			DebugLog.debug("OCR", "Setting Image");
			try
			{
				api.setImage(lineimage);
			} catch (Exception e)
			{
				return null;
			}

			DebugLog.debug("OCR", "Setting page seg mode");
			// Set before getUTF8Text, which runs recognition, so the crop is read as one line.
			api.setPageSegMode(TessBaseAPI.PSM_SINGLE_LINE);
			
			try
			{
				DebugLog.debug("OCR", "Getting utf8 text");
			 utf8Text = api.getUTF8Text();
			}catch(Exception e)
			{
			    utf8Text = "";
			}
			 
			if (utf8Text != null)
				DebugLog.debug("OCR", "RecognizedText=" + utf8Text);
			else
				utf8Text = "";
			
			if(!utf8Text.equals("")) 
			{
		    	    String boxText = api.getBoxText();          
                    DebugLog.verbose("OCR","Boxes="+boxText);
		     charBoxes = new ArrayList();
		     // Each box line has the form 'char left bottom right top ...'; fields 1 to 4 are
		     // parsed in that order and offset by the line's origin.
		     String[] boxLines = boxText.split("\\n");
    		    int p = -1;
    		    for (int c = 0; c < boxLines.length; c++)
                    
    		    {
                        String [] boxFields = boxLines[c].split(" ");
                        CharBox cb = new CharBox(this);
                        cb.character = boxFields[0].charAt(0);
                        int lleft = Integer.parseInt(boxFields[1]);
                        int lbottom = Integer.parseInt(boxFields[2]);
                        int lright = Integer.parseInt(boxFields[3]);
                        int ltop = Integer.parseInt(boxFields[4]);
                    
                        Rect curRect = new Rect(line.left+lleft, line.top+lbottom, line.left+lright, line.top+ltop);
                        cb.box = curRect;
                        // p is the first box whose right edge passes x, the character under or
                        // right of the point; it is 0 when no box passes x.
                        if (p == -1 && curRect.right > x)
                            p = c;   
                        charBoxes.add(cb);
       		           
                    }     		   
    		       
    			if(p==-1) p = 0;
    			String []lines = utf8Text.split("\\n");

    			// bi walks charBoxes in step with the letters; the box text has no spaces, so only
    			// word letters advance it.
    			int bi = 0;
    			for(int l=0;l<lines.length;l++)
    			{
    				String[] ws = lines[l].split(" ");
    				int newIndex = 0;
    				for(int ii=0;ii<ws.length;ii++)
    				{
						int wordPos = ii;
						// For Hebrew and Arabic, tokens are paired with boxes starting from the
						// last token of the line.
						if(hebrewOrArabic)
							wordPos = (ws.length-1) - ii;
    				    // Splitting on single spaces yields empty tokens for repeated spaces; they
    				    // have length 0 and leave bi unchanged.
    				    if(ws[wordPos].equals(" ")||ws[wordPos].equals(""))
    					{
    				    	bi+= ws[wordPos].length();
    				    	continue;
    					}
    					OcrWord lineWord = new OcrWord(this);
    					lineWord.wordIndex = newIndex;
    					lineWord.lineIndex = l;
    					DebugLog.verbose("Babylon", "ii="+ii);
    					lineWord.text = ws[wordPos];
    			            
    					int lc = lineWord.text.length();
    					DebugLog.debug("OCR","Current word:"+lineWord.text+" Length:"+lc+" LC:"+bi);
    					int minx = 100000;
    					int miny = 100000;
    					int maxx = 0;
    					int maxy = 0;
    					try{
    					for(int u=0;u<lc;u++)
    					{
    						
    						// The union of the word's lc boxes starting at bi gives its rectangle.
    						CharBox cb = (CharBox)charBoxes.get(u+bi);
    						minx = Math.min(cb.box.left,minx);
    						miny = Math.min(cb.box.top,miny);
    						maxx = Math.max(cb.box.right,maxx);
    						maxy = Math.max(cb.box.bottom,maxy);
    					}
    					lineWord.box = new Rect(minx, miny, maxx, maxy);
    					bi+=lc;
    					// The first word whose letters reach past box p is the word under the
    					// point. Example: for 'ab cd' with p=3 (the d), bi is 2 after ab and 4
    					// after cd, and 4 is above 3, so the index is 1.
    					if(bi>p&&newWordIndex==255){
    						DebugLog.debug("OCR","Letter position:"+p+" Word index:"+ii+" Word:"+lineWord.text);
    					    newWordIndex = newWords.size();
    					}
    					 newWords.add(lineWord);
    					 newIndex++;
    					
    					}catch(IndexOutOfBoundsException e)
    					{
    					    // fewer character boxes than letters: the word is skipped
    					}
    				}
    				
    			}
			}
    			
    			// Confidence is measured only when a word under the point was found.
    			if(newWordIndex!=255 && newWordIndex<newWords.size())
    			{
    				
    					int ww=0;
    					ResultIterator iter = api.getResultIterator();
    					iter.begin();
    					String w ="";
    					float confidence = 0;
    					// Walks the iterator's words until one equals the chosen text and keeps
    					// that word's confidence; if none matches, the last word's confidence is
    					// kept.
    					do{
    						w = iter.getUTF8Text(TessBaseAPI.PageIteratorLevel.RIL_WORD);
    						confidence = iter.confidence(TessBaseAPI.PageIteratorLevel.RIL_WORD);
    						DebugLog.debug("OCR","Recognized:ind="+ww+" it-word:"+w+" conf:"+confidence);	
    					ww++;
    					if(!iter.next(TessBaseAPI.PageIteratorLevel.RIL_WORD))
    						break;
    					}while(!w.equals(((OcrWord)newWords.get(newWordIndex)).text));//Make sure that recognized word unchanged
    					DebugLog.debug("OCR","Recognized: it-word:"+w+" conf:"+confidence);	
    					iter.delete();
    					api.clear();
    					
				word = (OcrWord) newWords.get(newWordIndex);
				word.confidence = confidence;
				// The text is corrected after confidence is taken, so the iterator comparison uses
				// the raw text.
				word = correctHebrewText(word);
				
				api.end();
				newWords.set(newWordIndex, word);
				// Adjusts all words of this line, leaving them in full-bitmap coordinates.
				adjustWordBoxes(newWords, yoffset,xoffset,scale);
				// The fields change only for a line that beats the best so far; above 80
				// confidence, the remaining lines are skipped.
				if (word.confidence > bestConfidence)
				{
					bestConfidence = word.confidence;
					DebugLog.debug("OCR","Recog: Confidence:"+bestConfidence);
					bestWord = word;
					words = newWords;
					bestCharBoxes = charBoxes;
					selectedIndex = newWordIndex;
					if(bestConfidence>80)
					{
					    word = bestWord;
						break;
					}
				}
    			    
    			}
			
		    api.end();
		    System.gc();
		    api = null;
		}//for
		if(api!=null)
		    api.end();
		// The loop left charBoxes at the last line's boxes; this restores the boxes of the best
		// line.
		charBoxes = bestCharBoxes;
		System.gc();
		return bestWord;
	}

	/**
	 * Only suppresses delivery through OcrResultPoster; the OCR work itself is not interrupted.
	 */
	public void cancel()
	{
		cancelled = true;
	}

	
	
	/**
	 * Stores the inputs and starts the thread; Thread.start allows one start, so this can be
	 * called once per instance.
	 */
	public void startRecognition(Bitmap bitmap, int x, int y, String language, Handler handler,float scale)
	{
		this.handler = handler;
		this.language = language;
		this.bitmap = bitmap;
		this.scale = scale;
		this.centerX = x;
		this.centerY = y;
		if (language.equals("jpn") || language.equals("kor") || language.equals("chi_tra") || language.equals("chi_sim"))
		  spacelessScript = true;
		this.start();
	}

	/**
	 * Called on the handler's thread with the word (which may be null), the line text and the
	 * offset; it is empty here, so a subclass can override it.
	 */
	public void onRecognized(OcrWord newWord, String text, int offset)
	{
	}

	/**
	 * Finds the first run of character boxes spelling sentence.
	 */
	public Rect findTextBounds(String sentence)
    {
        // Starts at each box equal to the sentence's first char and compares the following boxes;
        // the comparison stops at the end of the list. The result spans the first and last
        // compared boxes, with top and bottom taken from those two only; it is null when nothing
        // matches.
        Rect res = null;
        for (int i = 0; i < charBoxes.size(); i++)
        {
            CharBox cb = (CharBox) charBoxes.get(i);
            if (sentence.charAt(0) != cb.character.charValue())
                continue;
            boolean suc = true;
            int j;
            for (j = 1; j < sentence.length() && i + j < charBoxes.size(); j++)
            {
                if (sentence.charAt(j) != ((CharBox) charBoxes.get(i + j)).character.charValue())
                    suc = false;
            }

            if (suc)
            {
                res = new Rect();
                res.left = ((CharBox) charBoxes.get(i)).box.left;
                res.right = ((CharBox) charBoxes.get(i + j - 1)).box.right;
                res.top = Math.min(((CharBox) charBoxes.get(i)).box.top,
                        ((CharBox) charBoxes.get(i + j - 1)).box.top);
                res.bottom = Math.max(((CharBox) charBoxes.get(i)).box.bottom,
                        ((CharBox) charBoxes.get(i + j - 1)).box.bottom);
                break;
            }
        }

        return res;
    }
	
	/**
	 * Joins the words on the selected word's line, each followed by a space. For each word before
	 * the selected one, it adds that word's length plus one to charCount, giving the selected
	 * word's offset in the returned text. Example: for the line 'the cat sat' with 'sat' selected,
	 * it adds 4+4, an offset of 8. For Hebrew, the list is walked from the end, which restores the
	 * token order reversed when the words were built.
	 */
	public String getLineText()
	{
		String text = "";

		int lineno = ((OcrWord) words.get(selectedIndex)).lineIndex;
		
		if (language.equals("heb"))
		{
			boolean beforeWord = true;
			for (int i = words.size() - 1; i >= 0; i--)
			{
				OcrWord word = (OcrWord) words.get(i);
				if (word.lineIndex == lineno)
				{
					text += word.text + " ";
					// This is OcrWord's default identity equals, since OcrWord defines no equals
					// of its own.
					if(word.equals(words.get(selectedIndex)))
					    beforeWord = false;
					if(beforeWord)
                        charCount += word.text.length()+1;
				}
			}
		} else
		{
			boolean beforeWord = true;
			for (int i = 0; i < words.size(); i++)
			{
				OcrWord word = (OcrWord) words.get(i);
				if (word.lineIndex == lineno)
				{
					text += word.text + " ";
					if(i==selectedIndex)
                        beforeWord = false;				    
				    if(beforeWord)
				        charCount += word.text.length()+1;
				}
			}
		}
		return text;
	}
	
	public String getRecognizedText()
	{
	    return utf8Text;
	}

	public int getCharCount()
	{
		return charCount;
	}
	
	/**
	 * Picks the last char box whose span, widened by 10 px on each side, covers centerX, and
	 * stores its index in selectedIndex, replacing the word index; run therefore calls it only
	 * after getLineText. It returns that box's charIndex.
	 */
	public int getSelectedCharIndex()
	{
		for(int i=0;i<charBoxes.size();i++)
		{
			Rect box = ((CharBox)charBoxes.get(i)).box;
			if(this.centerX+10>box.left && 
				this.centerX-10<box.right){
				selectedIndex = i;				
			}	
		}
		CharBox cbox = (CharBox)charBoxes.get(selectedIndex);
		return cbox.charIndex;
	}

	/**
	 * Runs on the new thread. The result is posted even when it is null, so unless cancelled,
	 * onRecognized is called in every case.
	 */
	@Override
	public void run()
	{

		OcrWord bestWord = recognizeAt(bitmap, centerX, centerY, language);
		if(bestWord!=null)
		{
			resultText = getLineText();
			textOffset = getCharCount();
			// For spaceless scripts, the offset also adds the index returned by
			// getSelectedCharIndex.
			if (spacelessScript)
				textOffset +=getSelectedCharIndex();			
		}
		handler.post(new OcrResultPoster(this, bestWord));
	}

}
