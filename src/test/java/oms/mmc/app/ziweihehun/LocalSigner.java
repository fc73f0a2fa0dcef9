package oms.mmc.app.ziweihehun;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.io.ByteArrayInputStream;

/**
 * Installing a signed APK gives its package a signing certificate; Robolectric's package has none.
 * This gives the app's package a self-made one (made with openssl for these runs). Its hash is none
 * of those SignatureVerifier accepts, so the signature check still fails as written.
 */
public final class LocalSigner {

	static final String CERTIFICATE = "-----BEGIN CERTIFICATE-----\n"
			+ "MIIBmzCCAUGgAwIBAgIUMZ6vG4ZgID2uua/xkCUXoj9E61owCgYIKoZIzj0EAwIw\n"
			+ "IjEgMB4GA1UEAwwXeml3ZWloZWh1biBsb2NhbCBzaWduZXIwIBcNMjYxMjE1MjAy\n"
			+ "MjU2WhgPMjEyNjExMjEyMDIyNTZaMCIxIDAeBgNVBAMMF3ppd2VpaGVodW4gbG9j\n"
			+ "YWwgc2lnbmVyMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEh3y4CiLWycppBGKD\n"
			+ "0sUEsAfZXMOUgsfumrPtkeXO1R6xL14sy+NKcR06+EoEGno1x7VORjZgt1FhJCu/\n"
			+ "021/maNTMFEwHQYDVR0OBBYEFHileRo2rVoy3x/8xHD03F9FAQwYMB8GA1UdIwQY\n"
			+ "MBaAFHileRo2rVoy3x/8xHD03F9FAQwYMA8GA1UdEwEB/wQFMAMBAf8wCgYIKoZI\n"
			+ "zj0EAwIDSAAwRQIhAO0BJg322AGKBzXhz8AFhRblHq9P2xbO9kmv7YVylE9ZAiB4\n"
			+ "oFcN08GOMn+khVrEmtAo7j0UjxSrmCQb0RnZW1PTJA==\n"
			+ "-----END CERTIFICATE-----\n";

	public static void sign(Context context) throws Exception {
		byte[] der = CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(CERTIFICATE.getBytes(StandardCharsets.US_ASCII)))
				.getEncoded();
		PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
		info.signatures = new Signature[] { new Signature(der) };
	}
}
