/*
 * Opens a locale-specific encrypted asset archive and leaves a zip stream positioned at one
 * requested XML entry. The decryption key is loaded once and kept in a static field shared by all
 * loaders. Subclasses call openZiweiData, pass the returned stream to parseXml and must close it
 * themselves. Failures are logged and surface to callers as null.
 */
package oms.mmc.fortunetelling.independent.ziwei.loader;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oms.mmc.signature.AesDecryptingInputStream;
import oms.mmc.signature.KeyLoader;
import oms.mmc.util.Logger;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public abstract class ZiweiAssetLoader {

	Context context;

	/**
	 * Shared by all instances and threads with no locking; it stays null when loading fails, so
	 * the next call tries again.
	 */
	static byte[] cachedKeyBytes = null;

	public ZiweiAssetLoader(Context context) {
		this.context = context;
	}

	public static Document parseXml(InputStream is) throws IOException, ParserConfigurationException, SAXException {
		DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = df.newDocumentBuilder();
		return db.parse(is);
	}

	// Loads the data key once and caches it for later calls
	private static byte[] loadKeyBytes(Context context) {
		// Only a successfully loaded key short-circuits here; a null cache falls through to
		// KeyLoader on every call.
		if (cachedKeyBytes != null) {
			return cachedKeyBytes;
		}

		try {
			cachedKeyBytes = KeyLoader.loadKey(context);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cachedKeyBytes;
	}

	// Opens the encrypted data archive for the locale and positions it at the requested XML entry
	public final InputStream openZiweiData(int chartId) {
		String stringRes = context.getResources().getConfiguration().locale.getCountry();
		// Only a country of "CN", in any case, selects "s"; any other country code selects "t",
		// e.g. "TW" opens "ziwei/datat.dat".
		String res = stringRes.equalsIgnoreCase("CN") ? "s" : "t";

		AssetManager am = context.getAssets();
		InputStream dataStream = null;
		ZipInputStream zis = null;

		try {
			// The entry name keeps the literal "s" whatever the locale, so chartId 1 looks for
			// "ziwei_data_s1.xml" in both archives.
			String zipEntryName = String.format("ziwei_data_s%d.xml", chartId);

			dataStream = am.open(String.format("ziwei/data%s.dat", res));
			InputStream decryptStream = new AesDecryptingInputStream(loadKeyBytes(context), dataStream);
			zis = new ZipInputStream(decryptStream);
			ZipEntry ze = null;
			// Scans entries in archive order. On a match the loop breaks with ze set and zis
			// positioned at that entry's data, so reads return only that entry. Without a match,
			// getNextEntry ends the loop with ze null.
			while ((ze = zis.getNextEntry()) != null) {
				if (zipEntryName.equals(ze.getName()))
					break;
			}
			if (ze != null) {
				// Ownership passes to the caller, which must close zis.
				return zis;
			}
		} catch (IOException e) {
			Logger.error(e.getMessage(), e);
		} catch (Exception e) {
			Logger.error(e.getMessage(), e);
		}
		// Callers get null on any failure, including a missing entry; what was opened is closed first.
		try {
			if (zis != null) {
				zis.close();
			}
			if (dataStream != null) {
				dataStream.close();
			}
		} catch (IOException e) {
			Logger.error(e.getMessage(), e);
		}
		return null;
	}
}
