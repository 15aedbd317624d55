/*
 * Gated logging: each level method does nothing unless openLog is set, and then either appends the
 * message to a numbered text file on external storage or sends it to logcat under the given tag.
 * Both flags are static, so one setting covers the whole process. The file path drops the tag and
 * the level and records only a timestamp and the message.
 */
package com.talletia.modp.barcode.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BarcodeLog {
	
	public static final String LOG = "BARCODE";
	private static final String SAVE_DIR = "barcodelog";
	private static final String FILENAME = "BarcodeLog";

	private static boolean openLog = false;
	/**
	 * Defaults to file output, so setting openLog alone writes to external storage rather than
	 * logcat.
	 */
	private static boolean saveToFile = true;
	
	public static boolean isOpenLog() {
		return openLog;
	}

	public static void setOpenLog(boolean openLog) {
		BarcodeLog.openLog = openLog;
	}

	public static boolean isSaveToFile() {
		return saveToFile;
	}

	public static void setSaveToFile(boolean saveToFile) {
		BarcodeLog.saveToFile = saveToFile;
	}

	public static void debug(String tag, String msg){
		if(openLog){
			if(saveToFile){
				writefile(msg);
			}else{
				Log.d(tag, msg);
			}
		}
	}        
	
	public static void info(String tag, String msg){
		if(openLog){
			if(saveToFile){
				writefile(msg);
			}else{
				Log.i(tag, msg);
			}
		}
	}
	
	public static void warn(String tag, String msg){
		if(openLog){
			if(saveToFile){
				writefile(msg);
			}else{
				Log.w(tag, msg);
			}
		}
	}
	
	public static void error(String tag, String msg){
		if(openLog){
			if(saveToFile){
				writefile(msg);
			}else{
				Log.e(tag, msg);
			}
		}
	}
	
	private static void writefile(String content){
		FileOutputStream outStream = null;
		try {	
			// When external storage isn't mounted, nothing is written and no error is raised.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {  
				String filepath = getStoragePath();
		        File mFile=new File(filepath);
		        if(!mFile.exists()){
		            mFile.mkdirs();
		        }
		        
		        // move on to the next numbered file while the current one is over 20 KB
		        int index = 1;
		        String pathFileName = filepath + FILENAME + index +".txt";
		        File pathFile= new File(pathFileName);
		        long size = pathFile.length();
		        // Example: if BarcodeLog1.txt is 25 KB and BarcodeLog2.txt doesn't exist, length()
		        // returns 0 for the missing file, so the loop stops at index 2 and that file is
		        // created.
		        while(size > 20*1024){
		        	index ++;
		        	pathFileName = filepath + FILENAME + index +".txt";
			        pathFile= new File(pathFileName);
			        size = pathFile.length();
		        }
		        if(!pathFile.exists()){
					pathFile.createNewFile();
		        }
			    // Each entry is the 'yyyy/MM/dd HH:mm:ss' time, three spaces, the message and
			    // CRLF, encoded as UTF-8.
			    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			    Date curDate = new Date();
				String datetime = sdf.format(curDate);
				String outputStr = datetime + "   " + content + "\r\n";
				
				// Append mode keeps earlier entries, and the finally block closes the stream even
				// if write throws.
				outStream = new FileOutputStream(pathFile, true);
				outStream.write(outputStr.getBytes("utf-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(outStream != null){
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Builds '<external storage root>/barcodelog/' with a trailing slash, so a file name can be
	 * appended directly.
	 */
	private static String getStoragePath() {
		File file = Environment.getExternalStorageDirectory();
		StringBuffer sb = new StringBuffer();
		sb.append(file.getAbsolutePath()).append("/").append(SAVE_DIR).append("/");
		return sb.toString();
	}
}
