/*
 * Checks that the program does not run without a valid licence. The first test starts BpmsServer
 * in a separate JVM with an empty home. The second calls SelnotoSigner directly against a
 * temporary configuration folder, first with no licence at all, then with a well-formed,
 * gzip-compressed licence signed by a key other than the one on file. Each case must give
 * NO_LICENSE and no options or dates. The system properties changed are restored in finally.
 */
package com.selnoto.bpms.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

import com.selnoto.bpms.license.SelnotoSigner.LicenseExpiry;
import com.selnoto.bpms.server.BpmsServer;
import com.selnoto.bpms.testutil.Jvm;

public class LicenseTest {

    /** L1: the start under Tomcat with no licence logs the refusal and ends; Tomcat never comes up. */
    @Test
    public void startWithoutLicenceEnds() throws Exception {
        File home = Files.createTempDirectory("bpms").toFile();
        // The refusal must end the process with exit code 0, and the output shows that Tomcat's
        // start message was never printed.
        Jvm.Result r = Jvm.run(BpmsServer.class, home, "-Dbpms.home=" + home, "-Dhttp.port=0");
        assertEquals(0, r.exit);
        assertTrue(r.output, r.output.contains("license is not valid for Tomcat"));
        assertFalse(r.output, r.output.contains("The web application runs"));
    }

    /** L2: no licence, then a licence whose signature does not verify against the public key. */
    @Test
    public void noLicenceAndBadSignatureGiveNoLicence() throws Exception {
        File conf = Files.createTempDirectory("conf").toFile();
        // Both the configuration directory and user.home point at the empty folder, so no licence
        // from the real home directory can be found.
        System.setProperty("com.selnoto.bpms.configDirectory", conf.getPath());
        String home = System.getProperty("user.home");
        System.setProperty("user.home", conf.getPath());
        try {
            assertEquals(LicenseExpiry.NO_LICENSE, SelnotoSigner.isLicenseValid("enterprise"));
            assertFalse(SelnotoSigner.hasOption("tomcat_ee"));
            assertNull(SelnotoSigner.getKeyDate("enterprise"));

            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            KeyPair signer = gen.generateKeyPair();
            // Two key pairs: the licence is signed with signer's private key, but the public key
            // written to disk is the other pair's, so verification must fail.
            RSAPublicKey other = (RSAPublicKey) gen.generateKeyPair().getPublic();
            Writer key = new FileWriter(new File(conf, "selnoto_public_raw.txt"));
            // The public key file holds the modulus and the exponent in hex, one per line.
            key.write(other.getModulus().toString(16) + "\n" + other.getPublicExponent().toString(16) + "\n");
            key.close();
            String props = "label=Test\nenterprise=2099-01-01\ntomcat_ee=2099-01-01";
            // The signature covers the properties text plus its trailing newline.
            Signature sig = Signature.getInstance("MD5withRSA");
            sig.initSign(signer.getPrivate());
            sig.update((props + "\n").getBytes());
            Writer lic = new OutputStreamWriter(new GZIPOutputStream(new FileOutputStream(new File(conf, "license"))));
            // Licence layout: the properties, a line ---, then the Base64 signature, which the
            // MIME encoder wraps into lines.
            lic.write(props + "\n---\n" + Base64.getMimeEncoder().encodeToString(sig.sign()) + "\n");
            lic.close();

            // validateLicense returns null when the signature does not verify.
            assertNull(SelnotoSigner.validateLicense(new File(conf, "selnoto_public_raw.txt").getPath(),
                    new File(conf, "license").getPath()));
            assertEquals(LicenseExpiry.NO_LICENSE, SelnotoSigner.isLicenseValid("enterprise"));
            assertFalse(SelnotoSigner.hasOption("tomcat_ee"));
            assertNull(SelnotoSigner.getKeyDateWithoutValidation("enterprise"));
        } finally {
            System.clearProperty("com.selnoto.bpms.configDirectory");
            // Restores the user.home read before the try.
            System.setProperty("user.home", home);
        }
    }
}
