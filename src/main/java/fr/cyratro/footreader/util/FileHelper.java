/*
 * Reads, writes, creates and deletes files under the app's private files directory, using
 * slash-separated relative paths. Each path helper walks the path one segment at a time from
 * getFilesDir. The helpers differ in whether they create missing segments or return null. Reading,
 * writing and deleting go through these helpers and report failure as null or false rather than
 * throwing.
 */
package fr.cyratro.footreader.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileHelper {

	public static String readInternal(Activity ac, String location){	
		Log.d("FILE HELPER", "Read internal " + location);
		FileInputStream fis = null;
		StringBuilder sb = null;
		String text = null;
		try{
			fis = new FileInputStream(internalGetFile(ac, location));
			InputStreamReader inputStreamReader = new InputStreamReader(fis);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			try{
				sb = new StringBuilder();
				String line;
				// readLine drops line terminators, so a file holding "a\nb" comes back as "ab".
				while ((line = bufferedReader.readLine()) != null) {
					sb.append(line);        
				}
				text = sb.toString();	
			}
			catch(Exception e){
			}
		}
		catch(Exception e){
		}
		finally{
			// closing the stream closes the file under its readers
			try{
				if(fis != null)
					fis.close();
			}
			catch(IOException e){
			}
		}
		// Stays null when the file is missing: internalGetFile returns null, the stream
		// constructor throws, and the outer catch swallows it.
		return text;
	}
	
	public static boolean writeInternal(Context context, String location, String content){
		boolean saved;
		FileOutputStream fos = null;
		try {
			// Missing parent directories are created and an existing file is kept here; the
			// non-append stream below then truncates it.
			File file = internalCreateFile(context, location, true);
			fos = new FileOutputStream(file, false);
			// getBytes uses the platform default charset.
			fos.write(content.getBytes());
			fos.close();
			saved = true;
		}
		catch (Exception e) {
			saved = false;
			e.printStackTrace();
			Log.d("WRITE INTERNAL", String.valueOf(e.getMessage()));
			// a failed write leaves the stream open
			try {
				if (fos != null)
					fos.close();
			}
			catch (IOException closeError) {
			}
		}
		return saved;
	}
	
	public static File createInternalDirectory(Activity ac, String folder){
		// getDir places the folder beside getFilesDir, not inside it, so the path helpers below
		// never reach it.
		return ac.getDir(folder, Context.MODE_PRIVATE);
	}
	
	public static File internalGetDirectory(Context context, String folder, boolean create){
		
		File pointer = context.getFilesDir();
		List<String> dirs = new ArrayList<String>(Arrays.asList(folder.split("/")));
		for(int i=0; i<dirs.size(); i++){
			pointer = new File(pointer, dirs.get(i));					
			// The result of mkdir is ignored, so a failed creation still returns the path. For
			// example, "a/b" with create true makes files/a and then files/a/b.
			if(!pointer.exists()) {
				if(create)
					pointer.mkdir();
				else{
					pointer = null;
					break;
				}
			}
		}
		return pointer;
	}
	
	public static File internalGetFile(Context context, String filepath){
		File pointer = context.getFilesDir();
		List<String> dirs = new ArrayList<String>( Arrays.asList(filepath.split("/")) );
		for(int i=0; i<dirs.size(); i++){
			pointer = new File(pointer, dirs.get(i));
			// Any missing segment, not only the last, yields null, and an existing result may be a
			// directory.
			if(!pointer.exists()){
				pointer = null;
				break;
			}
		}
		return pointer;
	}
	
	public static File internalCreateFile(Context context, String filepath, boolean dirCreate){
		File pointer = context.getFilesDir();
		List<String> dirs = new ArrayList<String>( Arrays.asList(filepath.split("/")) );
		for(int i=0; i<dirs.size(); i++){
			pointer = new File(pointer, dirs.get(i));
			try{
				if(!pointer.exists()){
					// Only the last segment becomes an empty file; earlier segments become
					// directories.
					if(i == dirs.size()-1){
						pointer.createNewFile();
					}
					else{
						if(dirCreate){
							pointer.mkdir();
						}
						else{
							pointer = null;
							break;
						}
					}
				}
			}
			catch(IOException e){
				pointer = null;
				e.printStackTrace();
				break;
			}
		}
		return pointer;
	}
	
	public static boolean internalDeleteDirectory(Context c, String pathDir){
		// create is false, so a delete never makes a missing directory.
		File pointer = internalGetDirectory(c, pathDir, false);
		if(pointer == null){
			return false;
		}
		return _deleteDirectory(pointer.getPath());
	}
	
	public static boolean internalDeleteFile(Context c, String path){
		boolean deleted = false;
		File file = internalGetFile(c, path);
		if(file != null){
			deleted = file.delete();
		}
		return deleted;
	}
	
	private static boolean _deleteDirectory(String path){
	    File dir = new File(path);
	    boolean deleted = false;
	    if(dir!= null){
		    File[] dirFiles = dir.listFiles();
		    // Children are deleted first because File.delete refuses a non-empty directory; their
		    // own results are not checked.
		    if(dirFiles.length > 0){
			    for (File f : dirFiles) {
			        if(f.isDirectory()) {
			            _deleteDirectory(f.getPath());
			        } 
			        else
			            if(f.isFile())
			                f.delete();
			    }
		    }
		    // The returned flag reflects only this top-level delete.
		    deleted = dir.delete();
	    }
	    return deleted;
	}

}
