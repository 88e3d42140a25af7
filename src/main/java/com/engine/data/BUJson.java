/*
 * Reads and writes JSON text files by path. saveJson2File overwrites a file with the given text,
 * and ReadFile and ReadFile2Json load a file as a string or as a parsed object. add2JsonFile and
 * removeFromJsonFile change a single key by reading the file, editing the object and rewriting the
 * whole file. Every method is static, and checked exceptions are caught and logged or printed
 * rather than thrown.
 */
package com.engine.data;

import android.os.Environment;

import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.drarono.utils.AppLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * Json 本地存取类
 */
public class BUJson{

    /**
     * Serializes with toString and writes through the String overload; a null object throws
     * NullPointerException before any file is touched.
     */
    public static boolean saveJson2File(String fileName,JSONObject object)
    {
        return saveJson2File(fileName,object.toString());
    }
    /**
     * Overwrites the file rather than appending. Returns false when external storage is not
     * mounted or the file cannot be opened.
     */
    public static boolean saveJson2File(String fileName,String content)
    {
        // Only the external storage state is checked, not where fileName points, so a write to any
        // path returns false while storage is unmounted.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File outFile = new File(fileName);  
            PrintStream ps = null;
            try {
                // FileOutputStream without append truncates the file first. PrintStream keeps
                // write errors to itself, so once the file opens the method returns true.
                ps = new PrintStream(new FileOutputStream(outFile));  
                ps.print(content);  
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }finally{   
                if(ps!=null) ps.close();
            }  
            AppLog.e("cxd saveJson2File",content);
        }
        else    return false;
        return true;
    }
    
    
    /**
     * Function : add a Object to JSONObject in this file and put to file<br>
     */
    public static boolean add2JsonFile(String filename, String name,Object value) {
    	// A missing file reads as an empty string, which is treated as an empty object.
    	String oldContent = ReadFile(filename);
    	if (oldContent == null) 
    		return false;
		try {
			// For example, a missing file reads as "", which becomes {}; adding name "a" with
			// value 1 then writes {"a":1}.
			JSONObject content =new JSONObject(oldContent.length() == 0 ? "{}" : oldContent);
			if(content.has(name))
				content.remove(name);
			content.put(name, value);
			// The boolean from saveJson2File is dropped, so the method returns true after a parse
			// failure or a failed write alike.
			saveJson2File(filename, content.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
    }
    /**
     * Function : remove a Object from JSONObject in this file and put to file<br>
     */
    public static boolean removeFromJsonFile(String filename, String name) {
    	String oldContent = ReadFile(filename);
    	if (oldContent == null) 
    		return false;
		try {
			// This method has no empty-content fallback like the one in add2JsonFile, and if
			// parsing throws, the file is left unwritten.
			JSONObject content =new JSONObject(oldContent);
			if(content.has(name))
				content.remove(name);
			saveJson2File(filename, content.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
    }

    /**
     * Returns the file text with a newline after every line, so a file holding one unterminated
     * line "x" comes back as "x\n". A directory or a missing file gives "", and a read error gives
     * whatever was read so far. Bytes are decoded with the platform default charset.
     */
    public static String ReadFile(String fileName)
    {

		String res="";
    	
		try{
			File file = new File(fileName);  
			if(file.isDirectory())
		   		    	AppLog.d("TestFile", "The File doesn't not exist.");
			else {
				InputStream instream = new FileInputStream(file);
				if (instream != null)
				{
					InputStreamReader inputreader = new InputStreamReader(instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";
					//分行读取
					while (( line = buffreader.readLine()) != null) {
						res += line + "\n";
					}					
					instream.close();//关闭输入流
			}
			}
		}

		catch (java.io.FileNotFoundException e) 
		{
		    	AppLog.d("cxd TestFile", "The File doesn't not exist.");
		 } 
		catch (IOException e) 
		{
		        AppLog.d("cxd TestFile", e.getMessage());
		 }

		return res;	
    }
    
    /**
     * Reads the file the same way ReadFile does, then parses the text; null comes back for a
     * directory, a missing file, a read error or text that does not parse.
     */
    public static com.engine.json.JSONObject ReadFile2Json(String fileName)
    {
		String res="";
		com.engine.json.JSONObject json=null;
		try{
			File file = new File(fileName);  
			if(file.isDirectory())
		   		    	AppLog.d("TestFile", "The File doesn't not exist.");
			else {
				InputStream instream = new FileInputStream(file);
				if (instream != null)
				{
					InputStreamReader inputreader = new InputStreamReader(instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";
					//分行读取
					while (( line = buffreader.readLine()) != null) {
						res += line + "\n";
					}					
					instream.close();//关闭输入流
			}
				json = new com.engine.json.JSONObject(res);
			}
		}

		catch (java.io.FileNotFoundException e) 
		{
		    	AppLog.d("cxd TestFile", "The File doesn't not exist.");
		 } 
		catch (IOException e) 
		{
		        AppLog.d("cxd TestFile", e.getMessage());
		 }
		catch (com.engine.json.JSONException e) 
		{
			e.printStackTrace();
		}

		return json;	
    }
}
