/*
 * Loads a signed license, verifies it against an RSA public key, and answers questions about the
 * dates it holds. The license and key files are looked up in the configured directory, falling
 * back to .selnoto under the user's home. A verified license is parsed into a static Properties
 * cache. The static initializer tries the load once, and every query that finds the cache empty
 * retries it, so a license added later can still be picked up, while a loaded license is never
 * reread. Date checks parse year-month-day values and extend them by the grace_period property,
 * counted in days.
 */
package com.selnoto.bpms.license;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.zip.GZIPInputStream;

public class SelnotoSigner {

    /**
     * Format of the date values stored in the license and read back by LicenseMonitor.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    /**
     * License property holding the grace period as a whole number of days.
     */
    public static final String GRACE_PERIOD = "grace_period";

    /**
     * RUNNING means more than a month remains and EXPIRING means a month or less. EXPIRED means
     * past the date but within the grace period, and GRACE_PERIOD_OVER means past both. NO_LICENSE
     * covers a missing license, a missing key or an unparsable date.
     */
    public enum LicenseExpiry {
        EXPIRED, EXPIRING, RUNNING, NO_LICENSE, GRACE_PERIOD_OVER
    }

    /**
     * Null until a license passes signature verification. Only validateLicense assigns it, and
     * nothing clears it.
     */
    private static Properties licenseProps = null;

    static {
        // Runs when the class is first used, so later queries find the cache filled if this load
        // succeeds.
        loadLicense();
    }

    /**
     * Returns whether a license is loaded after this call; failures are printed and leave the
     * cache empty.
     */
    private static synchronized boolean loadLicense() {
        if (licenseProps == null) {
            String confDir = System.getProperty("com.selnoto.bpms.configDirectory");
            String homeDir = System.getProperty("user.home", "")
                    + "/.selnoto";
            // Both files must sit in the same directory. The home directory is used only when it
            // has both and the configured one does not. If neither has both, the configured
            // directory is still tried, validateLicense returns null, and the cache stays empty.
            if (!(exists(confDir, "selnoto_public_raw.txt") && exists(confDir,
                    "license"))) {
                // check under $HOME/.selnoto
                if (exists(homeDir, "selnoto_public_raw.txt")
                        && exists(homeDir, "license")) {
                    confDir = homeDir;
                }
            }
            try {
                validateLicense(confDir + "/selnoto_public_raw.txt", confDir
                        + "/license");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (licenseProps != null) {
                // Prints the license to standard output on each successful load.
                System.out.println(prettyLicense());
            }
        }
        if (licenseProps != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Treats the named property as a date and returns true only while that date plus the grace
     * period is not past. A missing license, a missing property or an unparsable date gives false.
     */
    public static synchronized boolean hasOption(String key) {
        if (licenseProps == null) {
            String confDir = System.getProperty("com.selnoto.bpms.configDirectory");
            String homeDir = System.getProperty("user.home", "")
                    + "/.selnoto";

            if (!(exists(confDir, "selnoto_public_raw.txt") && exists(confDir,
                    "license"))) {
                // check under $HOME/.selnoto
                if (exists(homeDir, "selnoto_public_raw.txt")
                        && exists(homeDir, "license")) {
                    confDir = homeDir;
                }
            }
            try {
                validateLicense(confDir + "/selnoto_public_raw.txt", confDir
                        + "/license");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (licenseProps != null) {
                System.out.println(prettyLicense());
            }
        }
        if (licenseProps != null) {
            return isValid(licenseProps.getProperty(key));
        }

        return false;
    }

    /**
     * A null dir makes File resolve the name on its own, relative to the working directory.
     */
    private static boolean exists(String dir, String filename) {
        return new File(dir, filename).exists();
    }

    /**
     * The limit date parses to the start of its day. With a 10-day grace period it stays valid
     * until the start of the tenth day after it.
     */
    private static Boolean isValid(String dateStr) {
        if (dateStr == null) {
            return false;
        }
        try {
            DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
            Date limitDate = dateFormat.parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(limitDate);
            // When the cache is empty, this may itself trigger a license load through
            // getKeyDateWithoutValidation.
            addGracePeriod(calendar);
            return !calendar.getTime().before(new Date());
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Adds the grace period in whole days. A missing or non-numeric grace_period makes parseInt
     * throw, the addition becomes zero, and the calendar is left unchanged.
     */
    static void addGracePeriod(Calendar calendar) {
        String gracePeriodString = getKeyDateWithoutValidation(GRACE_PERIOD);
        int gracePeriod = 0;
        try {
            gracePeriod = Integer.parseInt(gracePeriodString);
        } catch (Exception e) {

        }
        calendar.add(Calendar.DATE, gracePeriod);
    }

    /**
     * Same parse as addGracePeriod, returning 0 for a missing or non-numeric value; used for the
     * day count in messages.
     */
    static int getGracePeriod() {
        String gracePeriodString = getKeyDateWithoutValidation(GRACE_PERIOD);
        int gracePeriod = 0;
        try {
            gracePeriod = Integer.parseInt(gracePeriodString);
        } catch (Exception e) {
        }
        return gracePeriod;
    }

    /**
     * Returns NO_LICENSE both when loading fails and when the loaded license lacks the key.
     */
    public static LicenseExpiry isLicenseValid(String key) {
        if (licenseProps == null) {
            String confDir = System.getProperty("com.selnoto.bpms.configDirectory");
            String homeDir = System.getProperty("user.home", "")
                    + "/.selnoto";
            if (!(exists(confDir, "selnoto_public_raw.txt") && exists(confDir,
                    "license"))) {
                // check under $HOME/.selnoto
                if (exists(homeDir, "selnoto_public_raw.txt")
                        && exists(homeDir, "license")) {
                    confDir = homeDir;
                }
            }
            try {
                validateLicense(confDir + "/selnoto_public_raw.txt", confDir
                        + "/license");
            } catch (Exception e) {
                e.printStackTrace();
                return LicenseExpiry.NO_LICENSE;
            }
            if (licenseProps != null) {
                System.out.println(prettyLicense());
            }
        }
        if (licenseProps != null) {
            return getLicenseStatus(licenseProps.getProperty(key));
        }

        return LicenseExpiry.NO_LICENSE;
    }

    private static LicenseExpiry getLicenseStatus(String dateStr) {
        if (dateStr == null) {
            return LicenseExpiry.NO_LICENSE;
        }
        try {
            DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
            Date limitDate = dateFormat.parse(dateStr);
            Date currentDate = new Date();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(limitDate);
            addGracePeriod(calendar);

            // A limit date equal to now counts as not yet passed. The calendar is reset to now
            // here, so the grace date computed above is used only in the else branch. Example:
            // with the limit 20 days away, now plus one month lies after it and the result is
            // EXPIRING; 40 days away gives RUNNING.
            if (!limitDate.before(currentDate)) {
                calendar.setTime(currentDate);
                calendar.add(Calendar.MONTH, 1);
                if (limitDate.before(calendar.getTime())) {
                    return LicenseExpiry.EXPIRING;
                } else {
                    return LicenseExpiry.RUNNING;
                }
            } else {
                // Example: a license expired 5 days ago gives EXPIRED with a 10-day grace period
                // and GRACE_PERIOD_OVER with a 3-day one.
                if (currentDate.before(calendar.getTime())) {
                    return LicenseExpiry.EXPIRED;
                } else {
                    return LicenseExpiry.GRACE_PERIOD_OVER;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return LicenseExpiry.NO_LICENSE;
        }
    }

    /**
     * Expects a loaded license, and callers check the cache first. The label comes first, then
     * every other property in the order the Properties key set yields. Cloning keeps the removal
     * of label off the cached copy.
     */
    public static String prettyLicense() {
        String res = "\n" + licenseProps.get("label") + "\n---";
        Properties props = (Properties) licenseProps.clone();
        props.remove("label");
        for (Object p : props.keySet()) {
            res += "\n" + p + ": " + props.get(p);
        }
        return res;
    }

    /**
     * Returns null without touching the cache when either file is absent.
     */
    public static Properties validateLicense(String publicRawKeyFile, String licenseFile)
	throws IOException, InvalidKeyException, NoSuchAlgorithmException,
	InvalidKeySpecException, SignatureException {
    	if (new File(publicRawKeyFile).exists() && new File(licenseFile).exists()) {
    		return validateLicense(new FileReader(publicRawKeyFile), new FileInputStream(licenseFile));
    	} else {
    		return null;
    	}
    }
    
    /**
     * The key file's first two lines are the modulus and public exponent in hexadecimal. The cache
     * is replaced with the signed content, parsed as properties, only when the signature checks
     * out. Otherwise the cache keeps its old value and null is returned.
     */
    public static Properties validateLicense(Reader publicRawKey, FileInputStream licenseFile)
	throws IOException, InvalidKeyException, NoSuchAlgorithmException,
	InvalidKeySpecException, SignatureException {
	// Verifier: read public key
	BufferedReader keyIn = new BufferedReader(publicRawKey);

	BigInteger modulus = new BigInteger(keyIn.readLine(), 16);
	BigInteger exponent = new BigInteger(keyIn.readLine(), 16);
	keyIn.close();

	RSAPublicKeySpec publicSpec = new RSAPublicKeySpec(modulus, exponent);

	KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	PublicKey publicKey = keyFactory.generatePublic(publicSpec);
	Signature signer = Signature.getInstance("MD5withRSA");
	signer.initVerify(publicKey);

	List<String> licenseContent = signedData(licenseFile);
	// Index 0 is the signed text and index 1 the encoded signature, as built by signedData.
	if (validate(publicSpec, licenseContent.get(0), licenseContent.get(1))) {
	    licenseProps = new Properties();
	    try {
		// Loads from exactly the text that was verified, so unsigned lines cannot reach the
		// properties.
		licenseProps.load(new ByteArrayInputStream(licenseContent
			.get(0).getBytes()));
	    } catch (IOException e) {
		e.printStackTrace();
		return null;
	    }
	    return licenseProps;
	} else return null;
    }
    
    /**
     * Verifies an MD5withRSA signature over the text's bytes. A signature the verifier rejects as
     * malformed counts as false instead of propagating.
     */
    private static boolean validate(RSAPublicKeySpec publicSpec,
				   String signedData, String signature)
	throws NoSuchAlgorithmException, InvalidKeyException,
	InvalidKeySpecException, SignatureException {

	KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	PublicKey publicKey = keyFactory.generatePublic(publicSpec);
	Signature signer = Signature.getInstance("MD5withRSA");
	signer.initVerify(publicKey);
	signer.update(signedData.getBytes());
	boolean signatureVerified = false;
	try {
	    signatureVerified = signer.verify(Base64Coder.decode(signature));
	} catch (SignatureException signError) {
	    /* Do nothing */
	}
	return signatureVerified;
    }
    
    /**
     * Reads the gzip-compressed license: lines before the first one starting with --- are the
     * signed text, and lines after it are the signature. The separator itself is dropped. Any
     * failure is printed, and the list is returned with whatever was added, possibly nothing.
     */
    private static List<String> signedData(FileInputStream licenseStream) {
	List<String> javaSucks = new LinkedList<String>();
	try {
	    GZIPInputStream gzs = new GZIPInputStream(
						      licenseStream);
	    BufferedReader reader = new BufferedReader(
						       new InputStreamReader(gzs));
	    String line;
	    StringBuffer content = new StringBuffer();
	    StringBuffer signature = new StringBuffer();
	    while (!(line = reader.readLine()).startsWith("---")) {
		content.append(line).append("\n");
	    }
	    while ((line = reader.readLine()) != null) {
		signature.append(line).append("\n");
	    }
	    // Trimming and adding one newline gives the text a fixed form that must match the signed
	    // bytes exactly; the signature is trimmed with no newline added.
	    javaSucks.add(content.toString().trim() + "\n");
	    javaSucks.add(signature.toString().trim());
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return javaSucks;
    }

    /**
     * With a loaded license, returns the value only while its date plus grace is not past, and
     * null otherwise. With an empty cache, it loads the license and returns the value as stored.
     */
    public static String getKeyDate(String key) {
        String enterpriseKeyDate = null;
        if (licenseProps != null
                && isValid(licenseProps.getProperty(key))) {
            enterpriseKeyDate = licenseProps.getProperty(key);
        } else if (licenseProps == null) {
            String confDir = System.getProperty("com.selnoto.bpms.configDirectory");
            String homeDir = System.getProperty("user.home", "")
                    + "/.selnoto";
            if (!(exists(confDir, "selnoto_public_raw.txt") && exists(confDir,
                    "license"))) {
                // check under $HOME/.selnoto
                if (exists(homeDir, "selnoto_public_raw.txt")
                        && exists(homeDir, "license")) {
                    confDir = homeDir;
                }
            }
            try {
                validateLicense(confDir + "/selnoto_public_raw.txt", confDir
                        + "/license");
            } catch (Exception e) {
                e.printStackTrace();
                return enterpriseKeyDate;
            }
            if (licenseProps != null) {
                enterpriseKeyDate = licenseProps.getProperty(key);
            }
        }
        return enterpriseKeyDate;
    }

    /**
     * Returns the stored value of any key, including non-date keys such as grace_period, whether
     * or not its date is past. Gives null when the key is missing or no license loads.
     */
    public static String getKeyDateWithoutValidation(String key) {
        String enterpriseKeyDate = null;
        if (licenseProps != null
                && licenseProps.getProperty(key) != null) {
            enterpriseKeyDate = licenseProps.getProperty(key);
        } else if (licenseProps == null) {
            String confDir = System.getProperty("com.selnoto.bpms.configDirectory");
            String homeDir = System.getProperty("user.home", "")
                    + "/.selnoto";
            if (!(exists(confDir, "selnoto_public_raw.txt") && exists(confDir,
                    "license"))) {
                // check under $HOME/.selnoto
                if (exists(homeDir, "selnoto_public_raw.txt")
                        && exists(homeDir, "license")) {
                    confDir = homeDir;
                }
            }
            try {
                validateLicense(confDir + "/selnoto_public_raw.txt", confDir
                        + "/license");
            } catch (Exception e) {
                e.printStackTrace();
                return enterpriseKeyDate;
            }
            if (licenseProps != null) {
                enterpriseKeyDate = licenseProps.getProperty(key);
            }
        }
        return enterpriseKeyDate;
    }
    
}
