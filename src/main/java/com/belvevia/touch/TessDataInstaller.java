/*
 * Unpacks OCR language data into a tessdata folder on external storage, and offers helpers that
 * copy raw resources, extract zip files and download over HTTP. installTessData creates the
 * folder, then extracts the bundled asset archives through extractAssetZip, which counts entries
 * in one pass and hands a fresh stream to extractEntries. extractEntries and downloadFile call
 * onProgress when their whole-number percentage rises, and they stop with false if it returns
 * true. isTessDataPresent checks only whether the folder exists.
 */
package com.belvevia.touch;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class TessDataInstaller {

	static final String TAG = "TouchReader";
	Context context;
	/**
	 * Fixed when the class loads, from the external storage root; installTessData and
	 * copyRawResource write here.
	 */
	static String tessDataPath = Environment.getExternalStorageDirectory()
	+"/"+"Babylon"+"/tessdata";	

	public TessDataInstaller(Context c) {
		context = c;
	}

	/**
	 * Copies a raw resource into tessDataPath, appending ".traineddata" to babsubPath when postfix
	 * is set. A file that already exists is left untouched and counts as success; an IOException
	 * while creating or writing gives false.
	 */
	private boolean copyRawResource(Context context, int resource, String babsubPath,boolean postfix) {
		boolean success = true;
		String filename = postfix?babsubPath+".traineddata":babsubPath;
		File file = new File(tessDataPath, filename);
		
		if (!file.exists())
		{

			InputStream is = context.getResources().openRawResource(resource);
			try {
				file.createNewFile();
				OutputStream os = new FileOutputStream(file);
				int BUFFER_SIZE = 1024;
				
				byte[] buffer = new byte[BUFFER_SIZE];
				
				//Read from the raw resource and write it to the file
				while(true) {
					// Copies chunks of up to 1024 bytes until read returns -1 at the end of the
					// stream.
					int n = is.read(buffer, 0, BUFFER_SIZE);
					if (n<0) {
						break;
					}
					os.write(buffer, 0, n);
				}
				os.flush();
				os.close();
			} catch (IOException e) {
				success = false;
			}
		}
		return success;
		
	}

	/**
	 * Checks only that the folder exists, not its contents, which is why installTessData removes
	 * the folder after a failed extraction.
	 */
	public static boolean isTessDataPresent() {
		File dir = new File(tessDataPath);
		return dir.exists();
	}

	public void installTessData() {
		
		// Both archives go into the same folder, and the && short-circuits, so heb.zip is not
		// tried when eng.zip fails.
		ensureDirectory(tessDataPath);
		// The folder marks the data as present, so it stays only when both languages are whole
		if (!(extractAssetZip("eng.zip",tessDataPath) && extractAssetZip("heb.zip",tessDataPath))) {
			// listFiles gives null when the path is not a readable directory, which the loop
			// condition covers; only top-level entries are deleted before the folder itself.
			File[] files = new File(tessDataPath).listFiles();
			for (int i = 0; files != null && i < files.length; i++)
				files[i].delete();
			new File(tessDataPath).delete();
		}
		
	}
	
	/**
	 * Returning true makes extractEntries or downloadFile stop and return false; here it always
	 * returns false.
	 */
	public boolean onProgress(int progressPercent, long contentLength) {
		
		return false;
	}

	/**
	 * True means the directory did not exist before this call.
	 */
	public boolean ensureDirectory(String destinationPath) {
		boolean created = false;
		File directory = new File(destinationPath);
		if (!directory.exists()) {
			directory.mkdirs();
			created = true;
		}
		return created;
	}
	
	/**
	 * destinationPath must end with a separator, because the archive path is built by plain
	 * concatenation, for example "/x/tessdata/" + "eng.zip". The archive is deleted afterwards
	 * whether or not extraction worked.
	 */
	public boolean extractZipFile(String zipFileName,String destinationPath) {
		boolean success = false;
		File resource = new File(destinationPath + zipFileName);
		try {
			ZipFile z = new ZipFile(resource);
			FileInputStream bis = new FileInputStream(resource);
			ZipInputStream zin = new ZipInputStream(bis);
			// The ZipFile is opened only for size(), which gives the entry count used for
			// progress; the entries themselves are read from the stream.
			success = extractEntries(zin,destinationPath,z.size());
			z.close();
			zin.close();
			bis.close();
		} catch (Exception e) {	
		}
		resource.delete();	
		return success;
	}

	/**
	 * Writes each entry under destinationPath and creates directory entries as folders. No parent
	 * folders are made for file entries, so a file whose folder was not listed earlier throws, and
	 * that gives false. It also returns false for an empty archive or when onProgress asks to
	 * stop.
	 */
	public boolean extractEntries(ZipInputStream zipStream, String destinationPath, int totalEntries) {
		boolean hasFailed = false;
		try {
			int count = 0;
			ZipEntry e = zipStream.getNextEntry();
			while (e != null) {
				File embedFile = new File(destinationPath,e.getName());
				// Canonical paths are compared, so an entry such as "../x" that resolves outside
				// destinationPath throws and the whole call returns false; entries written before
				// it stay on disk.
				if (!isInsideDirectory(new File(destinationPath), embedFile)) {
					throw new IOException("Zip entry outside destination: " + e.getName());
				}
				count++;
				if (e.isDirectory()) {
					embedFile.mkdirs();
				} else {
					FileOutputStream destination = new FileOutputStream(embedFile);
					BufferedOutputStream bufferedDestination = new BufferedOutputStream(destination, 8192);
					int BUFFER_SIZE = 8192;
					byte data[] = new byte[BUFFER_SIZE];
					int readCount;
					Integer percentRead = 0;
					Integer previousPercent = 0;
					while ((readCount = zipStream.read(data, 0, BUFFER_SIZE)) != -1) {
						bufferedDestination.write(data, 0, readCount);
						// The percentage counts entries, not bytes. With 4 entries, every chunk of
						// the second entry gives 2*100/4 = 50, so onProgress fires once for each
						// new value.
						percentRead = count*100/totalEntries;
						if (percentRead>previousPercent) {
							previousPercent = percentRead;
							hasFailed = onProgress(percentRead,0);
							if (hasFailed) {
								bufferedDestination.close();
								return false;
							}
						}
					}
					bufferedDestination.close();
				}
				zipStream.closeEntry();
				e = zipStream.getNextEntry();
			}
			// An archive with no entries counts as a failure.
			if (count == 0) {
				return false;
			}
		} catch (Exception ioe) {
			return false;
		}
		return true;
	}

	/**
	 * The prefix ends with a separator, so a sibling such as "tessdata2" does not pass as being
	 * inside "tessdata"; the base path itself counts as inside.
	 */
	private static boolean isInsideDirectory(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.equals(basePath) || filePath.startsWith(prefix);
	}

	/**
	 * A ZipInputStream cannot rewind, so the asset is opened twice: once to count entries for
	 * progress and once to extract them. Any exception, including a missing asset, gives false.
	 */
	public boolean extractAssetZip(String assetFileName,String destinationPath) {
		boolean success = false;
		try {
			int count = 0;
			ZipInputStream zipStream = new ZipInputStream(this.context.getAssets().open(assetFileName));
			ZipEntry e = zipStream.getNextEntry();
			while (e != null) {
				count++;
				e = zipStream.getNextEntry();
			}
			zipStream.close();
			zipStream = new ZipInputStream(this.context.getAssets().open(assetFileName));
			success = extractEntries(zipStream,destinationPath,count);
			zipStream.close();
		} catch (Exception e) {}
		return success;
	}

	/*
	 * Download a file from url to destination.  Notify on status.
	 */
	public boolean downloadFile(String location,String destination) {
		
		try {
			InputStream in;
			HttpURLConnection urlConnection;
		
	        // An earlier file at destination is removed before the request, so a response other
	        // than 200 leaves no file there.
	        File f = new File(destination);
	        if (f.exists()) {
	        	f.delete();
	        }
			DebugLog.info(TAG,"Sending GET request to "+location+"...");

			// Open a connection to the url
			 urlConnection = (HttpURLConnection)
					new URL(location).openConnection();
			 urlConnection.setAllowUserInteraction(false);
			 urlConnection.setInstanceFollowRedirects(true);
			 urlConnection.setRequestMethod("GET");
			 urlConnection.connect();
			 // Any code other than 200, including other 2xx codes, is logged with its message and
			 // returns false.
			 if(urlConnection.getResponseCode()!= HttpURLConnection.HTTP_OK){
			 		DebugLog.error(TAG,"Did not get HTTP_OK response.");
			 		DebugLog.error(TAG,"Response code: "+urlConnection.getResponseCode());
			 		DebugLog.error(TAG,"Response message: "+urlConnection.getResponseMessage());
			 		urlConnection.disconnect();
			 		return false;
			 }

			 // This is -1 when the server sends no length; the percentages below are then
			 // negative, and onProgress is not called again.
			 int contentLength = urlConnection.getContentLength();
			 onProgress(0,contentLength);
			 in = urlConnection.getInputStream();
			 DebugLog.info(TAG,"Streaming download to "+destination);
			 FileOutputStream out=null;
			    try {
			    	out = new FileOutputStream(f);
			    } catch (FileNotFoundException e) {
			    	DebugLog.error(TAG, "Exception received when opening FileOutputStream."+e);
			    	urlConnection.disconnect();
			    	return false;
			    }
		        byte[] data_buffer = new byte[8192];
		        int download_size = 0;
		        int byteCount;
                Integer percentRead = 0;
                Integer previousPercent = 0;
		        while ((byteCount = in.read(data_buffer, 0, 8192)) > 0){
		        	    out.write(data_buffer, 0, byteCount);
		        	    download_size += byteCount;
		        		// The percentage counts bytes: 4096 of 8192 read gives 50. onProgress runs
		        		// only when this value rises, and a true return stops the download with
		        		// false.
		        		percentRead = (int) (((float)download_size/(float)contentLength)*100.0f);
		        		if (percentRead>previousPercent) {
		        			previousPercent = percentRead;
		        			if (onProgress(percentRead,contentLength)) {
		        				out.close();
		        				urlConnection.disconnect();
		        				return false;
		        			}
		        		}
		        }
				out.close();
				in.close();
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
		} catch(Exception e){
			// Any exception while connecting, reading or writing returns false.
			return false;
		}
		return true;
	}
}
