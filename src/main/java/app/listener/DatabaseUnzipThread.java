/*
 * On its own thread, extracts the "MainDB.zip" asset into the directory from
 * WordStudyHelper.getDataPath and reports to a MainHandler through Messages whose data bundle
 * holds an int "total". During extraction, "total" is the percent of a fixed 226263040-byte total,
 * sent only when it changes and is below 100. A complete run ends with 100, and any exception ends
 * with -1. The running byte count is shared with the activity through its lastActionTime field.
 * run resets progress and then calls unzipDatabase.
 */
package app.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.dictionary.WordStudyHelper;

import app.tasks.MainHandler;
import com.selvilia.amcword2000tch.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xml.sax.SAXException;

public final class DatabaseUnzipThread extends Thread{
	public final MainActivity activity;
	public final MainHandler handler;
	public int progress;
	public int lastReported = 0;
	
	public DatabaseUnzipThread(MainActivity activity, MainHandler handler) {
		super();
		this.activity = activity;
		this.handler = handler;
	}	
	
	public final void unzipDatabase() throws SAXException {
    	String filename = WordStudyHelper.getDataPath(activity);
        File unZipDir = new File(filename);
        if(!unZipDir.exists())//目標路徑不存在時,則自動新建
        {
            unZipDir.mkdirs();
        }
        InputStream zipFile = null;
        ZipInputStream zipInputStream = null;
        try {
            String packageName = activity.getApplicationContext().getPackageName();
            // Each read fills at most 61440 bytes, so progress can be reported several times
            // within one entry.
            int zipbuffmax = 61440;
            // A package context for the app's own package name opens the app's own assets.
            Context otherContext = activity.createPackageContext(packageName, 0);
            zipFile = otherContext.getAssets().open("MainDB.zip");
            byte[] buffer = new byte[zipbuffmax];
            int count;
            zipInputStream = new ZipInputStream(zipFile);
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                Log.v("Decompress", "Unzipping " + zipEntry.getName());

                if (zipEntry.isDirectory()) {
                    // Directory entries only create folders; the canonical-path check below
                    // applies to file entries only.
                    File dir = new File(filename + File.separator + zipEntry.getName());
                    if (!dir.isDirectory()) {
                        dir.mkdirs();
                    }
                } else {
                	File file = new File(filename, zipEntry.getName());

                    // Reject entries that would be written outside the target directory.
                    String canonicalPath = file.getCanonicalPath();
                    // The canonical path is compared against filename exactly as returned. The
                    // SAXException thrown on a mismatch is caught by the catch below, which sends
                    // -1.
                    if (!canonicalPath.startsWith(filename)) {
                        SAXException sx = new SAXException();
                        throw sx;
                    }

                    // Passing false truncates an existing file, so a rerun overwrites earlier
                    // output instead of appending to it.
                    FileOutputStream fout = new FileOutputStream(filename + File.separator + zipEntry.getName(), false);
                    try {
                    while ((count = zipInputStream.read(buffer, 0, zipbuffmax)) != -1) {
                        fout.write(buffer, 0, count);
                        // activity.lastActionTime is the running byte count across all entries and
                        // must start at 0. For example, 113131520 bytes written gives
                        // 100*113131520/226263040 = 50.
                        int percent = (int)(100*(activity.lastActionTime+=count)/226263040L);
                        progress = percent;
                        // Sending only changed values below 100 gives at most one mid-run message
                        // per percent and reserves 100 for the final message. For example,
                        // 226000000 bytes gives 99, which is sent once.
                        if(progress < 100 && progress != lastReported) {
	                 	    Handler temphandler = handler;
			      		    Message msgtemp = temphandler.obtainMessage();
			      	  	    android.os.Bundle data = new android.os.Bundle();
			      	  		data.putInt("total", percent);
			      		    msgtemp.setData(data);
			      			temphandler.sendMessage(msgtemp); // 向Handler发送消息，更新UI
	  		
	  		                lastReported = progress;
                        }
                    }		         		                    
                    zipInputStream.closeEntry();
                    } finally {
                        // The output file is closed even when a read or write throws.
                        fout.close();
                    }
                }
            }
			zipFile.close();
            zipInputStream.close();
            // The final 100 is sent only when every entry succeeded; on any exception -1 is sent
            // instead.
            progress = 100;
            Handler temphandler = handler;
		    Message msgtemp = temphandler.obtainMessage();
	  	    android.os.Bundle data = new android.os.Bundle();
	  		data.putInt("total", 100);
		    msgtemp.setData(data);
			temphandler.sendMessage(msgtemp); // 向Handler发送消息，更新UI
        } catch (Exception e) {
            Log.e("Decompress", "unzip", e);
            Message failed = handler.obtainMessage();
            // getData creates an empty bundle when the message has none, so -1 lands in the data
            // the handler reads.
            failed.getData().putInt("total", -1);
            handler.sendMessage(failed);
        } finally {
            // These closes also run on the failure path, where the closes after the loop were
            // skipped.
            try {
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                Log.e("Decompress", "close", e);
            }
        }
    }	
    
    @Override
    public final void run() {
        // Only progress is reset; lastReported keeps any value from an earlier run of this object.
        progress = 0;
        try {
        	unzipDatabase();
        } catch (SAXException e){
            e.printStackTrace();
        }
    }
}
