package com.selnoto.bpms.console.dao;

import java.nio.charset.Charset;
import java.security.Key;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.sql.DataSource;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * DAO bean to retrieve the values of the system audit.
 */
public class SystemAuditDAO {
	/**
	 * Logger.
	 */
	private static final Logger LOG = Logger.getLogger(SystemAuditDAO.class);

	/**
	 * Array corresponding to key used to encrypt/decrypt the value from the
	 * system audit.
	 */
	private static final byte[] byteArray = { 'C', 'H', 'A', 'N', 'G', 'E', '-',
			'M', 'E', '-', 'K', 'E', 'Y', '0', '0', '0' };

	/**
	 * Algorithm used to encrypt/decrypt the value from the system audit.
	 */
	private static final String ALGO = "AES";

	/**
	 * Template for the JDBC query.
	 */
	private JdbcTemplate jdbcTemplate;

	/**
	 * Constructor.
	 * 
	 * @param ds
	 *            the data source to use.
	 */
	public SystemAuditDAO(DataSource ds) {
		jdbcTemplate = new JdbcTemplate(ds);
	}

	/**
	 * Insert the given value into the system audit table.
	 * 
	 * @param value
	 *            to insert.
	 * @throws Exception
	 *             if the encoding fails.
	 */
	public void insert(String value) throws Exception {
		this.jdbcTemplate.update("INSERT INTO selnoto_audit (value) VALUES (?)",
				encode(value));
	}

	/**
	 * Retrieve all values from the selnoto_audit table.
	 * 
	 * @return values inserted in the selnoto_audit table
	 */
	public List<String> readAll() {
		return jdbcTemplate.query("SELECT value FROM selnoto_audit",
				new SystemAuditMapper());
	}

	/**
	 * Encrypts the given value.
	 * 
	 * @param value
	 *            to encrypt.
	 * @return encrypted value in base64 encoding.
	 * @throws Exception
	 *             if the encoding of the value failed.
	 */
	private static String encode(String value) throws Exception {
		Cipher c = generateCipher(Cipher.ENCRYPT_MODE);
		byte[] encodedValue = c.doFinal(value.getBytes(Charset.forName("UTF-8")));
		return new String(Base64.encodeBase64(encodedValue));
	}

	/**
	 * Decrypts the given value.
	 * 
	 * @param value
	 *            to decrypt, in base64 encoding.
	 * @return decrypted value.
	 * @throws Exception
	 *             if the decoding of the value failed.
	 */
	private static String decode(String value) throws Exception {
		Cipher c = generateCipher(Cipher.DECRYPT_MODE);
		byte[] decodedValue = c.doFinal(Base64.decodeBase64(value.getBytes()));
		return new String(decodedValue, Charset.forName("UTF-8"));
	}

	/**
	 * Generates the cipher to use to encrypt or decrypt the value of the
	 * system audit.
	 * 
	 * @param cipherMode
	 *            cipher mode.
	 * @return generated cipher.
	 * @throws Exception
	 *             if an exception occurred during the generation.
	 */
	private static Cipher generateCipher(int cipherMode) throws Exception {
		Key key = new SecretKeySpec(byteArray, ALGO);
		Cipher c = Cipher.getInstance(ALGO);
		c.init(cipherMode, key);
		return c;
	}

	/**
	 * Mapper used to decode the value in the system audit table.
	 */
	private static class SystemAuditMapper implements RowMapper<String> {
		public String mapRow(ResultSet rs, int line) throws SQLException {
			String value = rs.getString("value");
			try {
				return decode(value);
			} catch (Exception e) {
				LOG.warn("Error while trying to decode the value of system audit",
						e);
				return value;
			}
		}
	}
}
