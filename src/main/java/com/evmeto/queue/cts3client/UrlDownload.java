package com.evmeto.queue.cts3client;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;

public class UrlDownload {
	
	// Size of the download buffer.
	static final int size = 1024;

	
	/**
	 * Returns true only after the whole body is copied. Any exception is printed and yields false.
	 * The output file is created before the connection opens, so a failed download can leave an
	 * empty or partial file.
	 */
	public static boolean DownloadfileFromUrl( String fAddress, String localFileName, String destinationDir) {	
		boolean result = false;
		OutputStream outStream = null;
		URLConnection  uCon = null;
		InputStream is = null;
		try {
			URL Url = new URL(fAddress);
	
			String destFilePath = null;
			// Adds "/" only when the directory does not already end with a separator. For example,
			// "out" and "a.txt" give "out/a.txt", and "out\" gives "out\a.txt".
			if(destinationDir.endsWith("\\"))
			{
				destFilePath = destinationDir + localFileName;
			}
			else if(destinationDir.endsWith("/"))
			{
				destFilePath = destinationDir + localFileName;
			}	
			else
			{
				 destFilePath = destinationDir + "/" + localFileName;
			}
		
			outStream = new BufferedOutputStream(new FileOutputStream(destFilePath));

			uCon = Url.openConnection();
			is = uCon.getInputStream();
			byte[] buf = new byte[size];
			int ByteRead;
			while ((ByteRead = is.read(buf)) != -1) {
				outStream.write(buf, 0, ByteRead);
			}
			// Closed here too, so an error of the last flush fails the download.
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
			return result;
		}finally{
			// Runs on both paths and ignores null streams and close errors. On success outStream is
			// already closed above; after a failure, closing it flushes what the buffer holds.
			IOUtils.closeQuietly(is);
			IOUtils.closeQuietly(outStream);
		}
		result = true;
		return result;
	}
	
	/**
	 * The caller owns the returned stream and must close it.
	 */
	public static InputStream getStreamFromUrl( String fAddress,String objectName) throws IOException{	
		URL Url = new URL(fAddress);
		URLConnection  uCon = Url.openConnection();
		return uCon.getInputStream();
	}
}
