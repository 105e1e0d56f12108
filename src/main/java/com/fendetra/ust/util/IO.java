package com.fendetra.ust.util;

import com.fendetra.exception.CryptoException;
import com.fendetra.exception.InitializeException;
import com.fendetra.exception.USToolkitException;
import com.fendetra.ust.justoolkit_old;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IO {


	/**
	 * The constructor throws InitializeException 1001 whenever justoolkit_old.getInitSate()
	 * returns true.
	 */
	public IO() throws InitializeException{
		if (justoolkit_old.getInitSate()) {
			throw new InitializeException(1001, "(toolkit) Error in unknown");
		}
	}
	
	
	/**
	 * Reads the whole file in 8 KB chunks, and an empty file gives an empty array. A null name
	 * throws CryptoException 1008, and a missing file throws USToolkitException -1.
	 */
	public byte[] readFile( final String filename ) throws Exception {
		if (filename == null) {
			throw new CryptoException(1008, "(toolkit) filename is not null.");
		}
		
		File f = new File(filename);
		if (!f.exists()) {
			throw new USToolkitException(-1, "(toolkit) File does not exist.");
		}

		byte[] retBytes = null;
		// The file can still vanish after the exists() check. That case maps to code 3202.
		try (FileInputStream fin = new FileInputStream(filename)){
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int readLen = 0;
			
			while((readLen = fin.read(buf)) != -1) {
				bos.write(buf, 0, readLen);
			}
				
			retBytes = bos.toByteArray();
		}catch(FileNotFoundException fe) {
			throw new USToolkitException(3202, "(toolkit) File not found: " + filename);
		}catch(IOException ioe){
			throw new USToolkitException(3202, "(toolkit) File read failed: " + ioe.getMessage());
		}
	
		return retBytes;
	}
	
	/**
	 * Read stream.
	 *
	 * @param in the in
	 * @param size the size
	 * @return the byte[]
	 * @throws Exception the exception
	 */
	private static byte[] readStream( InputStream in, int size ) throws Exception {
		byte[] bytes = new byte[size];
		try {
			int offset = 0;
			int read = 0;
			while ((offset < size) && (read = in.read(bytes, offset, size - offset)) != -1) {
				offset += read;
			}
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception ignore) {
			}
		}
		return bytes;
	}
	
	
	/**
	 * Write the binary data. 
	 * @param filename Path
	 * @param writeData binary data
	 * @return Result of creating write file ( true or false ). 
	 * @throws USToolkitException filename is null, writeData is null, or closing the stream fails
	 */
	public boolean writeFile(String filename, byte[] writeData)throws USToolkitException, NullPointerException{
		if( filename == null ) throw new CryptoException(1008, "(toolkit) filename is null.");
		if( writeData == null ) throw new CryptoException(1008, "(toolkit) writeData is null.");
		
		// Open and write failures give false rather than an exception. Only a failing flush or
		// close throws 3203.
		boolean isWriteResult = false;
		
		FileOutputStream outputStream = null;
		try{
			// An existing file is truncated and overwritten.
			outputStream = new FileOutputStream(filename);
			outputStream.write(writeData, 0, writeData.length);
			
			isWriteResult = true;
			
		}catch(Exception e){
			isWriteResult = false;
		}finally{
			try{
				if(outputStream != null) { outputStream.flush(); outputStream.close(); }
			}catch(IOException ioException){
				throw new USToolkitException(3203, "(toolkit) FileOutputStream close failed");
			}
		}//end of finally
		
		return isWriteResult;
	}
	
	
	/**
	 * Remove a binary data. 
	 * @param filename Path
	 * @return Result of File Removing ( true or false ). 
	 * @throws USToolkitException filename is null, No file for filename
	 */
	public boolean removeFile(String filename) throws USToolkitException, NullPointerException{
		if( filename == null ) throw new CryptoException(1008, "(toolkit) filename is null.");
		
		File f = new File(filename);
		// A missing file throws instead of returning false. delete() can still return false, for
		// example for a non-empty directory.
		if (!f.exists()) {
			throw new USToolkitException(-1, "(toolkit) File does not exist.");
		}
		File fileObj = new File(filename);
		return fileObj.delete();
	}
	

	
}
