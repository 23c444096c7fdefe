/*
 * Sends and receives text messages over a pair of byte streams, each framed as one length byte
 * followed by the string's bytes in the platform default charset. Writes are synchronized so that
 * concurrent senders cannot interleave frames, while reads are not. Any failure inside read or
 * write surfaces as a plain IOException.
 */
package com.weltenex.dataio;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CommunicationChannel
{
	private final InputStream _inputStream;
	private final OutputStream _outputStream;
	
	public CommunicationChannel(InputStream inputStream, OutputStream outputStream)
	{
		_inputStream = inputStream;
		_outputStream = outputStream;
	}
	
	public String read() throws IOException
	{
		try
		{
			// The prefix is a single unsigned byte, so a frame reads back as 0 to 255 payload
			// bytes; -1 means end of stream.
			final int sizeOfDataInBytes = _inputStream.read();
			if(sizeOfDataInBytes == -1)
				throw new IOException();
			
			// A stream may return the payload in several chunks; readFully waits for all of it and
			// throws at end of stream.
			final byte[] buffer = new byte[sizeOfDataInBytes];
			new DataInputStream(_inputStream).readFully(buffer);
			
			return new String(buffer);
		}
		catch(Exception e)
		{
			throw new IOException();
		}
	}
	
	public synchronized void write(String dataToSend) throws IOException
	{
		try
		{
			final byte[] buffer = dataToSend.getBytes();
			
			_outputStream.write(buffer.length);
			_outputStream.write(buffer);
			_outputStream.flush();
		}
		catch(Exception e)
		{
			throw new IOException();
		}
	}
	
	/**
	 * Output is flushed and closed before input, so any pending frame goes out first.
	 */
	public void close() throws IOException
	{
		_outputStream.flush();
		
		_outputStream.close();
		_inputStream.close();
	}
	
}
