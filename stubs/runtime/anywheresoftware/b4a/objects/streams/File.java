// Stand-in for the B4A runtime's File: file work on the device's storage. Shared storage is case-insensitive
// on a device, so a path that differs only in case from an existing one is taken as that one.
package anywheresoftware.b4a.objects.streams;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Properties;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

public class File {
	public static String getDirRootExternal() {
		return Environment.getExternalStorageDirectory().toString();
	}

	/** The app's own folder on shared storage, made when missing. */
	public static String getDirDefaultExternal() {
		java.io.File f = resolve(getDirRootExternal(), "Android/data/" + BA.applicationContext.getPackageName() + "/files");
		f.mkdirs();
		return f.toString();
	}

	/** The file at dir/name, each missing part of its path matched to an existing one that differs only in case. */
	public static java.io.File resolve(String dir, String name) {
		// B4A's own File takes dir and name just as given, but every call here goes through this
		// match, so MakeDir(root, "old") reuses an existing "Old" folder rather than making a
		// second one.
		java.io.File f = new java.io.File(dir, name);
		if (f.exists() || f.getParentFile() == null)
			return f;
		java.io.File parent = resolve(f.getParent(), "");
		String[] names = parent.list();
		for (String n : names == null ? new String[0] : names) {
			if (n.equalsIgnoreCase(f.getName()))
				return new java.io.File(parent, n);
		}
		return new java.io.File(parent, f.getName());
	}

	public static String Combine(String dir, String name) {
		return new java.io.File(dir, name).toString();
	}

	public static boolean Exists(String dir, String name) {
		return resolve(dir, name).exists();
	}

	public static boolean Delete(String dir, String name) {
		return resolve(dir, name).delete();
	}

	public static void MakeDir(String parent, String dir) throws IOException {
		java.io.File f = resolve(parent, dir);
		if (!f.isDirectory() && !f.mkdirs())
			throw new IOException("Cannot make folder " + f);
	}

	public static long Size(String dir, String name) {
		return resolve(dir, name).length();
	}

	public static long LastModified(String dir, String name) {
		return resolve(dir, name).lastModified();
	}

	/** The names of the files and folders in dir. */
	public static List ListFiles(String dir) throws IOException {
		String[] names = resolve(dir, "").list();
		// When dir is not a folder this stub throws IOException, while B4A's ListFiles returns an
		// uninitialized list instead.
		if (names == null)
			throw new IOException(dir + " is not a folder.");
		List l = new List();
		l.setObject(new java.util.ArrayList<Object>(Arrays.asList(names)));
		return l;
	}

	public static void Copy(String dirSource, String fileSource, String dirTarget, String fileTarget) throws IOException {
		Files.copy(resolve(dirSource, fileSource).toPath(), resolve(dirTarget, fileTarget).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static void WriteString(String dir, String name, String text) throws IOException {
		Files.write(resolve(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Reads a text of key=value lines. */
	public static Map ReadMap(String dir, String name) throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(resolve(dir, name))) {
			p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
		}
		Map m = new Map();
		m.Initialize();
		for (String key : p.stringPropertyNames())
			m.Put(key, p.getProperty(key));
		return m;
	}

	public static OutputStreamWrapper OpenOutput(String dir, String name, boolean append) throws IOException {
		return AbsObjectWrapper.ConvertToWrapper(new OutputStreamWrapper(), new FileOutputStream(resolve(dir, name), append));
	}

	public static InputStreamWrapper OpenInput(String dir, String name) throws IOException {
		return AbsObjectWrapper.ConvertToWrapper(new InputStreamWrapper(), new FileInputStream(resolve(dir, name)));
	}

	public static class OutputStreamWrapper extends AbsObjectWrapper<OutputStream> {
		public void WriteBytes(byte[] data, int start, int length) throws IOException {
			getObject().write(data, start, length);
		}

		public void Flush() throws IOException {
			getObject().flush();
		}
	}

	public static class InputStreamWrapper extends AbsObjectWrapper<InputStream> {
		/** Reads up to length bytes; -1 at the end of the stream. */
		public int ReadBytes(byte[] buffer, int start, int length) throws IOException {
			return getObject().read(buffer, start, length);
		}
	}

	public static class TextWriterWrapper extends AbsObjectWrapper<BufferedWriter> {
		public void Initialize(OutputStream out) {
			setObject(new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8)));
		}

		public void WriteLine(String text) throws IOException {
			getObject().write(text + "\n");
		}

		public void Close() throws IOException {
			getObject().close();
		}
	}
}
