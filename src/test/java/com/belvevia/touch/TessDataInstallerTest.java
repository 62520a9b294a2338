package com.belvevia.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class TessDataInstallerTest {

	@Test
	public void installsEnglishAndHebrewFromTheAssets() throws Exception {
		Host.prepare();
		File tessdata = new File(TessDataInstaller.tessDataPath);
		// Both files are deleted so the install has to write them afresh; a delete of an absent
		// file just returns false.
		new File(tessdata, "eng.traineddata").delete();
		new File(tessdata, "heb.traineddata").delete();
		new TessDataInstaller(RuntimeEnvironment.getApplication()).installTessData();
		assertTrue(TessDataInstaller.isTessDataPresent());
		// Only the byte counts are compared with the source files in stubs.tessdata, not the
		// contents.
		for (String code : new String[] {"eng", "heb"})
			assertEquals(new File(System.getProperty("stubs.tessdata"), code + ".traineddata").length(),
					new File(tessdata, code + ".traineddata").length());
	}

	@Test
	public void aFailedDownloadOrInstallIsNotTakenForSuccess() throws Exception {
		Host.prepare();
		TessDataInstaller installer = new TessDataInstaller(RuntimeEnvironment.getApplication());
		String url = System.getProperty("babtouch.languageUrl") + "eng.zip";
		// The target folder does not exist, so the download has to report false.
		assertFalse(installer.downloadFile(url, "target/no-such-folder/eng.zip"));
		int closedPort;
		// Binding port 0 takes a free port, and the try closes the socket, so nothing listens
		// there and the connection fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		assertFalse(installer.downloadFile("http://127.0.0.1:" + closedPort + "/eng.zip", "target/eng.zip"));

		// Removing the data makes the next install start from nothing.
		ActivityHarness.removeTessData();
		new TessDataInstaller(RuntimeEnvironment.getApplication()) {
			@Override
			public boolean onProgress(int progressPercent, long contentLength) {
				return true; // stops the extraction
			}
		}.installTessData();
		// A stopped extraction must not leave files that isTessDataPresent accepts.
		assertFalse(TessDataInstaller.isTessDataPresent());
		// A plain install afterwards still succeeds, so the stopped run left nothing that blocks a
		// later one.
		installer.installTessData();
		assertTrue(TessDataInstaller.isTessDataPresent());
	}

	@Test
	public void extractEntriesRefusesAnEntryThatLeavesTheFolder() throws Exception {
		File folder = new File("target/zip-test/inside");
		folder.mkdirs();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			// "../escaped.txt" resolves one level above the inside folder, to
			// target/zip-test/escaped.txt.
			zip.putNextEntry(new ZipEntry("../escaped.txt"));
			zip.write("out".getBytes());
		}
		boolean extracted = new TessDataInstaller(RuntimeEnvironment.getApplication()).extractEntries(
				new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray())), folder.getPath(), 1);
		assertFalse(extracted);
		// Besides the false result, no file may have been written where the entry pointed.
		assertFalse(new File("target/zip-test/escaped.txt").exists());
	}
}
