// Stand-in for the B4A Archiver library: zip archives made at once with java.util.zip.
package flm.b4a.archiver;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

public class ArchiverForB4A {
	/** Zips the files of folder, by their paths inside it. The work is done before it returns, so no event follows. */
	public void ZipFolder(BA ba, String folder, String destDir, String zipName, String eventPrefix) throws IOException {
		Path root = File.resolve(folder, "").toPath();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(File.resolve(destDir, zipName)));
				java.util.stream.Stream<Path> files = Files.walk(root)) {
			for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
				add(zip, root.relativize(p).toString(), p);
		}
	}

	/** Zips the named files of dir. The work is done before it returns, so no event follows. */
	public void ZipFiles(BA ba, String dir, String[] files, String destDir, String zipName, String eventPrefix) throws IOException {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(File.resolve(destDir, zipName)))) {
			for (String name : files)
				add(zip, name, File.resolve(dir, name).toPath());
		}
	}

	private static void add(ZipOutputStream zip, String name, Path file) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		Files.copy(file, zip);
		zip.closeEntry();
	}
}
