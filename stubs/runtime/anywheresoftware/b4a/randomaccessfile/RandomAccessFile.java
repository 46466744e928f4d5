// Stand-in for the B4A RandomAccessFile library. An object is stored as a 4-byte big-endian length followed
// by that many bytes of its Java serialization; the POS app's stand-in writes jobs this way.
package anywheresoftware.b4a.randomaccessfile;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

import anywheresoftware.b4a.objects.streams.File;

public class RandomAccessFile {
	private java.io.RandomAccessFile file;
	public long CurrentPosition;

	public void Initialize(String dir, String name, boolean readOnly) throws IOException {
		file = new java.io.RandomAccessFile(File.resolve(dir, name), readOnly ? "r" : "rw");
		CurrentPosition = 0;
	}

	public long getSize() throws IOException {
		return file.length();
	}

	/** Reads the object stored at position and moves CurrentPosition past it. */
	public Object ReadObject(long position) throws IOException, ClassNotFoundException {
		file.seek(position);
		byte[] data = new byte[file.readInt()];
		file.readFully(data);
		CurrentPosition = position + 4 + data.length;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
			return in.readObject();
		}
	}

	public void Close() throws IOException {
		file.close();
	}
}
